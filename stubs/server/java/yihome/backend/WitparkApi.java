// Stand-in for the community backend: the endpoints of smart parking and cars.
package yihome.backend;

import static yihome.backend.BackendServer.data;
import static yihome.backend.BackendServer.fail;
import static yihome.backend.BackendServer.ok;
import static yihome.backend.MerchantApi.dec;
import static yihome.backend.MerchantApi.money;
import static yihome.backend.MerchantApi.newest;
import static yihome.backend.MerchantApi.time;
import static yihome.backend.Store.page;
import static yihome.backend.Store.row;
import static yihome.backend.Store.str;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables: park (isOwner "1" = smart park, gardenId, totalNum, pricePerHour), park_card (a park's card types: type 1/2/3/4 =
 * 1/3/6/12 months, amount), user_car, car_item (brands: parent 0; models: parent = brand id), user_park_card, park_log
 * (outTime empty while the car stays), park_coupon, invite, golo_car, golo_trip, golo_gps, car_find_back, invoice.
 * Reads users (balance, payPassword, maxBindNum), user_house (checked 1 = verified: the parks of its garden are the user's),
 * wallet_detail (parking payments: businessType "5"). A plate is bound to one account; an account binds at most maxBindNum (default 3) cars.
 */
final class WitparkApi {
	private static final int MAX_CARS = 3;
	private static final String PLATE = "[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}";

	static void register(BackendServer s) {
		Store db = s.store();
		// ---- parks ----
		s.route(r -> {
			double la = dbl(r.p("latitude")), lo = dbl(r.p("longitude"));
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> p : db.filter("park", "isOwner", r.p("isOwner"))) {
				Map<String, Object> m = parkView(db, p);
				double d = Math.hypot(Math.toRadians(dbl(p.get("longitude")) - lo) * Math.cos(Math.toRadians(la)), Math.toRadians(dbl(p.get("latitude")) - la)) * 6371000;
				m.put("distance", d);
				m.put("distanceStr", la == 0 && lo == 0 || la == -1 ? "" : d < 1000 ? (int) d + "m" : String.format("%.1fkm", d / 1000));
				l.add(m);
			}
			l.sort((a, b) -> Double.compare((Double) a.get("distance"), (Double) b.get("distance")));
			return page(l, r);
		}, "/app/park/query_list.htm", "/guantong/park/query_list.htm");

		s.route(r -> data(row("freeNum", parkView(db, park(db, r.need("id"))).get("freeNum"))), "/guantong/park/query_parking_situation.htm");

		s.route(r -> {
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> p : myParks(db, s.user(r))) l.add(row("id", str(p.get("id")), "name", p.get("name")));
			return page(l, r);
		}, "/guantong/park/query_authenticated_list.htm", "/guantong/park/query_can_invite_list.htm");

		// ---- cars ----
		s.route(r -> data(row("maxBindNum", maxCars(s.user(r)))), "/guantong/user/car/get_user_max_bind_num.htm");

		s.route(r -> {
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> c : db.filter("user_car", "userId", s.user(r).get("id"))) l.add(carView(db, s, c));
			return page(l, r);
		}, "/guantong/user/car/query_list.htm");

		s.route(r -> {
			Map<String, Object> c = db.find("user_car", "carNum", plate(r.need("carNum")));
			return data(row("isBinded", c != null, "isBindedSelf", c != null && str(c.get("userId")).equals(str(s.user(r).get("id")))));
		}, "/guantong/user/car/check_car_num_is_binded.htm");

		s.route(r -> {
			Map<String, Object> u = s.user(r), c = r.path.endsWith("add.htm") ? row("userId", u.get("id"), "autoPay", "0") : myCar(db, u, r.need("id"));
			String carNum = plate(r.need("carNum"));
			Map<String, Object> other = db.find("user_car", "carNum", carNum);
			if (other != null && other != c)
				throw fail("400", str(other.get("userId")).equals(str(u.get("id"))) ? "该车牌您已经绑定" : "该车牌已被其他账号绑定，可申请找回");
			if (c.get("id") == null && db.filter("user_car", "userId", u.get("id")).size() >= maxCars(u))
				throw fail("400", "每个账号最多绑定" + maxCars(u) + "辆车");
			Map<String, Object> brand = db.find("car_item", "id", r.need("brandId"), "parent", "0"), model = db.find("car_item", "id", r.need("modelId"));
			if (brand == null || model == null || !str(model.get("parent")).equals(str(brand.get("id")))) throw fail("400", "请选择正确的品牌和型号");
			if (!str(c.get("carNum")).isEmpty() && !carNum.equals(c.get("carNum")))
				for (String t : new String[] { "golo_car", "user_park_card" })
					for (Map<String, Object> g : db.filter(t, "carNum", c.get("carNum"))) g.put("carNum", carNum);
			c.putAll(row("carNum", carNum, "licenseTime", r.p("licenseTime", ""), "brandId", r.p("brandId"), "modelId", r.p("modelId"),
					"carImg", r.p("carImg", ""), "driverLicenseImg", r.p("driverLicenseImg", "")));
			if (r.p("autoPay") != null) c.put("autoPay", "1".equals(r.p("autoPay")) ? "1" : "0");
			if (c.get("id") == null) {
				c.put("createTime", System.currentTimeMillis());
				db.insert("user_car", c);
				return ok("绑定成功");
			}
			return ok("修改成功");
		}, "/guantong/user/car/add.htm", "/guantong/user/car/update.htm");

		s.route(r -> data(carView(db, s, myCar(db, s.user(r), r.need("id")))), "/guantong/user/car/get.htm");

		s.route(r -> {
			Map<String, Object> c = myCar(db, s.user(r), r.need("id"));
			for (Map<String, Object> g : db.filter("golo_car", "carNum", c.get("carNum"))) db.delete("golo_car", g.get("id"));
			db.delete("user_car", c.get("id"));
			return ok("解绑成功");
		}, "/guantong/user/car/unbind.htm");

		s.route(r -> {
			Map<String, Object> u = s.user(r), c = db.find("user_car", "carNum", plate(r.need("carNum")));
			if (c == null) throw fail("400", "该车牌未被绑定，可直接添加");
			if (str(c.get("userId")).equals(str(u.get("id")))) throw fail("400", "该车牌已在您的账号下");
			if (db.find("car_find_back", "userId", u.get("id"), "carNum", c.get("carNum"), "status", "0") != null) throw fail("400", "已提交过找回申请，请等待审核");
			db.insert("car_find_back", row("userId", u.get("id"), "carNum", c.get("carNum"), "driverLicenseImg", r.need("driverLicenseImg"),
					"status", "0", "createTime", System.currentTimeMillis()));
			return ok("找回申请已提交");
		}, "/guantong/user/car/find_back.htm");

		s.route(r -> {
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> i : db.filter("car_item", "parent", r.p("parent", "0"))) l.add(row("id", str(i.get("id")), "name", i.get("name")));
			return page(l, r);
		}, "/guantong/basic/data/item/query_list.htm");

		// ---- monthly cards ----
		s.route(r -> {
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> c : newest(db.filter("user_park_card", "userId", s.user(r).get("id"), "status", r.p("status")))) {
				Map<String, Object> m = new LinkedHashMap<>(c), car = db.get("user_car", c.get("carId"));
				m.putAll(row("id", str(c.get("id")), "parkId", str(c.get("parkId")), "parkName", park(db, c.get("parkId")).get("name"),
						"carId", str(c.get("carId")), "carNum", car == null ? str(c.get("carNum")) : car.get("carNum"), "createTime", str(c.get("createTime")),
						"status", str(c.get("status")), "type", dec(c.get("type")).intValue()));
				l.add(m);
			}
			return page(l, r);
		}, "/guantong/user/park/card/query_list.htm");

		s.route(r -> {
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> t : db.filter("park_card", "parkId", park(db, r.need("parkId")).get("id")))
				l.add(row("id", str(t.get("id")), "type", str(t.get("type")), "amount", money(dec(t.get("amount")))));
			return page(l, r);
		}, "/guantong/park/card/query_list.htm");

		s.route(r -> {
			Map<String, Object> u = s.user(r), car = myCar(db, u, r.need("userCarId")), t = db.get("park_card", r.need("parkCardId"));
			if (t == null) throw fail("400", "月卡类型不存在");
			Map<String, Object> p = park(db, t.get("parkId")), c = db.find("user_park_card", "userId", u.get("id"), "carId", car.get("id"), "parkId", p.get("id"));
			boolean renew = r.path.endsWith("renewal.htm");
			if (!myParks(db, u).contains(p)) throw fail("400", "您未通过该停车场的认证");
			if (!renew && c != null) throw fail("400", "该车辆已办理此停车场的月卡，请续费");
			if (renew && c == null) throw fail("400", "该车辆未办理此停车场的月卡");
			LocalDate start;
			try { start = LocalDate.parse(r.need("startDate").substring(0, 10)); } catch (Exception e) { throw fail("400", "开始日期有误"); }
			// as the screens show it: end = start + the type's months; a renewal goes on from the old end (from today once expired)
			LocalDate today = LocalDate.now(), from = renew && LocalDate.parse(str(c.get("endDate"))).isAfter(today) ? LocalDate.parse(str(c.get("endDate"))) : today;
			if (!renew && start.isBefore(from)) throw fail("400", "开始日期不能早于今天");
			if (renew && start.isBefore(from)) start = from;
			int type = dec(t.get("type")).intValue();
			String end = start.plusMonths(type == 1 ? 1 : type == 2 ? 3 : type == 3 ? 6 : 12).toString();
			MerchantApi.pay(db, u, r.p("payPassword"), dec(t.get("amount")), (renew ? "月卡续费-" : "办理月卡-") + p.get("name"), "5");
			if (c == null) c = db.insert("user_park_card", row("userId", u.get("id"), "parkId", p.get("id"), "carId", car.get("id"), "carNum", car.get("carNum"),
					"startDate", start.toString(), "status", "1", "createTime", System.currentTimeMillis()));
			c.putAll(row("type", type, "endDate", end, "amount", money(dec(t.get("amount")))));
			return ok((renew ? "续费成功" : "办理成功") + "，有效期至" + end);
		}, "/guantong/user/park/card/add.htm", "/guantong/user/park/card/renewal.htm");

		// ---- parking records, coupons, invitations, invoices ----
		s.route(r -> {
			boolean stay = "1".equals(r.p("isStay"));
			long now = System.currentTimeMillis();
			List<Map<String, Object>> l = new ArrayList<>(), mine = new ArrayList<>();
			for (Map<String, Object> car : db.filter("user_car", "userId", s.user(r).get("id"))) mine.addAll(db.filter("park_log", "carNum", car.get("carNum")));
			for (Map<String, Object> g : newest(mine)) {
				if (stay != str(g.get("outTime")).isEmpty()) continue;
				Map<String, Object> m = new LinkedHashMap<>(g), p = park(db, g.get("parkId"));
				m.putAll(row("id", str(g.get("id")), "rn", String.valueOf(l.size() + 1), "parkName", p.get("name"), "currTime", now));
				if (stay) {
					m.remove("outTime"); // a number in the app's bean: not sent while the car stays
					boolean card = db.filter("user_park_card", "parkId", p.get("id"), "carNum", g.get("carNum")).stream()
							.anyMatch(c -> str(c.get("endDate")).compareTo(LocalDate.now().toString()) >= 0);
					long hours = (now - dec(g.get("inTime")).longValue() + 3599999) / 3600000;
					m.put("wholeMoney", card ? "0.00" : money(dec(p.get("pricePerHour")).multiply(BigDecimal.valueOf(hours))));
				}
				l.add(m);
			}
			return page(l, r);
		}, "/guantong/park/log/query_list.htm");

		s.route(r -> {
			String today = LocalDate.now().toString();
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> c : db.filter("park_coupon", "userId", s.user(r).get("id"))) {
				boolean used = "1".equals(str(c.get("used"))), expired = str(c.get("endDate")).compareTo(today) < 0;
				if ("1".equals(r.p("used")) ? used : "1".equals(r.p("expired")) ? !used && expired : !used && !expired)
					l.add(row("parkName", park(db, c.get("parkId")).get("name"), "startDate", c.get("startDate"), "endDate", c.get("endDate"),
							"amount", money(dec(c.get("amount")))));
			}
			return page(l, r);
		}, "/guantong/user/park/coupon/query_list.htm");

		s.route(r -> {
			Map<String, Object> u = s.user(r), p = park(db, r.need("parkId"));
			String carNum = plate(r.need("inviteCarNum")), visit = r.need("visitTime");
			if (!myParks(db, u).contains(p)) throw fail("400", "您不能邀请访客到该停车场");
			if (visit.compareTo(time("yyyy-MM-dd", System.currentTimeMillis())) < 0) throw fail("400", "到访时间不能早于今天");
			if (dec(parkView(db, p).get("freeNum")).intValue() <= 0) throw fail("400", "该停车场暂无空车位");
			db.insert("invite", row("userId", u.get("id"), "parkId", p.get("id"), "inviteCarNum", carNum, "visitTime", visit,
					"isTakePay", "1".equals(r.p("isTakePay")) ? "1" : "0", "welcomingWord", r.p("welcomingWord", ""), "sendoffWord", r.p("sendoffWord", ""),
					"createTime", System.currentTimeMillis()));
			return ok("邀请成功");
		}, "/guantong/invite/add.htm");

		s.route(r -> {
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> i : newest(db.filter("invite", "userId", s.user(r).get("id")))) {
				Map<String, Object> m = new LinkedHashMap<>(i);
				m.put("parkName", park(db, i.get("parkId")).get("name"));
				l.add(m);
			}
			return page(l, r);
		}, "/guantong/invite/query_list.htm");

		s.route(r -> {
			Map<String, Object> u = s.user(r);
			BigDecimal can = invoiceable(db, u);
			if (r.path.endsWith("get_amount.htm")) return data(row("amount", money(can)));
			BigDecimal amt = dec(r.need("amount"));
			if (amt.signum() <= 0 || amt.compareTo(can) > 0) throw fail("400", "开票金额不能超过可开票金额");
			db.insert("invoice", row("userId", u.get("id"), "title", r.need("title"), "amount", money(amt), "address", r.need("address"),
					"status", "0", "createTime", System.currentTimeMillis()));
			return ok("发票申请已提交");
		}, "/guantong/invoice/get_amount.htm", "/guantong/invoice/add.htm");

		// ---- OBD box (golo) ----
		s.route(r -> {
			Map<String, Object> u = s.user(r), car = db.find("user_car", "userId", u.get("id"), "carNum", plate(r.need("carNum")));
			if (car == null) throw fail("400", "请先绑定该车辆");
			if (db.find("golo_car", "carNum", car.get("carNum")) != null) throw fail("400", "该车辆已绑定OBD盒子");
			if (db.find("golo_car", "serialNo", r.need("serialNo")) != null) throw fail("400", "该OBD盒子已被绑定");
			if (!r.p("vin", "").isEmpty() && !r.p("vin").matches("[A-HJ-NPR-Z0-9]{17}")) throw fail("400", "车架号有误");
			db.insert("golo_car", row("userId", u.get("id"), "carNum", car.get("carNum"), "codeId", r.p("codeId", ""), "brandName", r.p("brandName", ""),
					"serialNo", r.p("serialNo"), "password", r.need("password"), "vin", r.p("vin", ""), "yearNum", r.p("yearNum", ""),
					"displacement", r.p("displacement", ""), "gearBoxType", r.p("gearBoxType", ""), "createTime", System.currentTimeMillis()));
			return ok("绑定成功");
		}, "/guantong/golo/user/car/add.htm");

		s.route(r -> data(row("isBinded", db.find("golo_car", "carNum", plate(r.need("carNum"))) != null)),
				"/guantong/golo/user/car/check_car_num_is_binded.htm");

		s.route(r -> {
			List<Object> l = new ArrayList<>();
			for (Map<String, Object> g : db.filter("golo_car", "userId", s.user(r).get("id"))) l.add(g.get("carNum"));
			return row("code", "200", "total", l.size(), "rows", l);
		}, "/guantong/golo/user/car/query_car_num_list.htm");

		s.route(r -> {
			Map<String, Object> g = golo(db, s.user(r), r.need("carNum"));
			List<Map<String, Object>> gps = db.filter("golo_gps", "carNum", g.get("carNum"));
			gps.sort((a, b) -> str(a.get("time")).compareTo(str(b.get("time"))));
			Map<String, Object> last = gps.isEmpty() ? row("longitude", "", "latitude", "") : gps.get(gps.size() - 1);
			return data(row("statisticsInfo", tripStats(db.filter("golo_trip", "carNum", g.get("carNum"))),
					"currGPS", row("longitude", str(last.get("longitude")), "latitude", str(last.get("latitude")))));
		}, "/guantong/golo/user/car/query_car_obd_info.htm");

		s.route(r -> {
			Map<String, Object> g = golo(db, s.user(r), r.need("carNum"));
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> t : db.filter("golo_trip", "carNum", g.get("carNum")))
				if (str(t.get("TripStartTime")).startsWith(r.need("date"))) l.add(t);
			l.sort((a, b) -> str(a.get("TripStartTime")).compareTo(str(b.get("TripStartTime"))));
			Map<String, Object> a = page(l, r);
			a.put("statisticsInfo", tripStats(l));
			return a;
		}, "/guantong/golo/user/car/query_trip_list.htm");

		s.route(r -> {
			Map<String, Object> g = golo(db, s.user(r), r.need("carNum"));
			String day = r.need("date"), from = day + " " + r.need("starttime"), to = day + " " + r.need("endtime");
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> p : db.filter("golo_gps", "carNum", g.get("carNum")))
				if (str(p.get("time")).compareTo(from) >= 0 && str(p.get("time")).compareTo(to) <= 0) l.add(p);
			l.sort((a, b) -> str(a.get("time")).compareTo(str(b.get("time"))));
			return page(l, r);
		}, "/guantong/golo/user/car/query_gps_info_list.htm");
	}

	static double dbl(Object v) {
		return dec(v).doubleValue();
	}

	/** The plate as bound: upper case, checked. */
	static String plate(String carNum) {
		String p = carNum.trim().toUpperCase();
		if (!p.matches(PLATE)) throw fail("400", "请填写正确的车辆号码");
		return p;
	}

	static int maxCars(Map<String, Object> u) {
		int n = dec(u.get("maxBindNum")).intValue();
		return n > 0 ? n : MAX_CARS;
	}

	static Map<String, Object> park(Store db, Object id) {
		Map<String, Object> p = db.get("park", id);
		if (p == null) throw fail("400", "停车场不存在");
		return p;
	}

	/** The park with its free spots: total less the cars staying now. */
	static Map<String, Object> parkView(Store db, Map<String, Object> p) {
		Map<String, Object> m = new LinkedHashMap<>(p);
		long staying = db.filter("park_log", "parkId", p.get("id")).stream().filter(g -> str(g.get("outTime")).isEmpty()).count();
		m.put("id", str(p.get("id")));
		m.put("freeNum", String.valueOf(Math.max(0, dec(p.get("totalNum")).longValue() - staying)));
		return m;
	}

	/** Smart parks of the gardens where the user's house is verified, and parks where the user holds a card. */
	static List<Map<String, Object>> myParks(Store db, Map<String, Object> u) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> p : db.filter("park", "isOwner", "1"))
			if (db.find("user_house", "userId", u.get("id"), "gardenId", p.get("gardenId"), "checked", "1") != null
					|| db.find("user_park_card", "userId", u.get("id"), "parkId", p.get("id")) != null) l.add(p);
		return l;
	}

	static Map<String, Object> myCar(Store db, Map<String, Object> u, String id) {
		Map<String, Object> c = db.get("user_car", id);
		if (c == null || !str(c.get("userId")).equals(str(u.get("id")))) throw fail("400", "车辆不存在");
		return c;
	}

	static Map<String, Object> carView(Store db, BackendServer s, Map<String, Object> c) {
		Map<String, Object> m = new LinkedHashMap<>(c), b = db.get("car_item", c.get("brandId")), md = db.get("car_item", c.get("modelId"));
		m.putAll(row("id", str(c.get("id")), "autoPay", str(c.get("autoPay")), "brandName", b == null ? "" : b.get("name"),
				"modelName", md == null ? "" : md.get("name"), "carImgKeyUrl", url(s, c.get("carImg")), "driverLicenseImgUrl", url(s, c.get("driverLicenseImg"))));
		return m;
	}

	/** A file key (as upload answers it) as its URL. */
	static String url(BackendServer s, Object key) {
		String k = str(key);
		return k.isEmpty() || k.startsWith("http") ? k : s.base() + "/files/" + k;
	}

	static Map<String, Object> golo(Store db, Map<String, Object> u, String carNum) {
		Map<String, Object> g = db.find("golo_car", "userId", u.get("id"), "carNum", plate(carNum));
		if (g == null) throw fail("400", "该车辆未绑定OBD盒子");
		return g;
	}

	static Map<String, Object> tripStats(List<Map<String, Object>> trips) {
		double km = 0, fuel = 0, sec = 0;
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd+HH:mm:ss");
		for (Map<String, Object> t : trips) {
			km += dbl(t.get("TripMileage"));
			fuel += dbl(t.get("FuelConsumption"));
			try { sec += (f.parse(str(t.get("TripEndTime"))).getTime() - f.parse(str(t.get("TripStartTime"))).getTime()) / 1000.0; } catch (Exception e) { }
		}
		return row("totalTripMileage", String.format("%.1f", km), "totalFuelConsumption", String.format("%.1f", fuel), "totalTripSecondTime",
				String.valueOf((long) sec), "avgFuelConsumption", km > 0 ? String.format("%.1f", fuel * 100 / km) : "0",
				"avgSpeed", sec > 0 ? String.format("%.1f", km * 3600 / sec) : "0");
	}

	/** Paid for parking (wallet rows of business 5, online parking fees) less the invoices asked. */
	static BigDecimal invoiceable(Store db, Map<String, Object> u) {
		BigDecimal n = BigDecimal.ZERO;
		for (Map<String, Object> w : db.filter("wallet_detail", "userId", u.get("id"), "businessType", "5")) n = n.subtract(dec(w.get("money")));
		for (Map<String, Object> c : db.filter("user_car", "userId", u.get("id")))
			for (Map<String, Object> g : db.filter("park_log", "carNum", c.get("carNum"))) n = n.add(dec(g.get("onlinePay")));
		for (Map<String, Object> i : db.filter("invoice", "userId", u.get("id"))) n = n.subtract(dec(i.get("amount")));
		return n.max(BigDecimal.ZERO);
	}
}
