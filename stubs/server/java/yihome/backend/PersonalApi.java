// Stand-in for the community backend: the endpoints of the personal centre.
package yihome.backend;

import static yihome.backend.BackendServer.data;
import static yihome.backend.BackendServer.fail;
import static yihome.backend.BackendServer.ok;
import static yihome.backend.Store.page;
import static yihome.backend.Store.row;
import static yihome.backend.Store.str;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables: region {name, parentId 0 province / province / city}, garden (+ regionId district, headLetter, signed "1"),
 * build {name, gardenId}, house {name, buildId, gardenId, holderMobile: the owner the property registered},
 * user_house (CoreApi's: relationType 1 owner 2 family 3 tenant 4 garden only, checked 0 waiting 1 passed 2 refused),
 * integral_approach {actionKey, name, description, num, isCycle}, integral_detail {userId, actionKey, num, description, createTime},
 * user_coupon {userId, catego (1 offline, 2 online), DiscountName, Amt, Expiry, PicUrl, PayAmt (cents), checkCode, used, SerialNo, PassWD, ...}
 * (paid: named in the attach of a wallet_detail row of businessType "2" that covers the price), message_log, product_collect
 * {userId, productId} and MerchantApi's shop_collect (shown as MerchantApi shows shops and products), user_repair, repair_log,
 * address {userId, gardenId, gardenName, provinceName, cityName, countyName, addr, contactName, contactPhone, isDefault}, feedback.
 */
final class PersonalApi {
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	static void register(BackendServer s) {
		Store db = s.store();
		houses(s, db);
		money(s, db);
		// ---- 积分 ----
		s.route(r -> {
			Object uid = s.user(r).get("id");
			long sum = 0;
			for (Map<String, Object> d : db.filter("integral_detail", "userId", uid)) sum += num(d.get("num"));
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> a : db.table("integral_approach"))
				l.add(row("actionKey", a.get("actionKey"), "name", a.get("name"), "description", a.get("description"), "num", str(a.get("num")),
						"isCycle", str(a.get("isCycle")), "isObtained", obtained(db, uid, a) ? "1" : "0"));
			return data(row("num", String.valueOf(sum), "approaches", l));
		}, "/guantong/user/integral/query_integral_info.htm");
		s.route(r -> {
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> d : newest(db.filter("integral_detail", "userId", s.user(r).get("id"))))
				l.add(row("integralDetailId", d.get("id"), "num", str(d.get("num")), "description", d.get("description"), "createTime", d.get("createTime")));
			return page(l, r);
		}, "/guantong/user/integral/detail/query_list.htm");
		s.route(r -> {
			if (!award(db, s.user(r), r.need("actionKey"), r.p("description"))) throw fail("400", "已获得过该积分");
			return ok("获得积分");
		}, "/guantong/user/integral/detail/add.htm");
		s.route(r -> {
			StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>积分规则</title></head><body><h3>积分规则</h3><ul>");
			for (Map<String, Object> a : db.table("integral_approach"))
				b.append("<li>").append(a.get("name")).append("（").append("1".equals(str(a.get("isCycle"))) ? "每日" : "一次性")
						.append("）+").append(str(a.get("num"))).append("：").append(a.get("description")).append("</li>");
			return b.append("</ul></body></html>").toString();
		}, "/yhm/total/fraction.htm");
		// ---- 消息中心 ----
		s.route(r -> page(newest(db.filter("message_log", "userId", s.user(r).get("id"))), r), "/guantong/user/message/log/query_list.htm");
		s.route(r -> {
			mine(s, r, db.get("message_log", r.need("id")), "消息").put("readStatus", "1");
			return ok("操作成功");
		}, "/guantong/user/message/log/update_status.htm");
		// ---- 收藏 ----
		s.route(r -> {
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> c : db.filter("shop_collect", "userId", s.user(r).get("id"))) {
				Map<String, Object> sh = db.get("shop", c.get("shopId"));
				if (sh != null && MerchantApi.visible(sh)) l.add(MerchantApi.shopView(db, sh));
			}
			return page(l, r);
		}, "/guantong/shop/collect/query_list.htm");
		s.route(r -> {
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> c : db.filter("product_collect", "userId", s.user(r).get("id"))) {
				Map<String, Object> p = db.get("product", c.get("productId"));
				if (p != null && MerchantApi.onSale(p)) {
					Map<String, Object> v = MerchantApi.productView(db, p);
					l.add(row("shopId", v.get("shopId"), "productId", v.get("productId"), "productName", v.get("productName"), "picUrl", v.get("picUrl"), "price", v.get("price")));
				}
			}
			return page(l, r);
		}, "/guantong/shop/product/collect/query_list.htm");
		coupons(s, db);
		// ---- 设置 ----
		s.route(r -> {
			Map<String, Object> u = s.user(r);
			if (!str(u.get("password")).equalsIgnoreCase(r.p("oldPassword", ""))) throw fail("400", "原密码错误");
			u.put("password", r.need("password"));
			return ok("密码修改成功");
		}, "/guantong/user/update_password.htm");
		s.route(r -> {
			Map<String, Object> u = s.user(r);
			String mobile = r.need("mobile"), pay = r.need("payPassword");
			if (!mobile.equals(str(u.get("username")))) throw fail("400", "手机号与账号不符");
			if (!pay.matches("[0-9a-fA-F]{32}")) throw fail("400", "支付密码格式有误");
			Map<String, Object> v = db.find("verify_code", "mobile", mobile);
			if (v == null || !r.need("verifyCode").equals(str(v.get("code")))) throw fail("400", "验证码错误");
			db.delete("verify_code", v.get("id"));
			u.put("payPassword", pay.toLowerCase());
			return ok("支付密码设置成功");
		}, "/guantong/user/set_pay_password.htm");
		s.route(r -> {
			Map<String, Object> u = s.user(r);
			u.put("nickname", r.need("nickname"));
			if (r.p("iconUrl") != null && !r.p("iconUrl").isEmpty()) u.put("iconUrl", r.p("iconUrl"));
			if (!str(u.get("iconUrl")).isEmpty()) award(db, u, "APPROACH005", "完善个人资料");
			return CoreApi.userView(db, u, "保存成功");
		}, "/guantong/user/update_user_info.htm");
		s.route(r -> {
			s.tokenUser(s.token(r)).put("loginToken", "");
			r.ex.getResponseHeaders().add("Set-Cookie", BackendServer.COOKIE + "=; Path=/; Max-Age=0");
			return ok("已注销");
		}, "/guantong/user/logout.htm");
		s.route(r -> {
			db.insert("feedback", row("userId", s.user(r).get("id"), "like", r.p("like", ""), "share", r.p("share", ""),
					"content", r.need("content"), "contact", r.need("contact"), "createTime", now()));
			return ok("感谢您的反馈");
		}, "/app/feedback/add.htm");
		s.route(r -> {
			List<Map<String, Object>> v = db.filter("version", "terminalType", "1");
			Map<String, Object> last = v.isEmpty() ? row() : v.get(v.size() - 1);
			String mine = r.p("version", ""), latest = str(last.get("versionNum"));
			return "<html><head><meta charset=\"utf-8\"><title>关于我们</title></head><body><h3>益家园</h3><p>当前版本 " + mine + "</p><p>"
					+ (latest.isEmpty() || latest.equals(mine) ? "已是最新版本" : "最新版本 " + latest + " " + str(last.get("description"))) + "</p></body></html>";
		}, "/guantong/guantong_about_us.jsp");
		repairs(s, db);
		addresses(s, db);
	}

	// ---- 房屋：省市区、小区、楼栋、房间，绑定与户主审核 ----
	private static void houses(BackendServer s, Store db) {
		s.route(r -> {
			List<Map<String, Object>> ps = new ArrayList<>();
			for (Map<String, Object> p : db.filter("region", "parentId", "0")) {
				List<Object> cs = new ArrayList<>();
				for (Map<String, Object> c : db.filter("region", "parentId", p.get("id"))) {
					List<Object> ds = new ArrayList<>();
					for (Map<String, Object> d : db.filter("region", "parentId", c.get("id"))) ds.add(row("id", d.get("id"), "name", d.get("name")));
					cs.add(row("name", c.get("name"), "districtList", ds));
				}
				ps.add(row("name", p.get("name"), "cityList", cs));
			}
			return list(ps);
		}, "/guantong/region/query_grouped_list.htm");
		s.route(r -> {
			String region = r.p("regionId", ""), name = r.p("name", "");
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> g : db.filter("garden", "regionId", "-1".equals(region) ? "" : region, "signed", "1".equals(r.p("signed")) ? "1" : ""))
				if (str(g.get("gardenName")).contains(name)) l.add(row("id", str(g.get("id")), "name", g.get("gardenName"), "headLetter", g.get("headLetter")));
			return list(l);
		}, "/guantong/garden/query_list.htm");
		s.route(r -> {
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> b : db.filter("build", "gardenId", r.need("gardenId"))) l.add(row("id", str(b.get("id")), "name", b.get("name"), "gardenId", str(b.get("gardenId"))));
			return list(l);
		}, "/guantong/build/query_list.htm");
		s.route(r -> {
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> h : db.filter("house", "buildId", r.need("buildId"))) l.add(row("id", str(h.get("id")), "name", h.get("name")));
			return list(l);
		}, "/guantong/house/query_list.htm");
		s.route(r -> data(row("holder", str(s.user(r).get("username")).equals(str(house(db, r.need("houseId")).get("holderMobile"))))),
				"/guantong/house/holder/check_is_house_holder.htm");
		s.route(r -> {
			String m = str(house(db, r.need("houseId")).get("holderMobile"));
			return m.length() == 11 ? data(row("mobileSection", m.substring(0, 5) + "*" + m.substring(9))) : ok("该房间暂无业主信息");
		}, "/guantong/house/holder/get_house_holder_mobile.htm");
		s.route(r -> {
			Map<String, Object> u = s.user(r), g = db.get("garden", r.need("gardenId"));
			String rel = r.need("relationType");
			if (g == null) throw fail("400", "小区不存在");
			if (!rel.matches("[1-4]")) throw fail("400", "关系类型有误");
			Map<String, Object> uh = row("userId", u.get("id"), "gardenId", g.get("id"), "gardenName", g.get("gardenName"), "buildId", 0,
					"buildName", "", "houseId", 0, "houseName", "", "relationType", Long.parseLong(rel), "checked", 0);
			String msg = "关联成功";
			if ("4".equals(rel)) {
				if (db.find("user_house", "userId", u.get("id"), "gardenId", g.get("id")) != null) throw fail("400", "您已关联该小区");
			} else {
				Map<String, Object> h = house(db, r.need("houseId")), b = db.get("build", h.get("buildId"));
				if (b == null || !str(b.get("gardenId")).equals(str(g.get("id")))) throw fail("400", "房间不属于该小区");
				if (db.find("user_house", "userId", u.get("id"), "houseId", h.get("id")) != null) throw fail("400", "您已绑定该房间");
				String holder = str(h.get("holderMobile"));
				boolean own = holder.equals(str(u.get("username")));
				if (holder.isEmpty()) throw fail("400", "该房间暂无业主信息，请联系物业");
				if (!holder.equals(r.p("holderMobile"))) throw fail("400", "业主手机号不正确");
				if ("1".equals(rel) != own) throw fail("400", own ? "您是该房间的业主，请以业主身份绑定" : "您不是该房间的业主");
				uh.putAll(row("buildId", b.get("id"), "buildName", b.get("name"), "houseId", h.get("id"), "houseName", str(b.get("name")) + h.get("name"),
						"checked", own ? 1 : 0));
				msg = own ? "绑定成功" : "已提交，等待业主审核";
			}
			uh.put("usingStatus", db.find("user_house", "userId", u.get("id"), "usingStatus", "1") == null ? "1" : "0");
			uh.put("createTime", System.currentTimeMillis());
			db.insert("user_house", uh);
			return ok(msg);
		}, "/guantong/user/house/add_user_house.htm");
		// 户主名下房屋的其他成员
		s.route(r -> {
			Map<String, Object> u = s.user(r);
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> h : db.filter("house", "holderMobile", u.get("username")))
				for (Map<String, Object> uh : db.filter("user_house", "houseId", h.get("id"))) {
					Map<String, Object> o = db.get("users", uh.get("userId"));
					if (o != null && o != u) l.add(row("userHouseId", uh.get("id"), "gardenName", uh.get("gardenName"), "buildName", uh.get("buildName"),
							"houseName", h.get("name"), "relationType", uh.get("relationType"), "houseId", h.get("id"), "checkTime", uh.get("checkTime"),
							"nickname", o.get("nickname"), "icon", str(o.get("iconUrl")), "checked", uh.get("checked"), "username", o.get("username")));
				}
			Map<String, Object> m = page(l, r);
			m.put("userIconPrefix", "");
			return m;
		}, "/app/house/holder/get_holder_check_list.htm");
		s.route(r -> {
			String c = r.need("checked");
			if (!c.matches("[12]")) throw fail("400", "审核状态有误");
			Map<String, Object> uh = member(s, db, r, r.need("userHouseId"));
			uh.put("checked", Long.parseLong(c));
			uh.put("checkTime", System.currentTimeMillis());
			return ok("1".equals(c) ? "已同意" : "已拒绝");
		}, "/guantong/user/house/update_check_info.htm");
		s.route(r -> {
			for (String id : r.need("userHouseIds").split(",")) db.delete("user_house", member(s, db, r, id.trim()).get("id"));
			return ok("删除成功");
		}, "/app/house/holder/delete_check_info.htm");
	}

	private static Map<String, Object> house(Store db, String id) {
		Map<String, Object> h = db.get("house", id);
		if (h == null) throw fail("400", "房间不存在");
		return h;
	}

	/** Another user's row of a house the session user holds. */
	private static Map<String, Object> member(BackendServer s, Store db, BackendServer.Req r, String userHouseId) {
		Map<String, Object> u = s.user(r), uh = db.get("user_house", userHouseId), h = uh == null ? null : db.get("house", uh.get("houseId"));
		if (h == null || !str(u.get("username")).equals(str(h.get("holderMobile"))) || str(uh.get("userId")).equals(str(u.get("id"))))
			throw fail("400", "您不是该房间的业主");
		return uh;
	}

	// ---- 钱包 ----
	private static void money(BackendServer s, Store db) {
		s.route(r -> page(newest(db.filter("wallet_detail", "userId", s.user(r).get("id"))), r), "/wallet/detail/query_list.htm");
		s.route(r -> data(row("balance", amount(s.user(r).get("balance")).toPlainString())), "/app/wallet/get_balance.htm");
	}

	// ---- 优惠券：state 1 未使用 2 已使用 3 已过期 ----
	private static void coupons(BackendServer s, Store db) {
		s.route(r -> {
			Map<String, Object> u = s.user(r);
			Map<Object, String> paid = paidCoupons(db);
			List<Map<String, Object>> l = new ArrayList<>();
			// catego: the tab, 1 unused 2 used 3 expired (the coupon's own catego is 1 offline / 2 online)
			for (Map<String, Object> c : db.filter("user_coupon", "userId", u.get("id"))) {
				Map<String, Object> v = coupon(c, paid);
				if (!r.p("catego", "1").equals(v.get("state"))) continue;
				v.put("UserId", str(u.get("id")));
				v.put("cnt", "1".equals(v.get("state")) ? "0" : "1");
				v.put("PayAmt", String.valueOf(cents(c)));
				l.add(v);
			}
			return list(l);
		}, "/gt/sp_UserDiscountList.flow");
		s.route(r -> {
			Map<String, Object> c = db.get("user_coupon", r.need("discountId"));
			if (c == null) throw fail("400", "优惠券不存在");
			Map<String, Object> v = coupon(c, paidCoupons(db));
			v.put("discountId", v.remove("DiscountId"));
			v.put("PayAmt", cents(c) > 0 ? BigDecimal.valueOf(cents(c), 2).toPlainString() : "");
			v.put("statename", new String[] { "", "未使用", "已使用", "已过期" }[Integer.parseInt(str(v.get("state")))]);
			for (String k : new String[] { "UsePrinciple", "ProductLimit", "CouponTerminal", "OperationMethod", "SendPhone", "FlagShow" })
				v.put(k, str(c.get(k)));
			v.put("createTime", str(c.get("createTime")));
			return list(List.of(v));
		}, "/gt/sp_GetDiscountInfo.flow");
		s.route(r -> {
			Map<String, Object> c = ownCoupon(s, db, r);
			if (cents(c) > 0 && !paidCoupons(db).containsKey(c.get("id"))) throw fail("400", "请先支付该优惠券");
			if (!r.need("checkCode").equals(str(c.get("checkCode")))) throw fail("400", "商家确认码错误");
			c.put("used", "1");
			c.put("useTime", now());
			return ok("兑换成功");
		}, "/gt/sp_DiscountCheckCode.flow");
		s.route(r -> {
			Map<String, Object> c = ownCoupon(s, db, r), to = db.find("users", "username", r.need("phoneNum"));
			if (to == null) throw fail("400", "该手机号未注册");
			if (str(to.get("id")).equals(str(c.get("userId")))) throw fail("400", "不能赠送给自己");
			c.put("userId", to.get("id"));
			c.put("SendPhone", r.p("phoneNum"));
			return ok("赠送成功");
		}, "/gt/sp_ShareUserDiscount.flow");
	}

	private static Map<String, Object> ownCoupon(BackendServer s, Store db, BackendServer.Req r) {
		Map<String, Object> c = mine(s, r, db.get("user_coupon", r.need("discountId")), "优惠券");
		if (!"1".equals(coupon(c, Map.of()).get("state"))) throw fail("400", "该优惠券已使用或已过期");
		return c;
	}

	private static Map<String, Object> coupon(Map<String, Object> c, Map<Object, String> paid) {
		String state = "1".equals(str(c.get("used"))) ? "2" : str(c.get("Expiry")).compareTo(LocalDateTime.now().toLocalDate().toString()) < 0 ? "3" : "1";
		boolean p = paid.containsKey(c.get("id"));
		return row("DiscountId", str(c.get("id")), "DiscountName", c.get("DiscountName"), "Expiry", str(c.get("Expiry")), "PicUrl", str(c.get("PicUrl")),
				"Amt", str(c.get("Amt")), "state", state, "UseRule", str(c.get("UseRule")), "FlagPay", p || cents(c) == 0 ? "Y" : "N",
				"PayDate", p ? paid.get(c.get("id")) : "", "SerialNo", str(c.get("SerialNo")), "PassWD", p || cents(c) == 0 ? str(c.get("PassWD")) : "",
				"addr", str(c.get("addr")), "tel", str(c.get("tel")), "catego", str(c.get("catego")));
	}

	private static long cents(Map<String, Object> c) {
		return num(c.get("PayAmt"));
	}

	/** Coupon ids paid by wallet (businessType "2", attach {"id":"1,2"}) with an amount covering their prices, with the pay time. */
	private static Map<Object, String> paidCoupons(Store db) {
		Map<Object, String> paid = new LinkedHashMap<>();
		for (Map<String, Object> w : db.filter("wallet_detail", "businessType", "2", "status", "1")) {
			List<Map<String, Object>> cs = new ArrayList<>();
			long need = 0;
			try {
				for (String id : str(Store.GSON.fromJson(str(w.get("attach")), Map.class).get("id")).split(",")) {
					Map<String, Object> c = db.get("user_coupon", id.trim());
					if (c != null && cs.add(c)) need += cents(c);
				}
			} catch (RuntimeException e) {
				continue;
			}
			if (amount(w.get("money")).abs().movePointRight(2).longValue() >= need)
				for (Map<String, Object> c : cs) paid.put(c.get("id"), time(num(w.get("createTime"))));
		}
		return paid;
	}

	// ---- 报修：status 1 待受理 2 维修中 3 待确认 4 已完成 ----
	private static void repairs(BackendServer s, Store db) {
		s.route(r -> {
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> x : newest(db.filter("user_repair", "userId", s.user(r).get("id"), "status", r.p("categoId"))))
				l.add(row("userRepairId", str(x.get("id")), "repairContent", x.get("repairContent"), "createTime", x.get("createTime"),
						"times", str(x.get("times")), "addr", str(x.get("addr")), "picUrl1", str(x.get("picurl1"))));
			return list(l);
		}, "/gt/sp_GetUserRepairList.flow");
		s.route(r -> {
			Map<String, Object> x = repair(s, db, r);
			return list(List.of(row("times", str(x.get("times")), "status", str(x.get("status")), "userName", x.get("userName"),
					"repairContent", x.get("repairContent"), "phone", x.get("phone"), "addr", x.get("addr"), "memo", str(x.get("memo")))));
		}, "/gt/sp_GetUserRepairInfo.flow");
		s.route(r -> {
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> g : newest(db.filter("repair_log", "userRepairId", repair(s, db, r).get("id")))) {
				Map<String, Object> v = new LinkedHashMap<>(g);
				for (String k : new String[] { "picurl1", "picurl2", "picurl3", "repairAdminName", "sendAdminName" }) v.put(k, str(g.get(k)));
				l.add(v);
			}
			return list(l);
		}, "/gt/sp_GetUserRepairLog.flow");
		s.route(r -> {
			Map<String, Object> x = repair(s, db, r);
			String a = r.need("actionType");
			if (!"3".equals(str(x.get("status")))) throw fail("400", "该报修不在待确认状态");
			if (!a.matches("[12]")) throw fail("400", "操作类型有误");
			x.put("status", "1".equals(a) ? "4" : "2");
			repairLog(db, x.get("id"), r.p("content", "1".equals(a) ? "用户确认维修结果" : "用户不确认维修结果"));
			return ok("操作成功");
		}, "/gt/sp_UpdateUserRepair.flow");
	}

	private static Map<String, Object> repair(BackendServer s, Store db, BackendServer.Req r) {
		return mine(s, r, db.get("user_repair", r.need("userRepairId")), "报修");
	}

	static void repairLog(Store db, Object repairId, String content) {
		db.insert("repair_log", row("userRepairId", repairId, "logContent", content, "createTime", now()));
	}

	// ---- 收货地址：每人只有一个默认地址 ----
	private static void addresses(BackendServer s, Store db) {
		s.route(r -> {
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> a : db.filter("address", "userId", s.user(r).get("id"))) l.add(with(a, "addrId", str(a.get("id"))));
			return list(l);
		}, "/guantong/user/addr/query_list.htm");
		s.route(r -> {
			Map<String, Object> a = address(s, db, r);
			for (Map<String, Object> x : db.filter("address", "userId", a.get("userId"))) x.put("isDefault", x == a ? "1" : "0");
			return ok("设置成功");
		}, "/guantong/user/addr/set_default_addr.htm");
		s.route(r -> {
			Map<String, Object> a = address(s, db, r);
			db.delete("address", a.get("id"));
			List<Map<String, Object>> rest = db.filter("address", "userId", a.get("userId"));
			if ("1".equals(a.get("isDefault")) && !rest.isEmpty()) rest.get(0).put("isDefault", "1");
			return ok("删除成功");
		}, "/guantong/user/addr/delete.htm");
		s.route(r -> {
			Map<String, Object> u = s.user(r);
			db.insert("address", addrFields(db, r, row("userId", u.get("id"), "isDefault", db.filter("address", "userId", u.get("id")).isEmpty() ? "1" : "0")));
			return ok("添加成功");
		}, "/guantong/user/addr/add.htm");
		s.route(r -> {
			addrFields(db, r, address(s, db, r));
			return ok("修改成功");
		}, "/guantong/user/addr/update.htm");
	}

	private static Map<String, Object> address(BackendServer s, Store db, BackendServer.Req r) {
		return mine(s, r, db.get("address", r.need("addrId")), "地址");
	}

	/** Fills the address from the request, with the garden's name and its district, city and province. */
	private static Map<String, Object> addrFields(Store db, BackendServer.Req r, Map<String, Object> a) {
		Map<String, Object> g = db.get("garden", r.need("gardenId"));
		if (g == null) throw fail("400", "小区不存在");
		if (!r.need("contactPhone").matches("1\\d{10}")) throw fail("400", "联系电话有误");
		Map<String, Object> d = db.get("region", g.get("regionId")), c = d == null ? null : db.get("region", d.get("parentId")),
				p = c == null ? null : db.get("region", c.get("parentId"));
		a.putAll(row("gardenId", str(g.get("id")), "gardenName", g.get("gardenName"), "provinceName", p == null ? "" : p.get("name"),
				"cityName", c == null ? "" : c.get("name"), "countyName", d == null ? "" : d.get("name"), "addr", r.need("addr"),
				"contactName", r.need("contactName"), "contactPhone", r.p("contactPhone")));
		return a;
	}

	// ---- helpers ----

	/** Gives the points of the approach once (or once a day when it cycles); false when already given. */
	static boolean award(Store db, Map<String, Object> u, String actionKey, String description) {
		Map<String, Object> a = db.find("integral_approach", "actionKey", actionKey);
		if (a == null) throw fail("400", "没有该积分任务");
		if (obtained(db, u.get("id"), a)) return false;
		db.insert("integral_detail", row("userId", u.get("id"), "actionKey", actionKey, "num", num(a.get("num")),
				"description", description == null || description.isEmpty() ? a.get("name") : description, "createTime", System.currentTimeMillis()));
		return true;
	}

	private static boolean obtained(Store db, Object uid, Map<String, Object> a) {
		String today = time(System.currentTimeMillis()).substring(0, 10);
		for (Map<String, Object> d : db.filter("integral_detail", "userId", uid, "actionKey", a.get("actionKey")))
			if (!"1".equals(str(a.get("isCycle"))) || time(num(d.get("createTime"))).startsWith(today)) return true;
		return false;
	}

	/** The row when it belongs to the session user, else a refusal. */
	static Map<String, Object> mine(BackendServer s, BackendServer.Req r, Map<String, Object> row, String what) {
		if (row == null || !str(row.get("userId")).equals(str(s.user(r).get("id")))) throw fail("400", what + "不存在");
		return row;
	}

	static Map<String, Object> with(Map<String, Object> m, Object... kv) {
		Map<String, Object> c = new LinkedHashMap<>(m);
		c.putAll(row(kv));
		return c;
	}

	/** A list answer of all rows. */
	static Map<String, Object> list(List<?> rows) {
		return row("code", "200", "msg", "操作成功", "total", rows.size(), "rows", rows);
	}

	/** The rows, last inserted first. */
	static List<Map<String, Object>> newest(List<Map<String, Object>> rows) {
		List<Map<String, Object>> l = new ArrayList<>(rows);
		Collections.reverse(l);
		return l;
	}

	static long num(Object v) {
		try {
			return new BigDecimal(str(v).trim()).longValue();
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static BigDecimal amount(Object v) {
		try {
			return new BigDecimal(str(v).trim()).setScale(2, RoundingMode.HALF_UP);
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO.setScale(2);
		}
	}

	static String now() {
		return LocalDateTime.now().format(TIME);
	}

	static String time(long millis) {
		return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()).format(TIME);
	}
}
