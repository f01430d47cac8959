// Stand-in for the community backend: the endpoints of door keys, open logs, invitations and red packets.
package yihome.backend;

import static yihome.backend.BackendServer.data;
import static yihome.backend.BackendServer.fail;
import static yihome.backend.BackendServer.ok;
import static yihome.backend.Store.page;
import static yihome.backend.Store.row;
import static yihome.backend.Store.str;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables: door_miaodou (locks: id = f_miaodou_id, f_miaodou_name, f_keyname, f_community, f_keyno, f_garden_id, addr, ...),
 * door_key {userId, miaodouId, f_user_id (the key SDK's user), f_flagshared "N" own / "Y" from an invitation, validDate, inviteId},
 * door_log {userId, miaodouId, categoid 1 opened / 2 failed, msg, account, createtime},
 * door_qrcode (QR door entries: f_qrcode_name, gardenId, f_communityno, f_buildno, f_floorno, f_weight),
 * door_invite {catego "bt"/"qr", userId, miaodouId | f_qrcode_name, gardenId, addr, phone, inviteeId, validDate, createTime, f_url},
 * door_rand_coupon (what shows after opening: status "0" ad {pic (without "_", sent as "name_width_height"), picWidth, picHeight,
 * categoId, url, customParam},
 * status "1" coupon {couponName, couponAmt, useRule, expiry, stock}), user_coupon (PersonalApi's: the coupons given),
 * coupon_activity {couponType "1" cash / else coupon, startTime, endTime, description, note, minAmt, maxAmt,
 * couponName, couponAmt, useRule, expiry, stock}, coupon_grab {activityId, userId, amount, createTime}, wallet_detail (CoreApi's).
 * Also the key vendors' servers: the Miaodou SDK's open-door surprise (miaodou_surprise) and the Beltabex QR key server (beltabex_qrcode).
 */
final class OpencloseApi {
	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(BackendServer s) {
		Store db = s.store();

		// 我的钥匙：本小区自己的钥匙，加上别人邀请的未过期钥匙
		s.route(r -> {
			String uid = r.need("uid"), gid = r.p("gid", ""), now = now();
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> k : db.filter("door_key", "userId", uid)) {
				Map<String, Object> lock = db.get("door_miaodou", k.get("miaodouId"));
				boolean shared = "Y".equals(str(k.get("f_flagshared")));
				if (lock == null || (shared ? now.compareTo(str(k.get("validDate"))) > 0
						: !gid.isEmpty() && !gid.equals(str(lock.get("f_garden_id"))))) continue;
				Map<String, Object> m = new LinkedHashMap<>(lock);
				m.remove("id");
				m.put("f_miaodou_id", str(lock.get("id")));
				m.put("f_user_id", str(k.get("f_user_id")));
				m.put("f_flagshared", shared ? "Y" : "N");
				m.put("f_use_count", String.valueOf(db.filter("door_log", "userId", uid, "miaodouId", lock.get("id"), "categoid", "1").size()));
				l.add(m);
			}
			Map<String, Object> m = page(l, r);
			m.put("msg", l.isEmpty() ? "您没有摇一摇钥匙，请联系物业管理员！" : "查询成功");
			return m;
		}, "/gt/sp_door_miaodou_list.flow");

		// 开门记录（也上传离线时存下的）
		s.route(r -> {
			String c = r.need("categoid"), t = r.p("createtime", "");
			db.insert("door_log", row("userId", r.need("uid"), "miaodouId", r.p("miaodouid", ""), "categoid", c, "msg", r.p("msg", ""),
					"account", r.p("account", ""), "createtime", t.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d") ? t : now()));
			return ok("记录成功");
		}, "/gt/sp_door_miaodou_log_insert.flow");

		// 开门记录列表，按天分组，新的在前
		s.route(r -> {
			Map<String, Map<String, Object>> days = new LinkedHashMap<>();
			for (Map<String, Object> g : CommunityApi.sorted(db.filter("door_log", "userId", r.need("uid")), "createtime", true)) {
				String t = str(g.get("createtime")), day = t.substring(0, Math.min(10, t.length()));
				Map<String, Object> lock = db.get("door_miaodou", g.get("miaodouId"));
				String name = lock == null ? "" : str(lock.get("f_miaodou_name"));
				if (!"1".equals(str(g.get("categoid")))) name = (name + " 开门失败：" + str(g.get("msg"))).trim();
				@SuppressWarnings("unchecked")
				List<Object> rows = (List<Object>) days.computeIfAbsent(day, d -> row("type", d, "data", new ArrayList<>())).get("data");
				rows.add(row("Logtime", t, "DelDate", day, "f_miaodou_name", name));
			}
			return ok("查询成功", "info", new ArrayList<>(days.values()));
		}, "/gt/sql_door_miaodou_log_list.flow");

		// 删除某一天的开门记录
		s.route(r -> {
			String day = r.need("delDate");
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> g : db.filter("door_log", "userId", r.need("userId")))
				if (str(g.get("createtime")).startsWith(day)) l.add(g);
			if (l.isEmpty()) throw fail("400", "没有该天的开门记录");
			db.table("door_log").removeAll(l);
			return ok("删除成功");
		}, "/gt/sp_door_miaodou_log_del.flow");

		s.route(r -> ok("", "isExists", db.find("users", "username", r.need("username")) != null), "/guantong/user/check_exists.htm");

		// 摇一摇邀请：给对方一把到期失效的钥匙
		s.route(r -> {
			Map<String, Object> k = db.find("door_key", "f_user_id", r.need("uid"), "miaodouId", r.need("miaodouid"));
			if (k == null) throw fail("400", "您没有该门锁的钥匙");
			if ("Y".equals(str(k.get("f_flagshared")))) throw fail("400", "访客钥匙不能再邀请他人");
			Map<String, Object> to = db.find("users", "username", r.need("phonenum"));
			if (to == null) throw fail("400", "该号码不是谊家用户");
			if (str(to.get("id")).equals(str(k.get("userId")))) throw fail("400", "不可以邀请自己！");
			String valid = dateTime(r.need("validdate"));
			if (valid == null) throw fail("400", "有效期格式错误");
			if (valid.compareTo(now()) <= 0) throw fail("400", "有效期须晚于当前时间");
			Map<String, Object> has = db.find("door_key", "userId", to.get("id"), "miaodouId", k.get("miaodouId"));
			if (has != null && !"Y".equals(str(has.get("f_flagshared")))) throw fail("400", "对方已有该门锁的钥匙");
			Map<String, Object> lock = db.get("door_miaodou", k.get("miaodouId"));
			Map<String, Object> inv = db.insert("door_invite", row("catego", "bt", "userId", k.get("userId"), "miaodouId", k.get("miaodouId"),
					"gardenId", lock == null ? "" : lock.get("f_garden_id"), "addr", lock == null ? "" : str(lock.get("addr")),
					"phone", to.get("username"), "inviteeId", to.get("id"), "validDate", valid, "createTime", now()));
			if (has == null) has = db.insert("door_key", row("userId", to.get("id"), "miaodouId", k.get("miaodouId"), "f_user_id", str(to.get("id")),
					"f_flagshared", "Y"));
			has.put("validDate", valid);
			has.put("inviteId", inv.get("id"));
			return ok("邀请成功");
		}, "/gt/sp_door_miaodou_invite_insert.flow");

		// 二维码门禁：住户所在小区的门禁，房间号取自住户在该小区的房屋
		s.route(r -> {
			String uid = r.need("uid");
			Map<String, Object> h = db.find("user_house", "userId", uid, "gardenId", r.need("gid"));
			List<Map<String, Object>> l = new ArrayList<>();
			if (h != null) for (Map<String, Object> q : db.filter("door_qrcode", "gardenId", h.get("gardenId")))
				l.add(row("f_qrcode_id", str(q.get("id")), "f_qrcode_name", str(q.get("f_qrcode_name")), "f_user_id", uid, "f_communityno",
						str(q.get("f_communityno")), "f_buildno", str(q.get("f_buildno")), "f_floorno", str(q.get("f_floorno")),
						"f_roomno", str(h.get("houseId")), "f_weight", str(q.get("f_weight"))));
			return page(l, r);
		}, "/gt/sp_door_qrcode_list.flow");

		// 邀请记录：摇一摇（flagExpiry "1" 有效 / "0" 过期）与二维码（f_expiry "过期"）
		s.route(r -> invites(db, r, "bt"), "/gt/sp_door_miaodou_invite_list.flow");
		s.route(r -> invites(db, r, "qr"), "/gt/sp_door_qrcode_invite_list.flow");

		s.route(r -> {
			String uid = r.p("userId", r.p("uid", "")), id = r.p("inviteId", r.p("inviteid", ""));
			Map<String, Object> inv = db.find("door_invite", "id", id.isEmpty() ? "-" : id, "userId", uid.isEmpty() ? "-" : uid);
			if (inv == null) throw fail("400", "邀请记录不存在");
			db.delete("door_invite", inv.get("id"));
			Map<String, Object> k = db.find("door_key", "inviteId", inv.get("id"), "f_flagshared", "Y");
			if (k != null) db.delete("door_key", k.get("id"));
			return ok("删除成功");
		}, "/gt/sp_door_miaodou_invite_del.flow");

		// 开门后随机一条：广告（status "0"）或一张优惠券（status "1"，发到本人的券里）
		s.route(r -> {
			Map<String, Object> u = db.get("users", r.need("userId"));
			if (u == null) throw fail("400", "用户不存在");
			List<Map<String, Object>> pool = new ArrayList<>();
			for (Map<String, Object> c : db.table("door_rand_coupon"))
				if (!"1".equals(str(c.get("status"))) || Store.num(str(c.get("stock")), 0) > 0
						&& db.find("user_coupon", "userId", u.get("id"), "doorCouponId", c.get("id")) == null) pool.add(c);
			List<Map<String, Object>> rows = new ArrayList<>();
			if (!pool.isEmpty()) {
				Map<String, Object> c = pool.get(RANDOM.nextInt(pool.size()));
				String pic = str(c.get("pic")).isEmpty() ? "" : s.base() + "/files/" + c.get("pic") + "_" + str(c.get("picWidth")) + "_" + str(c.get("picHeight"));
				if ("1".equals(str(c.get("status")))) {
					c.put("stock", Store.num(str(c.get("stock")), 0) - 1);
					Map<String, Object> d = giveCoupon(db, u, c, "doorCouponId");
					rows.add(row("status", "1", "couponId", str(d.get("id")), "couponName", c.get("couponName"), "couponAmt",
							str(c.get("couponAmt")), "useRule", str(c.get("useRule")), "expiry", str(c.get("expiry")), "pic", pic, "categoId", 0));
				} else rows.add(row("status", "0", "adId", str(c.get("id")), "pic", pic, "categoId", c.get("categoId"),
						"url", str(c.get("url")), "customParam", str(c.get("customParam"))));
			}
			return page(rows, r);
		}, "/guantong/door/miaodou/query_door_rand_coupon.htm");

		// 抢红包活动
		s.route(r -> {
			Map<String, Object> a = runningActivity(db), u = CommunityApi.optUser(s, r);
			if (a == null) for (Map<String, Object> x : CommunityApi.sorted(db.table("coupon_activity"), "startTime", false))
				if (str(x.get("endTime")).compareTo(now()) >= 0) { a = x; break; }
			if (a == null) throw fail("400", "暂无红包活动");
			boolean on = a == runningActivity(db) && u != null && db.find("coupon_grab", "activityId", a.get("id"), "userId", u.get("id")) == null;
			return data(row("couponInfoId", a.get("id"), "activityId", a.get("id"), "couponType", a.get("couponType"),
					"startTime", a.get("startTime"), "endTime", a.get("endTime"), "description", a.get("description"), "note", a.get("note"),
					"isActivating", on ? 1 : 0, "beginTime", millis(str(a.get("startTime"))), "currTime", System.currentTimeMillis()));
		}, "/guantong/coupon/activity/query_detail.htm");

		s.route(r -> {
			Map<String, Object> u = s.user(r), a = db.get("coupon_activity", r.need("activityId"));
			if (a == null || a != runningActivity(db)) return grabFail("活动未开始或已结束");
			if (db.find("coupon_grab", "activityId", a.get("id"), "userId", u.get("id")) != null) return grabFail("您已参与过本次活动");
			if (a.containsKey("stock") && Store.num(str(a.get("stock")), 0) <= 0) return grabFail("红包已被抢完");
			if (a.containsKey("stock")) a.put("stock", Store.num(str(a.get("stock")), 0) - 1);
			String detail;
			BigDecimal amt;
			if ("1".equals(str(a.get("couponType")))) {
				int lo = Store.num(str(a.get("minAmt")), 1), hi = Math.max(lo, Store.num(str(a.get("maxAmt")), lo));
				amt = BigDecimal.valueOf(lo + RANDOM.nextInt(hi - lo + 1), 2);
				BigDecimal bal = new BigDecimal(str(u.get("balance")).isEmpty() ? "0" : str(u.get("balance")));
				u.put("balance", bal.add(amt).toPlainString());
				long t = System.currentTimeMillis();
				db.insert("wallet_detail", row("userId", u.get("id"), "description", "抢红包", "money", "+" + amt.toPlainString(),
						"tradeNo", "HB" + t, "status", "1", "createTime", t, "businessType", "", "attach", ""));
				detail = "恭喜您抢到" + amt.toPlainString() + "元红包，已存入您的钱包";
			} else {
				amt = new BigDecimal(str(a.get("couponAmt")).isEmpty() ? "0" : str(a.get("couponAmt")));
				giveCoupon(db, u, a, "activityId");
				detail = "恭喜您抢到" + a.get("couponName") + "（" + amt.toPlainString() + "元），已放入我的优惠券";
			}
			db.insert("coupon_grab", row("activityId", a.get("id"), "userId", u.get("id"), "amount", amt.toPlainString(), "createTime", now()));
			return data(row("detail", detail));
		}, "/guantong/coupon/activity/grap_coupon.htm");

		// 秒兜开门 SDK：开门后的惊喜（按社区）
		s.route(r -> {
			List<Map<String, Object>> ads = new ArrayList<>();
			for (Map<String, Object> a : db.filter("miaodou_surprise", "community", r.need("community")))
				ads.add(row("rtype", str(a.get("rtype")), "rname", str(a.get("rname")), "curl", str(a.get("curl")),
						"rcontent", str(a.get("rcontent")), "visiable", str(a.get("visiable"))));
			return row("code", 0, "status", row("code", 0, "msg", "ok"), "data", row("ads", ads));
		}, "/mdserver/service/advertisement");

		// 二维码钥匙厂商（Beltabex）：请求用厂商公钥加密，这里读不出内容，只按请求发一个新的访客码并记下
		s.route(r -> {
			if (!"1.0".equals(r.p("version"))) return row("status", 400, "info", "版本不支持", "data", null);
			if (r.p("data", "").isEmpty()) return row("status", 400, "info", "参数错误", "data", null);
			String code = String.format("BTX%012d", Math.abs(RANDOM.nextLong() % 1000000000000L));
			db.insert("beltabex_qrcode", row("no", code, "request", r.path, "sealed", r.p("data").length(), "createTime", now()));
			System.out.println("[backend] beltabex " + r.path + ": sealed request (" + r.p("data").length() + " chars), code " + code);
			Object d = r.path.endsWith("create") ? code : row("data", code, "address", "", "logo", "", "commercial", "");
			return row("status", 200, "info", "成功", "data", d);
		}, "/Mobile/Qrcode/getByRoom", "/Mobile/Qrcode/getById", "/Mobile/Qrcode/create");
	}

	private static Map<String, Object> invites(Store db, BackendServer.Req r, String catego) {
		String now = now();
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> i : CommunityApi.sorted(db.filter("door_invite", "catego", catego, "userId", r.need("uid"),
				"gardenId", "qr".equals(catego) ? r.p("gid") : null), "createTime", true)) {
			boolean valid = now.compareTo(str(i.get("validDate"))) <= 0;
			Map<String, Object> m = row("f_invite_id", str(i.get("id")), "f_valid_date", str(i.get("validDate")),
					"f_create_time", str(i.get("createTime")), "addr", str(i.get("addr")));
			if ("bt".equals(catego)) {
				Map<String, Object> lock = db.get("door_miaodou", i.get("miaodouId"));
				m.put("f_miaodou_name", lock == null ? "" : str(lock.get("f_miaodou_name")));
				m.put("flagExpiry", valid ? "1" : "0");
			} else {
				m.put("f_qrcode_name", str(i.get("f_qrcode_name")));
				m.put("f_expiry", valid ? str(i.get("validDate")) : "过期");
				m.put("f_url", str(i.get("f_url")));
			}
			l.add(m);
		}
		return page(l, r);
	}

	/** A coupon into the user's coupons (unused, free), remembering where it came from. */
	private static Map<String, Object> giveCoupon(Store db, Map<String, Object> u, Map<String, Object> c, String from) {
		return db.insert("user_coupon", row("userId", u.get("id"), "catego", "1", "DiscountName", c.get("couponName"),
				"Amt", str(c.get("couponAmt")), "UseRule", str(c.get("useRule")), "Expiry", str(c.get("expiry")), "PicUrl", "",
				"PayAmt", 0, "used", "0", "createTime", now(), from, c.get("id")));
	}

	/** A refusal that also fills data.detail: the grab dialog shows detail whatever the code. */
	private static Map<String, Object> grabFail(String msg) {
		return row("code", "400", "msg", msg, "data", row("detail", msg));
	}

	/** The red-packet activity running now, or null. */
	static Map<String, Object> runningActivity(Store db) {
		String now = now();
		for (Map<String, Object> a : db.table("coupon_activity"))
			if (str(a.get("startTime")).compareTo(now) <= 0 && now.compareTo(str(a.get("endTime"))) <= 0) return a;
		return null;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** "yyyy-M-d H:m[:s]" as "yyyy-MM-dd HH:mm:ss", or null. */
	static String dateTime(String s) {
		String[] p = s.trim().split("[-: ]+");
		if (p.length < 5) return null;
		try {
			return String.format("%04d-%02d-%02d %02d:%02d:%02d", Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]),
					Integer.parseInt(p[3]), Integer.parseInt(p[4]), p.length > 5 ? Integer.parseInt(p[5]) : 0);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static long millis(String t) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(t).getTime();
		} catch (Exception e) {
			return 0;
		}
	}
}
