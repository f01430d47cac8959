// Stand-in for the community backend: the endpoints of the home screen, houses, ads, menus, news, messages.
package yihome.backend;

import static yihome.backend.BackendServer.data;
import static yihome.backend.BackendServer.fail;
import static yihome.backend.BackendServer.ok;
import static yihome.backend.Store.page;
import static yihome.backend.Store.row;
import static yihome.backend.Store.str;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Tables: user_house (CoreApi's; rows of the session user), home_menu {actionKey,name,icon,sort},
 * advertisement {type "1" home / "3" merchants / "4" community shop, gardenId for the garden pop-up (type "garden"),
 * pic (file name under /files/, without "_": the app cuts the garden pop-up's "name_width_height" at "_"), picWidth, picHeight,
 * categoId 1 web / 2 call / 3 product / 4 shop, url, customParam, sort, visitCount},
 * advertisement_visit {advertisementId, osType, userId, createTime}, news {title, url, gardenId, createTime},
 * coupon_activity and coupon_grab (read here, written by OpencloseApi).
 */
final class CommunityApi {
	static void register(BackendServer s) {
		Store db = s.store();

		// 我的小区（房屋）
		s.route(r -> page(db.filter("user_house", "userId", s.user(r).get("id")), r), "/guantong/user/house/query_list.htm");

		// 切换当前小区：该小区的房屋 usingStatus "1"，其余 "0"
		s.route(r -> {
			Object uid = s.user(r).get("id");
			Map<String, Object> h = db.find("user_house", "userId", uid, "gardenId", r.need("gardenId"), "houseId", r.p("houseId"));
			if (h == null) throw fail("400", "您未绑定该小区");
			for (Map<String, Object> x : db.filter("user_house", "userId", uid)) x.put("usingStatus", x == h ? "1" : "0");
			return ok("切换成功");
		}, "/guantong/user/house/change_using_status.htm");

		// 删除绑定的房屋；当前使用的不能删（app 也这样拦）
		s.route(r -> {
			Map<String, Object> h = db.find("user_house", "userId", s.user(r).get("id"), "houseId", r.need("houseId"),
					"buildId", r.p("buildId"), "gardenId", r.need("gardenId"));
			if (h == null) throw fail("400", "该房屋不存在");
			if ("1".equals(str(h.get("usingStatus")))) throw fail("400", "不能删除当前选中小区。");
			db.delete("user_house", h.get("id"));
			return ok("删除成功");
		}, "/guantong/user/house/delete.htm");

		s.route(r -> page(sorted(db.table("home_menu"), "sort", false), r), "/guantong/home/menu/query_list.htm");

		// 广告轮播：按 type
		s.route(r -> {
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> a : sorted(db.filter("advertisement", "type", r.need("type")), "sort", false))
				l.add(row("id", a.get("id"), "pic", a.get("pic"), "categoId", a.get("categoId"), "url", str(a.get("url")),
						"customParam", str(a.get("customParam"))));
			Map<String, Object> m = page(l, r);
			m.put("fileURLPrefix", s.base() + "/files/");
			return m;
		}, "/guantong/advertisement/query_list.htm");

		// 新闻头条：所在小区的和全体的，新的在前
		s.route(r -> {
			Map<String, Object> u = optUser(s, r);
			String gid = u == null ? "" : CoreApi.userView(db, u, "").get("usingGardenId").toString();
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> n : sorted(db.table("news"), "createTime", true))
				if (str(n.get("gardenId")).isEmpty() || str(n.get("gardenId")).equals(gid)) l.add(n);
			return page(l, r);
		}, "/guantong/news/query_list.htm");

		// 小区弹框广告：pic 为 "地址_宽_高"
		s.route(r -> {
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> a : sorted(db.filter("advertisement", "type", "garden", "gardenId", r.need("gardenId")), "sort", false))
				l.add(row("adId", a.get("id"), "pic", s.base() + "/files/" + str(a.get("pic")) + "_" + str(a.get("picWidth")) + "_"
						+ str(a.get("picHeight")), "categoId", a.get("categoId"), "url", str(a.get("url")), "customParam", str(a.get("customParam"))));
			return page(l, r);
		}, "/guantong/home/shopactive/query_garden_ad.htm");

		// 广告访问计数
		s.route(r -> {
			Map<String, Object> a = db.get("advertisement", r.need("advertisementId"));
			if (a == null) throw fail("400", "广告不存在");
			a.put("visitCount", Store.num(str(a.get("visitCount")), 0) + 1);
			Map<String, Object> u = optUser(s, r);
			db.insert("advertisement_visit", row("advertisementId", a.get("id"), "osType", r.p("osType", ""),
					"userId", u == null ? "" : u.get("id"), "createTime", OpencloseApi.now()));
			return ok("操作成功");
		}, "/guantong/advertisement/visit/update_advertisement_visit.htm");

		// 抢红包入口：有进行中的活动且本人还没抢过
		s.route(r -> {
			Map<String, Object> u = optUser(s, r), a = OpencloseApi.runningActivity(db);
			boolean can = u != null && a != null && db.find("coupon_grab", "activityId", a.get("id"), "userId", u.get("id")) == null;
			return data(row("isCanEnter", can));
		}, "/guantong/coupon/activity/is_can_enter.htm");
	}

	/** The session user, or null when nobody is logged in. */
	static Map<String, Object> optUser(BackendServer s, BackendServer.Req r) {
		try {
			return s.user(r);
		} catch (BackendServer.Fail f) {
			return null;
		}
	}

	/** The rows ordered by a field (numbers as numbers), copied. */
	static List<Map<String, Object>> sorted(List<Map<String, Object>> rows, String key, boolean desc) {
		List<Map<String, Object>> l = new ArrayList<>(rows);
		Comparator<Map<String, Object>> c = Comparator.comparing(m -> {
			String v = str(m.get(key));
			return v.matches("\\d{1,15}") ? String.format("%015d", Long.parseLong(v)) : v;
		});
		l.sort(desc ? c.reversed() : c);
		return l;
	}
}
