// Stand-in for the community backend: the endpoints of cameras, alarms and sharing.
package yihome.backend;

import static yihome.backend.BackendServer.fail;
import static yihome.backend.BackendServer.ok;
import static yihome.backend.Store.page;
import static yihome.backend.Store.row;
import static yihome.backend.Store.str;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables: monitor {monitorCuid, monitorType "DAHUA"/"TUTK", monitorName, monitorPassword, isPublic, defaultPic, userId (the owner),
 * ifSms, ifMms, ifIvr, ifSon (Y/N), sonBeginTime, sonEndTime}, monitor_share {monitorId, userId, videoPlay "1"/"0"},
 * monitor_alarm {monitorId, createTime "yyyy-MM-dd HH:mm:ss", pictureUrl} (sent by the cameras),
 * monitor_device {monitorCuid, monitorType, monitorPassword} (the serials the vendors made).
 * intercom {deviceSerial, deviceName} (the video intercom's door stations; an opening goes to OpencloseApi's door_log).
 * The owner sees every setting ("1" ACLs, firstUser "1"); a user it is shared with sees it while videoPlay is "1", with no ACL.
 */
final class SecurityApi {
	private static final String[] ACLS = { "firstUser", "passwordAcl", "wifiAcl", "alarmPlanAcl", "cloudStorageAcl", "shareAcl" };

	static void register(BackendServer s) {
		Store db = s.store();

		// 我的摄像头：自己的和别人分享给我的
		s.route(r -> {
			Object uid = s.user(r).get("id");
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> m : db.filter("monitor", "userId", uid)) l.add(view(m, true));
			for (Map<String, Object> sh : db.filter("monitor_share", "userId", uid, "videoPlay", "1")) {
				Map<String, Object> m = db.get("monitor", sh.get("monitorId"));
				if (m != null) l.add(view(m, false));
			}
			return page(l, r);
		}, "/guantong/monitor/query_list.htm");

		// 扫到的序列号：设备类型，是否已被添加
		s.route(r -> {
			String cuid = r.need("monitorCuid").toUpperCase();
			return ok("", "monitorType", type(db, cuid), "monitorExists", db.find("monitor", "monitorCuid", cuid) == null ? "0" : "1");
		}, "/guantong/monitor/check.htm");

		s.route(r -> {
			Map<String, Object> u = s.user(r);
			String cuid = r.need("monitorCuid").toUpperCase();
			if (db.find("monitor", "monitorCuid", cuid) != null) throw fail("400", "该摄像头已被添加");
			Map<String, Object> d = db.find("monitor_device", "monitorCuid", cuid);
			db.insert("monitor", row("monitorCuid", cuid, "monitorType", r.p("monitorType", type(db, cuid)), "monitorName",
					r.p("monitorName", cuid), "monitorPassword", d == null ? "" : str(d.get("monitorPassword")), "isPublic", r.p("isPublic", "1"),
					"defaultPic", "", "userId", u.get("id"), "ifSms", "N", "ifMms", "N", "ifIvr", "N", "ifSon", "N",
					"sonBeginTime", "00", "sonEndTime", "24"));
			return ok("添加成功");
		}, "/guantong/monitor/insert.htm");

		// updateType 1 改名，2 改密码，3 报警计划；只有主人能改
		s.route(r -> {
			Map<String, Object> m = owned(s, db, r);
			switch (r.need("updateType")) {
			case "1":
				m.put("monitorName", r.need("newName"));
				break;
			case "2":
				m.put("monitorPassword", r.need("newPwd"));
				break;
			case "3":
				for (String k : new String[] { "ifSms", "ifMms", "ifIvr", "ifSon" }) m.put(k, "Y".equals(r.p(k)) ? "Y" : "N");
				m.put("sonBeginTime", r.p("sonBeginTime", str(m.get("sonBeginTime"))));
				m.put("sonEndTime", r.p("sonEndTime", str(m.get("sonEndTime"))));
				break;
			default:
				throw fail("400", "修改类型错误");
			}
			return ok("修改成功");
		}, "/monitor/update.htm", "/guantong/monitor/update.htm");

