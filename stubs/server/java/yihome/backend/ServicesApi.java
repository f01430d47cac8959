// Stand-in for the community backend: the endpoints of community services, life payments, the neighbourhood and local info.
package yihome.backend;

import static yihome.backend.BackendServer.data;
import static yihome.backend.BackendServer.fail;
import static yihome.backend.BackendServer.ok;
import static yihome.backend.PersonalApi.amount;
import static yihome.backend.PersonalApi.list;
import static yihome.backend.PersonalApi.newest;
import static yihome.backend.PersonalApi.now;
import static yihome.backend.PersonalApi.with;
import static yihome.backend.Store.page;
import static yihome.backend.Store.row;
import static yihome.backend.Store.str;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Tables: notice {gardenId, type, title, content, createTime} + notice_read {messageId, userId}; description {gardenId,
 * type 1 showcase / 2 owner notice, title, content (HTML), createTime ms}; tel_book {gid, calltype, username, phonenum};
 * proposal; sample_flat {gardenId, type, url (a path is served here), name, content}; wx_app {APPID}; police {gardenId, policeName, ...} + police_vote {policeId,
 * userId, type 1 like / 2 dislike} + police_comment; ccb_bill, ccb_happly (one row status "1"; passwordKey signs the MAC);
 * pay_type {gardenId, PayTypeId, payTypeName, PicUrl}; living_pay {houseId, payTypeId, payAmt, isPay, ...} (paid from
 * users.balance, written to wallet_detail with businessType "4"); employ {gardenId, categoId, ...}; telecom_booking;
 * blog {userId, gardenId, content, attachment, createTime} + blog_comment + blog_inform; catego {funId, categoId, categoName}; camera + camera_share;
 * repair_info {gardenId, repairContent, picurl} and user_repair / repair_log (read by PersonalApi).
 */