		// 主人删除：摄像头连同分享和报警；被分享的人删除：只去掉自己的分享
		s.route(r -> {
			Object uid = s.user(r).get("id");
			Map<String, Object> m = db.get("monitor", r.need("monitorId"));
			if (m == null) throw fail("400", "摄像头不存在");
			if (str(m.get("userId")).equals(str(uid))) {
				for (String t : new String[] { "monitor_share", "monitor_alarm" }) db.table(t).removeAll(db.filter(t, "monitorId", m.get("id")));
				db.delete("monitor", m.get("id"));
			} else {
				Map<String, Object> sh = db.find("monitor_share", "monitorId", m.get("id"), "userId", uid);
				if (sh == null) throw fail("400", "无权删除该摄像头");
				db.delete("monitor_share", sh.get("id"));
			}
			return ok("删除成功");
		}, "/monitor/delete.htm");

		// 报警：type 1 按天统计，type 2 某天的报警图片
		s.route(r -> {
			Map<String, Object> m = visible(s, db, r);
			List<Map<String, Object>> all = CommunityApi.sorted(db.filter("monitor_alarm", "monitorId", m.get("id")), "createTime", true);
			List<Map<String, Object>> l = new ArrayList<>();
			if ("1".equals(r.need("type"))) {
				Map<String, Map<String, Object>> days = new LinkedHashMap<>();
				for (Map<String, Object> a : all) {
					Map<String, Object> d = days.computeIfAbsent(day(str(a.get("createTime"))), k -> row("alarmDate", k, "alarmCount", 0, "sortId", 0));
					d.put("alarmCount", (Integer) d.get("alarmCount") + 1);
				}
				int i = 0;
				for (Map<String, Object> d : days.values()) {
					d.put("sortId", String.valueOf(++i));
					d.put("alarmCount", String.valueOf(d.get("alarmCount")));
					l.add(d);
				}
			} else {
				String day = day(r.need("alarmDate"));
				for (Map<String, Object> a : all)
					if (day(str(a.get("createTime"))).equals(day)) l.add(row("alarmId", str(a.get("id")), "sortId", String.valueOf(l.size() + 1),
							"createTime", str(a.get("createTime")), "pictureUrl", str(a.get("pictureUrl"))));
			}
			return page(l, r);
		}, "/guantong/monitor/alarm/query_list.htm");

		// 删除报警：type 1 一条（alarmId），type 2 一天（alarmDate）
		s.route(r -> {
			Map<String, Object> m = owned(s, db, r);
			List<Map<String, Object>> gone = new ArrayList<>();
			boolean one = "1".equals(r.need("type"));
			String key = one ? r.need("alarmId") : day(r.need("alarmDate"));
			for (Map<String, Object> a : db.filter("monitor_alarm", "monitorId", m.get("id")))
				if (one ? key.equals(str(a.get("id"))) : key.equals(day(str(a.get("createTime"))))) gone.add(a);
			if (gone.isEmpty()) throw fail("400", "报警记录不存在");
			db.table("monitor_alarm").removeAll(gone);
			return ok("删除成功");
		}, "/guantong/monitor/alarm/delete.htm");