final class ServicesApi {
	static void register(BackendServer s) {
		Store db = s.store();
		// ---- 物业通知 ----
		s.route(r -> {
			Map<String, Object> u = s.user(r);
			Set<String> gardens = new HashSet<>();
			for (Map<String, Object> h : db.filter("user_house", "userId", u.get("id"))) gardens.add(str(h.get("gardenId")));
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> n : newest(db.filter("notice", "type", r.p("type"))))
				if (gardens.contains(str(n.get("gardenId")))) l.add(row("messageId", str(n.get("id")), "title", n.get("title"), "content", n.get("content"),
						"createTime", n.get("createTime"), "isRead", db.find("notice_read", "messageId", n.get("id"), "userId", u.get("id")) == null ? "0" : "1"));
			return page(l, r);
		}, "/gt/sp_GetUserMessage.flow");
		s.route(r -> {
			Map<String, Object> u = s.user(r), n = db.get("notice", r.need("messageId"));
			if (n == null) throw fail("400", "通知不存在");
			if (db.find("notice_read", "messageId", n.get("id"), "userId", u.get("id")) == null)
				db.insert("notice_read", row("messageId", n.get("id"), "userId", u.get("id"), "createTime", now()));
			return rows("已读");
		}, "/gt/sp_UpdateUserMessageRead.flow");
		// ---- 物业风采（type 1）与业主须知（type 2） ----
		s.route(r -> {
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> d : newest(db.filter("description", "gardenId", r.need("gardenId"), "type", r.p("type"))))
				l.add(row("descriptionId", str(d.get("id")), "title", d.get("title"), "createTime", str(d.get("createTime"))));
			return list(l);
		}, "/yhm/description/mobileApp/notice_list.htm");
		s.route(r -> {
			Map<String, Object> d = db.get("description", r.need("descriptionId"));
			return html(d == null ? "内容不存在" : str(d.get("title")), d == null ? "" : str(d.get("content")));
		}, "/yhm/description/mobileApp/notice_detail.htm");
		s.route(r -> {
			StringBuilder b = new StringBuilder();
			for (Map<String, Object> d : newest(db.filter("description", "gardenId", r.need("gardenId"), "type", r.p("type", "1"))))
				b.append("<h4>").append(d.get("title")).append("</h4>").append(str(d.get("content")));
			return html("物业风采", b.length() == 0 ? "暂无内容" : b.toString());
		}, "/yhm/description/mobileApp/query_list.htm");
		// ---- 服务电话 ----
		s.route(r -> {
			Map<String, List<Object>> g = new LinkedHashMap<>();
			for (Map<String, Object> t : db.filter("tel_book", "gid", r.p("gid", "1")))
				g.computeIfAbsent(str(t.get("calltype")), k -> new ArrayList<>()).add(row("username", t.get("username"), "phonenum", str(t.get("phonenum"))));
			List<Object> info = new ArrayList<>();
			g.forEach((k, v) -> info.add(row("calltype", k, "data", v)));
			return ok("操作成功", "info", info);
		}, "/gt/sp_GetTelBook.flow");
		// ---- 建议（图片先经 file/upload 上传） ----
		s.route(r -> {
			db.insert("proposal", row("userId", s.user(r).get("id"), "gardenId", r.p("gardenId", ""), "subject", r.need("subject"),
					"content", r.need("content"), "picurl1", r.p("picurl1", ""), "picurl2", r.p("picurl2", ""), "picurl3", r.p("picurl3", ""), "createTime", now()));
			return rows("感谢您的支持，");
		}, "/gt/sp_InsertUserFeedBack.flow");
		s.route(r -> data(row("accessUrl", r.need("file"), "fileKey", r.need("file"))), "/guantong/file/upload.htm");
		// ---- 样板房 ----
		s.route(r -> {
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> f : db.filter("sample_flat", "gardenId", r.need("gardenId"), "type", r.p("type")))
				l.add(row("url", str(f.get("url")).startsWith("/") ? s.base() + f.get("url") : f.get("url"), "name", f.get("name")));
			return list(l);
		}, "/gt/sp_GetMyHome.flow");
		s.route(r -> {
			Map<String, Object> f = db.find("sample_flat", "url", r.path);
			return html(f == null ? "样板房不存在" : str(f.get("name")), f == null ? "" : str(f.get("content")));
		}, "/HuXingDemo1/1/tour.html");
		s.route(r -> data(db.table("wx_app")), "/gt/sp_GetWXAppId.flow");
		police(s, db);
		// ---- 建行悦生活：MAC 由商户密钥签名 ----
		s.route(r -> {
			Map<String, Object> h = db.find("ccb_happly", "status", "1");
			if (h == null) throw fail("400", "暂未开通悦生活");
			Map<String, Object> i = new LinkedHashMap<>(h);
			String key = str(i.remove("passwordKey"));
			LocalDateTime t = LocalDateTime.now();
			i.put("date", t.format(DateTimeFormatter.ofPattern("yyyyMMdd")));
			i.put("time", t.format(DateTimeFormatter.ofPattern("HHmmss")));
			i.put("mac", mac(key, i.get("ccbIbsVersion"), i.get("servletName"), i.get("txCode"), i.get("merchantId"), i.get("branchId"),
					i.get("merChannel"), i.get("date"), i.get("time")));
			return ok("操作成功", "rows", db.filter("ccb_bill", "status", "1"), "happlyIifeInfo", i);
		}, "/guantong/ccb/haplylife/get_happly_life_Info.htm");
		// 建行悦生活页面（替身）：校验 MAC，显示所选账单
		s.route(r -> {
			Map<String, Object> h = db.find("ccb_happly", "merchantId", r.need("MERCHANTID")),
					b = db.find("ccb_bill", "billType", r.p("BILL_TYPE"), "billItem", r.p("BILL_ITEM"));
			if (h == null || b == null || !mac(h.get("passwordKey"), r.p("CCB_IBSVersion"), r.p("SERVLET_NAME"), r.p("TXCODE"), r.p("MERCHANTID"),
					r.p("BRANCHID"), r.p("MER_CHANNEL"), r.p("DATE"), r.p("TIME")).equals(r.p("MAC"))) return html("悦生活", "签名校验失败");
			return html("悦生活 " + b.get("billName"), "<p>" + b.get("billName") + "缴费（" + r.p("PROV_CODE") + "/" + r.p("CITY_CODE") + "）</p>");
		}, "/tran/WCCMainPlatV5");
		life(s, db);
		blog(s, db);
		// ---- 出行助手：路况摄像头 ----
		s.route(r -> page(db.table("camera"), r), "/yhm/city/camera/query_list.htm");
		s.route(r -> {
			Map<String, Object> c = db.insert("camera_share", row("picUrl", r.need("picUrl"), "roadName", r.p("roadName", ""), "createTime", now()));
			return ok("操作成功", "url", s.base() + "/yhm/city/camera/share.htm?id=" + c.get("id"));
		}, "/yhm/city/camera/share_insert.htm");
		s.route(r -> {
			Map<String, Object> c = db.get("camera_share", r.need("id"));
			return html(c == null ? "分享不存在" : "实时路况 " + c.get("roadName"), c == null ? "" : "<img src=\"" + c.get("picUrl") + "\" width=\"100%\"/>");
		}, "/yhm/city/camera/share.htm");
		// ---- 维修申报（报修列表在 PersonalApi） ----
		s.route(r -> {
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> i : db.filter("repair_info", "gardenId", r.need("gardenId")))
				l.add(row("repairInfoId", str(i.get("id")), "repairContent", i.get("repairContent"), "picurl", str(i.get("picurl"))));
			return list(l);
		}, "/gt/sp_GetRepairInfoList.flow");
		s.route(r -> {
			Map<String, Object> u = s.user(r), i = db.get("repair_info", r.need("repairInfoId"));
			if (i == null) throw fail("400", "维修项目不存在");
			Map<String, Object> x = db.insert("user_repair", row("userId", u.get("id"), "gardenId", i.get("gardenId"), "houseId", r.p("houseId", ""),
					"repairInfoId", i.get("id"), "repairContent", r.need("repairContent"), "phone", r.need("phone"), "addr", r.p("addr", ""),
					"times", r.p("times", ""), "picurl1", r.p("picurl1", ""), "picurl2", r.p("picurl2", ""), "picurl3", r.p("picurl3", ""),
					"userName", str(u.get("realName")).isEmpty() ? u.get("nickname") : u.get("realName"), "memo", "", "status", "1", "createTime", now()));
			PersonalApi.repairLog(db, x.get("id"), "报修已提交，等待物业受理");
			return ok("提交成功");
		}, "/gt/sp_InsertUserRepair.flow");
	}

	// ---- 社区民警：每人只能赞或踩一次 ----
	private static void police(BackendServer s, Store db) {
		s.route(r -> {
			Map<String, Object> p = db.find("police", "gardenId", r.need("gardenId"));
			return list(List.of(p == null ? row() : police(db, p, s.user(r))));
		}, "/gt/sp_GetPolice.flow");
		s.route(r -> {
			Map<String, Object> u = s.user(r), p = db.get("police", r.need("policeId"));
			String type = r.need("type");
			if (p == null) throw fail("400", "民警不存在");
			if (!type.matches("[12]")) throw fail("400", "类型有误");
			if (db.find("police_vote", "policeId", p.get("id"), "userId", u.get("id")) != null) throw fail("400", "您已评价过该民警");
			db.insert("police_vote", row("policeId", p.get("id"), "userId", u.get("id"), "type", type, "createTime", now()));
			return list(List.of(police(db, p, u)));
		}, "/gt/sp_InsertPoliceClickLike.flow");
		s.route(r -> {
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> c : newest(db.filter("police_comment", "policeId", r.need("policeId"))))
				l.add(row("nickname", c.get("nickname"), "comment", c.get("comment"), "createTime", c.get("createTime")));
			return page(l, r);
		}, "/gt/sp_GetPoliceComment.flow");
		s.route(r -> {
			Map<String, Object> u = s.user(r), p = db.get("police", r.need("policeId"));
			if (p == null) throw fail("400", "民警不存在");
			db.insert("police_comment", row("policeId", p.get("id"), "userId", u.get("id"), "nickname", u.get("nickname"), "comment", r.need("comment"), "createTime", now()));
			return rows("评论成功");
		}, "/gt/sp_InsertPoliceComment.flow");
	}

	private static Map<String, Object> police(Store db, Map<String, Object> p, Map<String, Object> u) {
		Map<String, Object> v = db.find("police_vote", "policeId", p.get("id"), "userId", u.get("id"));
		return with(p, "policeId", str(p.get("id")), "zan", count(db, p, "1"), "cai", count(db, p, "2"), "flagZan", v == null ? "N" : "Y",
				"flagCai", v != null && "2".equals(str(v.get("type"))) ? "Y" : "N", "cnt", String.valueOf(db.filter("police_comment", "policeId", p.get("id")).size()));
	}

	private static String count(Store db, Map<String, Object> p, String type) {
		return String.valueOf(db.filter("police_vote", "policeId", p.get("id"), "type", type).size());
	}

	// ---- 生活缴费：物业费、停车费用钱包余额付，查支付密码 ----
	private static void life(BackendServer s, Store db) {
		s.route(r -> list(db.filter("pay_type", "gardenId", r.need("gardenId"))), "/gt/sp_GetLivingPayType.flow");
		s.route(r -> {
			Map<String, Object> u = s.user(r);
			if (db.find("user_house", "userId", u.get("id"), "houseId", r.need("houseId")) == null) throw fail("400", "请先绑定房间");
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> b : db.filter("living_pay", "houseId", r.p("houseId"), "payTypeId", r.p("payTypeId"), "isPay", r.p("isPay")))
				l.add(with(b, "payId", str(b.get("id"))));
			return list(l);
		}, "/gt/sp_GetLivingPayList.flow");
		s.route(r -> {
			Map<String, Object> u = s.user(r);
			String pay = str(u.get("payPassword"));
			if (pay.isEmpty()) throw fail("400", "请先设置支付密码");
			if (!pay.equalsIgnoreCase(r.p("payPassWord", ""))) throw fail("400", "支付密码错误");
			List<Map<String, Object>> bills = new ArrayList<>();
			BigDecimal sum = BigDecimal.ZERO;
			for (String id : r.need("payId").split(",")) {
				Map<String, Object> b = db.get("living_pay", id.trim());
				if (b == null || "1".equals(str(b.get("isPay"))) || bills.contains(b)) throw fail("400", "账单不存在或已缴纳");
				if (db.find("user_house", "userId", u.get("id"), "houseId", b.get("houseId")) == null) throw fail("400", "不是您房屋的账单");
				bills.add(b);
				sum = sum.add(amount(b.get("payAmt")));
			}
			BigDecimal balance = amount(u.get("balance"));
			if (balance.compareTo(sum) < 0) throw fail("400", "余额不足");
			u.put("balance", balance.subtract(sum).setScale(2, RoundingMode.HALF_UP).toPlainString());
			for (Map<String, Object> b : bills) b.putAll(row("isPay", "1", "payTime", now(), "payUserId", u.get("id")));
			long t = System.currentTimeMillis();
			db.insert("wallet_detail", row("userId", u.get("id"), "description", bills.get(0).get("payTypeName") + "缴费", "money", "-" + sum.toPlainString(),
					"tradeNo", "YH" + t, "status", "1", "createTime", t, "businessType", "4", "attach", r.p("payId")));
			return ok("缴费成功");
		}, "/gt/sp_UpdatePay.flow");
		s.route(r -> list(db.filter("employ", "gardenId", r.need("gardenId"), "categoId", r.p("categoId"))), "/gt/sp_GetEmployList.flow");
		s.route(r -> {
			Map<String, Object> u = s.user(r);
			// 预约时间到分钟（yyyyMMddHHmm），在时间框点过确定时带秒；默认是打开页面的时间，留半小时填写
			LocalDateTime at;
			String times = r.need("times");
			try {
				if (times.length() != 12 && times.length() != 14) throw fail("400", "预约时间有误");
				at = LocalDateTime.parse(times.substring(0, 12), DateTimeFormatter.ofPattern("yyyyMMddHHmm"));
			} catch (java.time.format.DateTimeParseException e) {
				throw fail("400", "预约时间有误");
			}
			if (at.isBefore(LocalDateTime.now().minusMinutes(30))) throw fail("400", "不能选择过去的时间");
			if (!r.need("phone").matches("1\\d{10}")) throw fail("400", "联系电话有误");
			db.insert("telecom_booking", row("userId", u.get("id"), "name", r.need("name"), "phone", r.p("phone"), "content", r.need("content"),
					"times", r.p("times"), "type1", r.p("type1", ""), "type2", r.p("type2", ""), "status", "0", "createTime", now()));
			return rows("提交业务成功");
		}, "/gt/sp_pay_yw.flow");
	}

	// ---- 邻里：动态、发布、举报、评论 ----
	private static void blog(BackendServer s, Store db) {
		s.route(r -> {
			Map<String, Object> u = s.user(r);
			String who = "1".equals(r.p("isOwner")) ? str(u.get("id")) : r.p("targetUserId", "");
			List<Map<String, Object>> l = newest(db.filter("blog", "userId", who, "gardenId", who.isEmpty() ? garden(db, u) : ""));
			Map<String, Object> m = page(l, r);
			List<Object> v = new ArrayList<>();
			for (Object b : (List<?>) m.get("rows")) v.add(blog(db, (Map<String, Object>) b));
			m.put("rows", v);
			m.put("userIconURLPrefix", "");
			return m;
		}, "/guantong/blog/query_list.htm");
		s.route(r -> {
			Map<String, Object> u = s.user(r);
			String content = r.p("content", "").trim(), att = r.p("attachment", "").trim();
			if (content.isEmpty() && att.isEmpty()) throw fail("400", "请输入内容或选择图片");
			db.insert("blog", row("userId", u.get("id"), "gardenId", garden(db, u), "content", content, "attachment", att, "createTime", System.currentTimeMillis()));
			return ok("发布成功");
		}, "/guantong/blog/add.htm");
		// 分类（举报类型等）：按 funId
		s.route(r -> list(db.filter("catego", "funId", r.need("funId"))), "/guantong/catego/query_list.htm");
		s.route(r -> {
			Map<String, Object> u = s.user(r), b = db.get("blog", r.need("blogId"));
			if (b == null) throw fail("400", "动态不存在");
			if (db.find("blog_inform", "blogId", b.get("id"), "userId", u.get("id")) != null) throw fail("400", "您已举报过该动态");
			db.insert("blog_inform", row("blogId", b.get("id"), "userId", u.get("id"), "catego", r.need("catego"), "createTime", now()));
			return ok("举报成功");
		}, "/guantong/blog/inform/add.htm");
		s.route(r -> {
			Map<String, Object> u = s.user(r), b = db.get("blog", r.need("blogId"));
			String to = r.p("beReplierId", "");
			if (b == null) throw fail("400", "动态不存在");
			if (!to.isEmpty() && db.get("users", to) == null) throw fail("400", "回复的用户不存在");
			Map<String, Object> c = db.insert("blog_comment", row("blogId", b.get("id"), "userId", u.get("id"), "beReplierId", to,
					"content", r.need("content"), "createTime", System.currentTimeMillis()));
			return ok("评论成功", "data", row("id", str(c.get("id"))));
		}, "/guantong/blog/comment/add.htm");
	}

	private static Map<String, Object> blog(Store db, Map<String, Object> b) {
		List<Object> cs = new ArrayList<>();
		for (Map<String, Object> c : db.filter("blog_comment", "blogId", b.get("id")))
			cs.add(row("id", str(c.get("id")), "userId", str(c.get("userId")), "nickname", nick(db, c.get("userId")), "content", c.get("content"),
					"beReplierId", str(c.get("beReplierId")), "beReplierName", nick(db, c.get("beReplierId"))));
		Map<String, Object> a = db.get("users", b.get("userId"));
		return row("id", b.get("id"), "userId", str(b.get("userId")), "icon", a == null ? "" : str(a.get("iconUrl")), "nickname", nick(db, b.get("userId")),
				"content", b.get("content"), "attachment", str(b.get("attachment")), "createTime", b.get("createTime"), "comments", cs);
	}

	private static String nick(Store db, Object userId) {
		Map<String, Object> u = db.get("users", userId);
		return u == null ? "" : str(u.get("nickname"));
	}

	/** The garden the user is using. */
	private static String garden(Store db, Map<String, Object> u) {
		return str(CoreApi.userView(db, u, "").get("usingGardenId"));
	}

	/** The answer the sp_*.flow writes give: code and msg, repeated in rows[0]. */
	private static Map<String, Object> rows(String msg) {
		return ok(msg, "rows", List.of(row("code", "200", "msg", msg)));
	}

	private static String html(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
	}

	/** MD5 of the CCB fields in their order, then the merchant key. */
	private static String mac(Object key, Object... f) throws Exception {
		String[] n = { "CCB_IBSVersion", "SERVLET_NAME", "TXCODE", "MERCHANTID", "BRANCHID", "MER_CHANNEL", "DATE", "TIME" };
		StringBuilder s = new StringBuilder(), b = new StringBuilder();
		for (int i = 0; i < n.length; i++) s.append(n[i]).append('=').append(str(f[i])).append('&');
		for (byte x : MessageDigest.getInstance("MD5").digest((s + "PASSWORD_KEY=" + str(key)).getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
		return b.toString();
	}
}