		// 分享
		s.route(r -> {
			Map<String, Object> m = owned(s, db, r);
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> sh : db.filter("monitor_share", "monitorId", m.get("id"))) {
				Map<String, Object> u = db.get("users", sh.get("userId"));
				l.add(row("userId", str(sh.get("userId")), "nickName", u == null ? "" : str(u.get("nickname")).isEmpty() ? str(u.get("username"))
						: str(u.get("nickname")), "videoPlay", str(sh.get("videoPlay"))));
			}
			return page(l, r);
		}, "/guantong/monitor/share/query_list.htm");

		s.route(r -> {
			Map<String, Object> m = owned(s, db, r), to = db.find("users", "username", r.need("toPhone"));
			if (to == null) throw fail("400", "该手机号不是谊家用户");
			if (str(to.get("id")).equals(str(m.get("userId")))) throw fail("400", "不能分享给自己");
			if (db.find("monitor_share", "monitorId", m.get("id"), "userId", to.get("id")) != null) throw fail("400", "已分享给该用户");
			db.insert("monitor_share", row("monitorId", m.get("id"), "userId", to.get("id"), "videoPlay", "1"));
			return ok("分享成功");
		}, "/guantong/monitor/share/insert.htm");

		s.route(r -> {
			Map<String, Object> sh = share(db, owned(s, db, r), r.need("updatedUserId"));
			sh.put("videoPlay", "1".equals(r.need("updatedVideoPlay")) ? "1" : "0");
			return ok("修改成功");
		}, "/guantong/monitor/share/update.htm");

		s.route(r -> {
			db.delete("monitor_share", share(db, owned(s, db, r), r.need("delUserId")).get("id"));
			return ok("删除成功");
		}, "/guantong/monitor/share/delete.htm");

		lechange(s, db);
	}

	/**
	 * The Lechange (Dahua) cloud's OpenAPI that Business calls: POST /openapi/{method}, a JSON body whose "params" fields
	 * (token, deviceId, ...) are read as request parameters; answers {"result":{"code":"0"|error,"msg","data"}}.
	 * Tables: lc_token {userToken, phone}, lc_device {deviceId, phone (the account it is bound to), csStatus -1 no cloud plan /
	 * 1 in use / 2 paused, direction normal|reverse, ptz the last PTZ order}, lc_record {deviceId, type cloud|local, recordId, beginTime, endTime, thumbUrl}.
	 */
	private static void lechange(BackendServer s, Store db) {
		s.route(r -> {
			String phone = r.need("phone");
			Map<String, Object> t = db.find("lc_token", "phone", phone);
			if (t == null) t = db.insert("lc_token", row("phone", phone, "userToken", "lc" + java.util.UUID.randomUUID().toString().replace("-", "")));
			return lc(row("userToken", t.get("userToken")));
		}, "/openapi/userToken");
		s.route(r -> lc(r, db, (phone, d) -> {
			if (!str(d.get("phone")).isEmpty() && !phone.equals(str(d.get("phone")))) return "设备已被其他账号绑定";
			d.put("phone", phone);
			return null;
		}), "/openapi/bindDevice");
		s.route(r -> lc(r, db, (phone, d) -> {
			if (!phone.equals(str(d.get("phone")))) return "设备未绑定在该账号下";
			d.put("phone", "");
			return null;
		}), "/openapi/unBindDevice");
		s.route(r -> lc(r, db, (phone, d) -> {
			// 设备的云台照做；记下最后一条指令
			d.put("ptz", r.p("operation") + " h=" + r.p("h") + " v=" + r.p("v") + " z=" + r.p("z") + " " + r.p("duration"));
			return null;
		}), "/openapi/controlPTZ");
		s.route(r -> lc(r, db, (phone, d) -> row("direction", str(d.get("direction")).isEmpty() ? "normal" : d.get("direction"))),
				"/openapi/frameReverseStatus");
		s.route(r -> lc(r, db, (phone, d) -> {
			if (!r.need("direction").matches("normal|reverse")) return "参数错误";
			d.put("direction", r.p("direction"));
			return null;
		}), "/openapi/modifyFrameReverseStatus");
		s.route(r -> lc(r, db, (phone, d) -> row("deviceId", d.get("deviceId"), "channels", List.of(row("channelId", "0",
				"csStatus", Integer.parseInt(str(d.get("csStatus")).isEmpty() ? "-1" : str(d.get("csStatus"))))))), "/openapi/bindDeviceInfo");
		s.route(r -> lc(r, db, (phone, d) -> {
			if (!phone.equals(str(d.get("phone")))) return "设备未绑定在该账号下";
			if (str(d.get("csStatus")).isEmpty() || "-1".equals(str(d.get("csStatus")))) return "设备未开通云存储";
			d.put("csStatus", "on".equals(r.need("status")) ? "1" : "2");
			return null;
		}), "/openapi/setStorageStrategy");
		for (String kind : new String[] { "Cloud", "Local" }) {
			s.route(r -> lc(r, db, (phone, d) -> row("recordNum", records(db, r, d, kind).size())), "/openapi/query" + kind + "RecordNum");
			s.route(r -> lc(r, db, (phone, d) -> {
				List<Map<String, Object>> all = records(db, r, d, kind), l = new ArrayList<>();
				String[] q = r.need("queryRange").split("-");
				for (int i = Math.max(1, Store.num(q[0], 1)); i <= Math.min(all.size(), Store.num(q.length > 1 ? q[1] : q[0], 0)); i++) {
					Map<String, Object> x = all.get(i - 1);
					l.add(row("recordId", str(x.get("recordId")), "beginTime", x.get("beginTime"), "endTime", x.get("endTime"), "thumbUrl", str(x.get("thumbUrl"))));
				}
				return row("records", l);
			}), "/openapi/query" + kind + "Records");
		}

		// 可视对讲一键开门：门口机须是小区登记的，开门记入开门记录
		s.route(r -> {
			String serial = r.need("deviceSerial");
			if (db.find("intercom", "deviceSerial", serial) == null) throw fail("400", "门口机不存在");
			db.insert("door_log", row("userId", r.need("userId"), "deviceSerial", serial, "categoid", "1", "msg", "开门成功", "createtime", OpencloseApi.now()));
			return ok("开门成功");
		}, "/guantong/intercom/open_door.htm");
	}

	interface LcCall {
		/** Does the call on the device for the account: a data map, null for done, or an error message. */
		Object run(String phone, Map<String, Object> device);
	}

	private static Map<String, Object> lc(BackendServer.Req r, Store db, LcCall call) {
		Map<String, Object> t = db.find("lc_token", "userToken", r.p("token", "-"));
		if (t == null) return lcFail("TK1002", "token无效");
		Map<String, Object> d = db.find("lc_device", "deviceId", r.p("deviceId", "-"));
		if (d == null) return lcFail("DV1002", "设备不存在或不在线");
		Object o = call.run(str(t.get("phone")), d);
		return o instanceof String ? lcFail("OP1001", (String) o) : lc(o == null ? row() : o);
	}

	private static Map<String, Object> lc(Object data) {
		return row("result", row("code", "0", "msg", "操作成功", "data", data));
	}

	private static Map<String, Object> lcFail(String code, String msg) {
		return row("result", row("code", code, "msg", msg));
	}

	/** The device's records of a kind between beginTime and endTime, oldest first. */
	private static List<Map<String, Object>> records(Store db, BackendServer.Req r, Map<String, Object> d, String kind) {
		String from = r.p("beginTime", ""), to = r.p("endTime", "9999");
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> x : CommunityApi.sorted(db.filter("lc_record", "deviceId", d.get("deviceId"), "type", kind.toLowerCase()), "beginTime", false))
			if (str(x.get("beginTime")).compareTo(from) >= 0 && str(x.get("beginTime")).compareTo(to) <= 0) l.add(x);
		return l;
	}

	/** The camera as the user sees it: every right for the owner, none for the users it is shared with. */
	private static Map<String, Object> view(Map<String, Object> m, boolean own) {
		Map<String, Object> v = new LinkedHashMap<>();
		for (Map.Entry<String, Object> e : m.entrySet()) v.put(e.getKey(), str(e.getValue()));
		v.remove("id");
		v.remove("userId");
		v.put("monitorId", str(m.get("id")));
		for (String a : ACLS) v.put(a, own ? "1" : "0");
		return v;
	}

	/** The camera named by monitorId, when the session user owns it. */
	private static Map<String, Object> owned(BackendServer s, Store db, BackendServer.Req r) {
		Map<String, Object> m = db.get("monitor", r.need("monitorId"));
		if (m == null) throw fail("400", "摄像头不存在");
		if (!str(m.get("userId")).equals(str(s.user(r).get("id")))) throw fail("400", "只有摄像头的主人可以操作");
		return m;
	}

	/** The camera named by monitorId, when the session user owns it or may watch it. */
	private static Map<String, Object> visible(BackendServer s, Store db, BackendServer.Req r) {
		Map<String, Object> m = db.get("monitor", r.need("monitorId"));
		Object uid = s.user(r).get("id");
		if (m == null || !str(m.get("userId")).equals(str(uid)) && db.find("monitor_share", "monitorId", m.get("id"), "userId", uid, "videoPlay", "1") == null)
			throw fail("400", "摄像头不存在");
		return m;
	}

	private static Map<String, Object> share(Store db, Map<String, Object> m, String userId) {
		Map<String, Object> sh = db.find("monitor_share", "monitorId", m.get("id"), "userId", userId);
		if (sh == null) throw fail("400", "未分享给该用户");
		return sh;
	}

	/** The vendor's type of a serial: as registered, else by its form (TUTK UIDs have 20 characters). */
	private static String type(Store db, String cuid) {
		Map<String, Object> d = db.find("monitor_device", "monitorCuid", cuid);
		return d != null ? str(d.get("monitorType")) : cuid.length() == 20 ? "TUTK" : "DAHUA";
	}

	/** "yyyy-M-d[ ...]" as "yyyy-MM-dd". */
	private static String day(String t) {
		String[] p = t.trim().split("[- ]");
		try {
			return String.format("%04d-%02d-%02d", Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
		} catch (Exception e) {
			return t;
		}
	}
}
