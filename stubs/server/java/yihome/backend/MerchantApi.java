// Stand-in for the community backend: the endpoints of shops, the mall, orders and payment.
package yihome.backend;

import static yihome.backend.BackendServer.data;
import static yihome.backend.BackendServer.fail;
import static yihome.backend.BackendServer.ok;
import static yihome.backend.Store.page;
import static yihome.backend.Store.row;
import static yihome.backend.Store.str;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tables: shop (auditStatus "0" = not yet audited, isYihome "1" = the mall, actives [{activeName, categoId 1 amount off /
 * 2 rate / 3 free delivery, condition, discount}]), shop_type, shop_collect, shop_comment, shop_report, shop_ca, product
 * (merchantId: the mall's supplier shop), product_catego, product_comment, coupon, orders (orderStatus 1 unpaid, 2 paid,
 * 3 accepted, 4 delivering, 5 shipped, 6 done, -1 cancelled, -2 refused), order_item, order_log, order_pay, ccb_order (status "0" until notify.htm).
 * Reads users (balance, payPassword), address (userId, isDefault), garden, wallet_detail; points are the sum of the personal
 * centre's integral_detail.num (100 points = 1 yuan; spent and given back as rows of actionKey "ORDER").
 * Orders are priced here from the product rows; a wallet payment (execute_pay, businessType 1, attach {"orderId"})
 * pays its order when the order calls next run.
 */
final class MerchantApi {
	private static final Pattern ORDER_ID = Pattern.compile("\"orderId\"\\s*:\\s*\"?(\\w+)");
	private static final long MONTH = 30L * 24 * 3600 * 1000;

	static void register(BackendServer s) {
		Store db = s.store();
		// ---- shops ----
		s.route(r -> {
			String type = r.p("typeId", ""), key = r.p("key", ""), by = r.p("orderBy", "");
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> sh : db.table("shop"))
				if (visible(sh) && (type.isEmpty() || inType(db, sh, type)) && (str(sh.get("shopName")).contains(key)
						|| db.filter("product", "shopId", sh.get("id")).stream().anyMatch(p -> str(p.get("productName")).contains(key))))
					l.add(shopView(db, sh));
			if (!by.isEmpty()) {
				Comparator<Map<String, Object>> c = Comparator.comparing(m -> dec(m.get(by)));
				l.sort(by.equals("orderCount") || by.equals("shopStar") ? c.reversed() : c);
			}
			return page(l, r);
		}, "/guantong/shop/query_list.htm", "/api/shop/query_list.htm", "/service/shop/query_list.htm");

		s.route(r -> {
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> t : db.filter("shop_type", "parentTypeId", r.p("parentTypeId")))
				l.add(row("typeId", str(t.get("id")), "typeName", t.get("typeName"), "parentTypeId", str(t.get("parentTypeId")), "shopCount",
						String.valueOf(db.table("shop").stream().filter(sh -> visible(sh) && inType(db, sh, str(t.get("id")))).count())));
			return page(l, r);
		}, "/api/shop/type/query_simple_list.htm", "/app/shop/type/query_simple_list.htm");

		s.route(r -> {
			Map<String, Object> m = shopView(db, shop(db, r.need("shopId"))), a = data(m);
			a.put("openStatus", m.get("openStatus"));
			return a;
		}, "/guantong/shop/query_detail.htm");

		s.route(r -> data(row("shopStar", star(db, shop(db, r.need("shopId"))))), "/guantong/shop/query_star_score.htm");

		s.route(r -> {
			Map<String, Object> u = s.user(r), sh = shop(db, r.need("shopId")), c = db.find("shop_collect", "userId", u.get("id"), "shopId", sh.get("id"));
			if (r.path.endsWith("check_is_collected.htm")) return data(row("isCollected", String.valueOf(c != null)));
			if (r.path.endsWith("add.htm")) {
				if (c == null) db.insert("shop_collect", row("userId", u.get("id"), "shopId", sh.get("id"), "createTime", System.currentTimeMillis()));
				return ok("收藏成功");
			}
			if (c != null) db.delete("shop_collect", c.get("id"));
			return ok("已取消收藏");
		}, "/guantong/shop/collect/check_is_collected.htm", "/guantong/shop/collect/add.htm", "/guantong/shop/collect/delete.htm");

		s.route(r -> {
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> c : newest(db.filter("shop_comment", "shopId", shop(db, r.need("shopId")).get("id"))))
				l.add(row("rn", String.valueOf(l.size() + 1), "createTime", c.get("createTime"), "commenterName", nick(db, c.get("userId")),
						"star", str(c.get("star")), "commentInfo", c.get("commentInfo")));
			return page(l, r);
		}, "/guantong/shop/comment/query_list.htm");

		s.route(r -> data(stats(db.filter("shop_comment", "shopId", shop(db, r.need("shopId")).get("id")))),
				"/guantong/shop/comment/query_comment_statistical.htm");

		s.route(r -> {
			settle(db);
			Map<String, Object> u = s.user(r), sh = shop(db, r.need("shopId")), o = null;
			int star = Store.num(r.need("star"), 0);
			if (star < 1 || star > 5) throw fail("400", "请选择星星数");
			if (!r.p("orderId", "").isEmpty()) o = myOrder(db, u, r.p("orderId"));
			else for (Map<String, Object> x : db.filter("orders", "userId", u.get("id"), "shopId", sh.get("id"), "orderStatus", "6"))
				if (!"1".equals(str(x.get("isCommented")))) o = x;
			if (o == null || !"6".equals(str(o.get("orderStatus"))) || !str(o.get("shopId")).equals(str(sh.get("id"))))
				throw fail("400", "订单完成后才能评价");
			if ("1".equals(str(o.get("isCommented")))) throw fail("400", "该订单已评价");
			o.put("isCommented", "1");
			long now = System.currentTimeMillis();
			db.insert("shop_comment", row("shopId", sh.get("id"), "userId", u.get("id"), "orderId", o.get("id"), "star", star,
					"commentInfo", r.p("commentInfo", ""), "createTime", now));
			for (Map<String, Object> i : db.filter("order_item", "orderId", o.get("id")))
				db.insert("product_comment", row("productId", i.get("productId"), "userId", u.get("id"), "star", star,
						"commentInfo", r.p("commentInfo", ""), "attachment", "", "createTime", now));
			return ok("评价成功");
		}, "/guantong/shop/comment/add.htm");

		s.route(r -> {
			Map<String, Object> u = s.user(r), sh = shop(db, r.need("shopId"));
			db.insert("shop_report", row("userId", u.get("id"), "shopId", sh.get("id"), "categoId", r.need("categoId"), "phone", r.p("phone", ""),
					"note", r.need("note"), "pic", r.p("pic", ""), "createTime", System.currentTimeMillis()));
			return ok("举报成功，我们会尽快处理");
		}, "/guantong/shop/report/add.htm");

		// ---- open a shop ----
		s.route(r -> {
			Map<String, Object> u = s.user(r);
			String name = r.need("shopName");
			if (db.get("shop_type", r.need("typeId")) == null) throw fail("400", "门店类型不存在");
			if (db.get("garden", r.need("gardenId")) == null) throw fail("400", "门店所在小区不存在");
			for (String g : r.need("gardenIds").split(","))
				if (db.get("garden", g) == null) throw fail("400", "配送小区不存在");
			if (db.find("shop", "shopName", name) != null) throw fail("400", "门店名称已存在");
			Map<String, Object> sh = db.insert("shop", row("userId", u.get("id"), "shopName", name, "typeId", r.p("typeId"), "gardenId", r.p("gardenId"),
					"gardenIds", r.p("gardenIds"), "addr", r.p("addr", ""), "tel", r.need("tel"), "auditStatus", "0", "openStatus", "0",
					"createTime", System.currentTimeMillis()));
			return data(row("shopId", str(sh.get("id"))));
		}, "/service/shop/add.htm");

		s.route(r -> {
			Map<String, Object> u = s.user(r), sh = db.get("shop", r.need("shopId"));
			if (sh == null || !str(sh.get("userId")).equals(str(u.get("id")))) throw fail("400", "请先填写您的门店");
			if (!r.need("iDCard").matches("\\d{17}[\\dXx]")) throw fail("400", "身份证号码有误");
			if (!r.need("phone").matches("1\\d{10}")) throw fail("400", "手机号码有误");
			if (!r.p("email", "").isEmpty() && !r.p("email").matches("[^@\\s]+@[^@\\s]+\\.\\w+")) throw fail("400", "邮箱格式有误");
			if (db.find("shop_ca", "shopId", sh.get("id")) != null) throw fail("400", "该门店已提交认证");
			db.insert("shop_ca", row("userId", u.get("id"), "shopId", sh.get("id"), "realName", r.need("realName"), "phone", r.p("phone"),
					"iDCard", r.p("iDCard"), "email", r.p("email", ""), "iDCardPic", r.need("iDCardPic"), "kbisPic", r.need("kbisPic"),
					"status", "0", "createTime", System.currentTimeMillis()));
			return ok("认证资料已提交，请等待审核");
		}, "/service/shop/shopca/regist.htm");

		s.route(r -> {
			String url = r.need("file"), key = url.substring(url.lastIndexOf('/') + 1);
			return data(row("fileKey", key, "accessUrl", url));
		}, "/service/file/upload.htm");

		// ---- products ----
		s.route(r -> {
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> c : db.filter("product_catego", "shopId", shop(db, r.need("shopId")).get("id")))
				l.add(row("categoId", str(c.get("id")), "categoName", c.get("categoName")));
			return page(l, r);
		}, "/guantong/shop/product/catego/query_list.htm");

		s.route(r -> {
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> p : db.filter("product", "shopId", shop(db, r.need("shopId")).get("id"), "categoId", r.p("categoId")))
				if (onSale(p) && str(p.get("productName")).contains(r.p("productName", ""))) l.add(productView(db, p));
			if ("monthSalesCount".equals(r.p("orderBy"))) l.sort(Comparator.comparing((Map<String, Object> m) -> dec(m.get("monthSalesCount"))).reversed());
			return page(l, r);
		}, "/guantong/shop/product/query_list.htm");

		s.route(r -> {
			Map<String, Object> mall = db.find("shop", "isYihome", "1");
			if (mall == null) throw fail("400", "暂无商品");
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> p : db.filter("product", "shopId", mall.get("id"), "isHome", "1"))
				if (onSale(p)) l.add(productView(db, p));
			Map<String, Object> a = page(l, r);
			a.put("shopId", str(mall.get("id")));
			return a;
		}, "/guantong/shop/product/query_yihome_product_list.htm");

		s.route(r -> {
			for (Map<String, Object> p : db.filter("product", "isObd", "1"))
				if (onSale(p)) return data(productView(db, p));
			throw fail("400", "暂无OBD商品");
		}, "/guantong/shop/product/query_obd_product.htm");

		s.route(r -> {
			Map<String, Object> p = product(db, r.need("productId")), m = productView(db, p);
			m.put("commentStatistics", List.of(stats(db.filter("product_comment", "productId", p.get("id")))));
			m.put("userIconURLPrefix", "");
			return data(m);
		}, "/guantong/shop/product/query_detail.htm");

		s.route(r -> {
			Map<String, Object> p = product(db, r.need("productId"));
			String like = r.p("clickLike", "");
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> c : newest(db.filter("product_comment", "productId", p.get("id")))) {
				int st = dec(c.get("star")).intValue();
				if (like.equals("1") && st < 4 || like.equals("2") && st != 3 || like.equals("3") && st > 2
						|| "1".equals(r.p("hasPic")) && str(c.get("attachment")).isEmpty()) continue;
				Map<String, Object> u = db.get("users", c.get("userId"));
				l.add(row("icon", u == null ? "" : str(u.get("iconUrl")), "nickname", nick(db, c.get("userId")), "commentInfo", c.get("commentInfo"),
						"createTime", time("yyyy-MM-dd HH:mm", c.get("createTime")), "productName", p.get("productName"), "attachment", str(c.get("attachment"))));
			}
			Map<String, Object> a = page(l, r);
			a.put("userIconURLPrefix", "");
			return a;
		}, "/guantong/shop/product/like/query_list.htm");

		// ---- orders ----
		s.route(r -> {
			Map<String, Object> sh = shop(db, r.need("shopId"));
			return data(quote(db, s.user(r), sh, r.need("productsDetail")));
		}, "/guantong/order/accounting_order.htm");

		s.route(r -> {
			settle(db);
			Map<String, Object> u = s.user(r), sh = shop(db, r.need("shopId")), q = quote(db, u, sh, r.need("productsDetail")),
					a = address(db, u, r.need("addrId"));
			if (a == null) throw fail("400", "请添加收货地址");
			if (!"1".equals(str(sh.get("openStatus")))) throw fail("400", "商家休息中，暂不接单");
			List<Map<String, Object>> acts = new ArrayList<>(maps(q.get("orderActives"))), used = new ArrayList<>();
			BigDecimal real = dec(q.get("totalAmount")).subtract(dec(q.get("preferentialAmount")));
			for (String cd : r.p("couponDetail", "").split(","))
				for (Map<String, Object> g : maps(q.get("merchantOrders")))
					for (Map<String, Object> c : maps(g.get("coupons")))
						if (cd.equals(c.get("couponId") + "_" + g.get("merchantId")) && !used.contains(c)) {
							BigDecimal off = dec(c.get("couponAmt")).min(dec(g.get("totalAmt")));
							real = real.subtract(off);
							used.add(c);
							acts.add(row("result", money(off), "categoId", 1, "activeName", c.get("title")));
						}
			BigDecimal pts = "1".equals(r.p("isOpen")) && "1".equals(q.get("integralOpen")) ? dec(q.get("integralPayAmt")).min(real.max(BigDecimal.ZERO)) : BigDecimal.ZERO;
			if (pts.signum() > 0) acts.add(row("result", money(pts), "categoId", 0, "activeName", "积分抵扣"));
			real = real.subtract(pts).max(BigDecimal.ZERO);
			List<String> ids = new ArrayList<>();
			for (Map<String, Object> c : used) {
				db.get("coupon", c.get("couponId")).put("used", "1");
				ids.add(str(c.get("couponId")));
			}
			if (pts.signum() > 0) points(db, u, -pts.movePointRight(2).longValue(), "订单积分抵扣");
			long now = System.currentTimeMillis();
			Map<String, Object> o = db.insert("orders", row("userId", u.get("id"), "shopId", sh.get("id"), "orderType", q.get("orderType"),
					"orderStatus", "1", "totalAmt", q.get("totalAmount"), "deliveryAmt", q.get("deliveryAmt"), "realAmt", money(real),
					"integralAmt", money(pts), "couponIds", String.join(",", ids), "actives", acts, "address", row("contactName", a.get("contactName"),
							"contactPhone", a.get("contactPhone"), "address", str(a.get("provinceName")) + str(a.get("cityName")) + str(a.get("countyName"))
									+ str(a.get("gardenName")) + str(a.get("addr"))),
					"remark", r.p("remark", ""), "payWay", "", "isCommented", "0", "reason", "", "createTime", now));
			o.put("orderNo", time("yyyyMMddHHmmss", now) + o.get("id"));
			for (Map<String, Object> g : maps(q.get("merchantOrders")))
				for (Map<String, Object> p : maps(g.get("products"))) {
					Map<String, Object> i = new LinkedHashMap<>(p);
					i.put("orderId", o.get("id"));
					i.put("merchantId", g.get("merchantId"));
					db.insert("order_item", i);
				}
			move(db, o, "1", "订单已提交", "请尽快完成支付");
			if (real.signum() == 0) {
				o.put("payWay", "积分抵扣");
				move(db, o, "2", "支付成功", "等待商家接单");
			}
			return data(row("orderId", str(o.get("id")), "totalAmt", q.get("totalAmount"), "orderAmount", money(real), "orderType", q.get("orderType"),
					"realAmt", money(real)));
		}, "/guantong/order/add.htm");

		s.route(r -> {
			settle(db);
			Map<String, Object> u = s.user(r);
			String st = r.p("orderStatus", "0"), done = r.p("isComplete", "");
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, Object> o : newest(db.filter("orders", "userId", u.get("id")))) {
				int os = dec(o.get("orderStatus")).intValue();
				if (!st.isEmpty() && !"0".equals(st) && !st.equals(String.valueOf(os)) || "0".equals(done) && (os < 1 || os > 5)
						|| "1".equals(done) && os >= 1 && os <= 5) continue;
				Map<String, Object> sh = shopOf(db, o);
				l.add(row("orderId", str(o.get("id")), "orderStatus", String.valueOf(os), "shopId", str(o.get("shopId")), "shopName", sh.get("shopName"),
						"logoPic", sh.get("logoPic"), "totalAmt", o.get("realAmt"), "createTime", str(o.get("createTime")),
						"isCommented", str(o.get("isCommented")), "reason", o.get("reason")));
			}
			return page(l, r);
		}, "/guantong/order/query_list.htm");

		s.route(r -> {
			settle(db);
			Map<String, Object> o = myOrder(db, s.user(r), r.need("orderId")), sh = shopOf(db, o);
			List<Map<String, Object>> items = new ArrayList<>();
			for (Map<String, Object> i : db.filter("order_item", "orderId", o.get("id")))
				items.add(row("productName", i.get("productName"), "price", dec(i.get("price")).doubleValue(), "num", dec(i.get("num")).intValue()));
			return data(row("shopId", str(o.get("shopId")), "shopName", sh.get("shopName"), "logoPic", sh.get("logoPic"), "deliveryBy", sh.get("deliveryBy"),
					"orderNo", o.get("orderNo"), "payWay", str(o.get("payWay")).isEmpty() ? "未支付" : o.get("payWay"), "createTime", o.get("createTime"),
					"realAmt", dec(o.get("realAmt")).doubleValue(), "totalAmt", dec(o.get("totalAmt")).doubleValue(),
					"orderStatus", dec(o.get("orderStatus")).intValue(), "address", o.get("address"), "orderProducts", items,
					"orderActives", maps(o.get("actives"))));
		}, "/guantong/order/query_detail.htm");

		s.route(r -> {
			settle(db);
			return page(db.filter("order_log", "orderId", myOrder(db, s.user(r), r.need("orderId")).get("id")), r);
		}, "/guantong/order/info/query_list.htm");

		s.route(r -> {
			settle(db);
			Map<String, Object> u = s.user(r), o = myOrder(db, u, r.need("orderId"));
			String st = str(o.get("orderStatus"));
			if (!st.equals("1") && !st.equals("2")) throw fail("400", "商家已接单，订单不能取消");
			if (st.equals("2")) wallet(db, u, dec(o.get("realAmt")), "订单退款", "");
			for (String c : str(o.get("couponIds")).split(","))
				if (db.get("coupon", c) != null) db.get("coupon", c).put("used", "0");
			if (dec(o.get("integralAmt")).signum() > 0) points(db, u, dec(o.get("integralAmt")).movePointRight(2).longValue(), "订单取消，退回积分");
			o.put("reason", r.p("reason", ""));
			o.put("reasonId", r.p("reasonId", ""));
			move(db, o, "-1", "订单已取消", r.p("reason", ""));
			return ok(st.equals("2") ? "订单已取消，款项已退回钱包" : "订单已取消");
		}, "/guantong/order/cancel_order.htm");

		s.route(r -> {
			settle(db);
			Map<String, Object> o = myOrder(db, s.user(r), r.need("orderId"));
			int st = dec(o.get("orderStatus")).intValue();
			if (st < 3 || st > 5) throw fail("400", "订单尚未发货，不能确认收货");
			move(db, o, "6", "已确认收货", "订单已完成，欢迎评价");
			return ok("已确认收货");
		}, "/guantong/order/affirm_order_goods.htm");

		s.route(r -> {
			Map<String, Object> u = s.user(r);
			for (Map<String, Object> a : db.filter("address", "userId", u.get("id")))
				if ("1".equals(str(a.get("isDefault")))) return data(addrView(db, a));
			List<Map<String, Object>> l = db.filter("address", "userId", u.get("id"));
			return l.isEmpty() ? ok("暂无收货地址") : data(addrView(db, l.get(0)));
		}, "/guantong/user/addr/query_default_addr.htm");

		// ---- bank card payment: the bank's page shows the trade and pays nothing; the bank confirms by calling notify.htm ----
		s.route(r -> {
			Map<String, Object> u = s.user(r);
			BigDecimal amt = dec(r.need("amount"));
			if (amt.signum() <= 0) throw fail("400", "支付金额有误");
			Map<String, Object> t = db.insert("ccb_order", row("userId", u.get("id"), "amount", money(amt), "businessType", r.p("businessType", ""),
					"attach", r.p("attach", ""), "description", r.p("productName", ""), "status", "0", "createTime", System.currentTimeMillis()));
			t.put("tradeNO", "CCB" + t.get("createTime") + t.get("id"));
			return ok("", "amount", t.get("amount"), "description", t.get("description"), "tradeNO", t.get("tradeNO"),
					"url", s.base() + "/guantong/ccb/pay/bank_page.htm?tradeNO=" + t.get("tradeNO"));
		}, "/guantong/ccb/pay/create_order.htm");

		s.route(r -> {
			Map<String, Object> t = db.find("ccb_order", "tradeNO", r.need("tradeNO"));
			if (t == null) throw fail("400", "交易不存在");
			return "<html><head><meta charset=\"utf-8\"><title>银行卡支付</title></head><body><h3>银行卡支付</h3><p>金额 ￥" + t.get("amount")
					+ "</p><p>" + t.get("description") + "</p><p>交易号 " + t.get("tradeNO") + "</p><p>" + ("1".equals(t.get("status")) ? "已支付" : "未支付")
					+ "</p></body></html>";
		}, "/guantong/ccb/pay/bank_page.htm");

		s.route(r -> {
			settle(db);
			Map<String, Object> t = db.find("ccb_order", "tradeNO", r.need("tradeNO")), u = t == null ? null : db.get("users", t.get("userId"));
			if (u == null) throw fail("400", "交易不存在");
			if ("1".equals(t.get("status"))) return ok("已支付");
			t.put("status", "1");
			Matcher m = ORDER_ID.matcher(str(t.get("attach")));
			if ("1".equals(t.get("businessType")) && m.find()) paid(db, u, m.group(1), dec(t.get("amount")), "银行卡支付");
			else wallet(db, u, dec(t.get("amount")), "钱包充值", "3");
			return ok("支付成功");
		}, "/guantong/ccb/pay/notify.htm");
	}

	// ---- money ----

	static BigDecimal dec(Object v) {
		try { return new BigDecimal(str(v).trim()); } catch (NumberFormatException e) { return BigDecimal.ZERO; }
	}

	static String money(BigDecimal b) {
		return b.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** Pays from the wallet: the pay password (MD5 hex as the app sends it) and the balance checked, a wallet_detail row written. */
	static void pay(Store db, Map<String, Object> u, String payPassword, BigDecimal amount, String what, String businessType) {
		String pay = str(u.get("payPassword"));
		if (pay.isEmpty()) throw fail("400", "请先设置支付密码");
		if (!pay.equalsIgnoreCase(payPassword == null ? "" : payPassword)) throw fail("400", "支付密码错误");
		if (amount.signum() <= 0) throw fail("400", "支付金额有误");
		if (dec(u.get("balance")).compareTo(amount) < 0) throw fail("400", "余额不足");
		wallet(db, u, amount.negate(), what, businessType);
	}

	/** Money into (+) or out of (-) the wallet, with its wallet_detail row. */
	static void wallet(Store db, Map<String, Object> u, BigDecimal amount, String what, String businessType) {
		u.put("balance", money(dec(u.get("balance")).add(amount)));
		long now = System.currentTimeMillis();
		db.insert("wallet_detail", row("userId", u.get("id"), "description", what, "money", (amount.signum() > 0 ? "+" : "") + money(amount),
				"tradeNo", "YH" + now, "status", "1", "createTime", now, "businessType", businessType, "attach", ""));
	}

	/** Wallet payments of orders not yet seen: each pays its order. */
	static void settle(Store db) {
		for (Map<String, Object> w : new ArrayList<>(db.table("wallet_detail"))) {
			Matcher m = ORDER_ID.matcher(str(w.get("attach")));
			if (!"1".equals(str(w.get("businessType"))) || !m.find() || db.find("order_pay", "walletId", w.get("id")) != null) continue;
			db.insert("order_pay", row("walletId", w.get("id"), "orderId", m.group(1), "amount", money(dec(w.get("money")).negate())));
			Map<String, Object> u = db.get("users", w.get("userId"));
			if (u != null) paid(db, u, m.group(1), dec(w.get("money")).negate(), "钱包支付");
		}
	}

	/** A payment for the order: the user's unpaid order of at most that amount is paid and any excess goes back to the wallet; any other payment goes back whole. */
	static void paid(Store db, Map<String, Object> u, String orderId, BigDecimal amt, String way) {
		Map<String, Object> o = db.get("orders", orderId);
		BigDecimal back = amt;
		if (o != null && str(o.get("userId")).equals(str(u.get("id"))) && "1".equals(str(o.get("orderStatus"))) && amt.compareTo(dec(o.get("realAmt"))) >= 0) {
			o.put("payWay", way);
			move(db, o, "2", "支付成功", "等待商家接单");
			back = amt.subtract(dec(o.get("realAmt")));
		}
		if (back.signum() > 0) wallet(db, u, back, "订单退款", "");
	}

	/** Points spent (-) or given back (+), as rows of the personal centre's integral_detail. */
	static void points(Store db, Map<String, Object> u, long n, String what) {
		db.insert("integral_detail", row("userId", u.get("id"), "actionKey", "ORDER", "num", n, "description", what, "createTime", System.currentTimeMillis()));
	}

	// ---- shops, products, orders ----

	static boolean visible(Map<String, Object> sh) {
		return !"0".equals(str(sh.get("auditStatus")));
	}

	static Map<String, Object> shop(Store db, String id) {
		Map<String, Object> sh = db.get("shop", id);
		if (sh == null || !visible(sh)) throw fail("400", "商家不存在");
		return sh;
	}

	static Map<String, Object> shopOf(Store db, Map<String, Object> o) {
		Map<String, Object> sh = db.get("shop", o.get("shopId"));
		return sh == null ? new LinkedHashMap<>() : sh;
	}

	/** The shop's type is the type or one of its sub-types. */
	static boolean inType(Store db, Map<String, Object> sh, String type) {
		Map<String, Object> t = db.get("shop_type", sh.get("typeId"));
		return type.equals(str(sh.get("typeId"))) || t != null && type.equals(str(t.get("parentTypeId")));
	}

	/** Average of the shop's comments, else the shop's own star. */
	static String star(Store db, Map<String, Object> sh) {
		List<Map<String, Object>> l = db.filter("shop_comment", "shopId", sh.get("id"));
		return l.isEmpty() ? str(sh.get("shopStar")) : String.format("%.1f", l.stream().mapToDouble(c -> dec(c.get("star")).doubleValue()).average().orElse(0));
	}

	static boolean sold(Store db, Object orderId) {
		Map<String, Object> o = db.get("orders", orderId);
		int st = o == null ? 0 : dec(o.get("orderStatus")).intValue();
		return st >= 2 && System.currentTimeMillis() - dec(o.get("createTime")).longValue() < MONTH;
	}

	static Map<String, Object> shopView(Store db, Map<String, Object> sh) {
		Map<String, Object> m = new LinkedHashMap<>(sh);
		m.remove("userId");
		m.put("shopId", str(sh.get("id")));
		m.put("shopStar", star(db, sh));
		m.put("orderCount", str(dec(sh.get("orderCount")).longValue() + db.filter("orders", "shopId", sh.get("id")).stream().filter(o -> sold(db, o.get("id"))).count()));
		return m;
	}

	static boolean onSale(Map<String, Object> p) {
		return !"0".equals(str(p.get("status")));
	}

	static Map<String, Object> product(Store db, String id) {
		Map<String, Object> p = db.get("product", id);
		if (p == null || !onSale(p)) throw fail("400", "商品已下架");
		return p;
	}

	static Map<String, Object> productView(Store db, Map<String, Object> p) {
		Map<String, Object> m = new LinkedHashMap<>(p);
		long n = dec(p.get("monthSalesCount")).longValue();
		for (Map<String, Object> i : db.filter("order_item", "productId", p.get("id")))
			if (sold(db, i.get("orderId"))) n += dec(i.get("num")).longValue();
		m.put("productId", str(p.get("id")));
		m.put("shopId", str(p.get("shopId")));
		m.put("price", money(dec(p.get("price"))));
		m.put("monthSalesCount", String.valueOf(n));
		return m;
	}

	static Map<String, Object> stats(List<Map<String, Object>> l) {
		int g = 0, m = 0, b = 0, p = 0;
		for (Map<String, Object> c : l) {
			int st = dec(c.get("star")).intValue();
			if (st >= 4) g++; else if (st == 3) m++; else b++;
			if (!str(c.get("attachment")).isEmpty()) p++;
		}
		return row("goodCount", g, "midCount", m, "badCount", b, "allCount", l.size(), "picCount", p);
	}

	static Map<String, Object> myOrder(Store db, Map<String, Object> u, String id) {
		Map<String, Object> o = db.get("orders", id);
		if (o == null || !str(o.get("userId")).equals(str(u.get("id")))) throw fail("400", "订单不存在");
		return o;
	}

	/** Moves the order to the status and logs the step. */
	static void move(Store db, Map<String, Object> o, String status, String info, String note) {
		o.put("orderStatus", status);
		db.insert("order_log", row("orderId", o.get("id"), "statusInfo", info, "note", note, "createTime", System.currentTimeMillis()));
	}

	/**
	 * Prices the cart "productId_num,..." of the shop from the product rows: goods, delivery, the shop's actives (the best
	 * amount off, rates, free delivery), the points that may pay; the mall groups its products by merchant with the user's coupons.
	 */
	static Map<String, Object> quote(Store db, Map<String, Object> u, Map<String, Object> sh, String detail) {
		boolean mall = "1".equals(str(sh.get("isYihome")));
		Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<>();
		for (String it : detail.split(",")) {
			String[] kv = it.split("_");
			Map<String, Object> p = product(db, kv[0]);
			int n = kv.length > 1 ? Store.num(kv[1], 0) : 0;
			if (!str(p.get("shopId")).equals(str(sh.get("id")))) throw fail("400", "商品不属于该商家");
			if (n < 1) throw fail("400", "商品数量有误");
			String mid = mall && !str(p.get("merchantId")).isEmpty() ? str(p.get("merchantId")) : str(sh.get("id"));
			groups.computeIfAbsent(mid, k -> new ArrayList<>()).add(row("productId", str(p.get("id")), "picUrl", str(p.get("picUrl")),
					"productName", p.get("productName"), "price", money(dec(p.get("price"))), "num", String.valueOf(n)));
		}
		BigDecimal total = BigDecimal.ZERO, pref = BigDecimal.ZERO, delivery = BigDecimal.ZERO;
		int count = 0;
		List<Map<String, Object>> orders = new ArrayList<>(), acts = new ArrayList<>();
		for (Map.Entry<String, List<Map<String, Object>>> e : groups.entrySet()) {
			Map<String, Object> m = db.get("shop", e.getKey());
			BigDecimal goods = BigDecimal.ZERO, del = dec(m.get("deliveryAmt")), best = BigDecimal.ZERO;
			int n = 0;
			for (Map<String, Object> p : e.getValue()) {
				goods = goods.add(dec(p.get("price")).multiply(dec(p.get("num"))));
				n += dec(p.get("num")).intValue();
			}
			// 起送价与应用一致：商品加配送费
			if (!mall && goods.add(del).compareTo(dec(m.get("startingPrice"))) < 0) throw fail("400", "未达到起送价￥" + money(dec(m.get("startingPrice"))));
			Map<String, Object> bestAct = null;
			for (Map<String, Object> a : mall ? new ArrayList<Map<String, Object>>() : maps(m.get("actives"))) {
				int c = dec(a.get("categoId")).intValue();
				if (goods.compareTo(dec(a.get("condition"))) < 0) continue;
				BigDecimal off = c == 1 ? dec(a.get("discount")) : c == 2 ? goods.multiply(BigDecimal.ONE.subtract(dec(a.get("discount")))) : c == 3 ? del : BigDecimal.ZERO;
				Map<String, Object> act = row("result", money(off), "categoId", c, "activeName", a.get("activeName"));
				if (c != 1 && off.signum() > 0) acts.add(act);
				if (c != 1) pref = pref.add(off);
				if (c == 1 && off.compareTo(best) > 0) { best = off; bestAct = act; }
			}
			if (bestAct != null) { acts.add(bestAct); pref = pref.add(best); }
			List<Map<String, Object>> cs = new ArrayList<>();
			for (Map<String, Object> c : db.filter("coupon", "userId", u.get("id"), "merchantId", e.getKey()))
				if (mall && !"1".equals(str(c.get("used"))) && goods.compareTo(dec(c.get("condition"))) >= 0 && str(c.get("endDate")).compareTo(time("yyyy-MM-dd", System.currentTimeMillis())) >= 0)
					cs.add(row("couponId", str(c.get("id")), "title", c.get("title"), "picUrl", str(c.get("picUrl")), "couponAmt", money(dec(c.get("couponAmt"))),
							"instructions", c.get("instructions")));
			cs.sort(Comparator.comparing((Map<String, Object> c) -> dec(c.get("couponAmt"))).reversed());
			orders.add(row("merchantId", e.getKey(), "merchantName", m.get("shopName"), "deliveryAmount", money(del), "totalAmt", money(goods.add(del)),
					"productNum", String.valueOf(n), "couponIconUri", "", "coupon", cs.isEmpty() ? -1 : 0, "products", e.getValue(), "coupons", cs));
			total = total.add(goods).add(del);
			delivery = delivery.add(del);
			count += n;
		}
		pref = pref.min(total);
		long points = 0;
		for (Map<String, Object> d : db.filter("integral_detail", "userId", u.get("id"))) points += dec(d.get("num")).longValue();
		BigDecimal pts = BigDecimal.valueOf(Math.max(0, points)).movePointLeft(2).min(total.subtract(pref));
		return row("orderType", mall ? "1" : "2", "deliveryBy", sh.get("deliveryBy"), "deliveryAmt", money(delivery), "totalAmount", money(total),
				"preferentialAmount", money(pref), "integralOpen", pts.signum() > 0 ? "1" : "0", "integralPayAmt", money(pts),
				"msg", "可用" + pts.movePointRight(2).longValue() + "积分抵扣" + money(pts) + "元", "realPayAmount", money(total.subtract(pref).subtract(pts)),
				"orderActives", acts, "merchantOrders", orders, "totalProdocutNum", String.valueOf(count));
	}

	/** The user's address by id (or addrId), as the address screens keep it. */
	static Map<String, Object> address(Store db, Map<String, Object> u, String id) {
		for (Map<String, Object> a : db.filter("address", "userId", u.get("id")))
			if (id.equals(str(a.get("id"))) || id.equals(str(a.get("addrId")))) return addrView(db, a);
		return null;
	}

	static Map<String, Object> addrView(Store db, Map<String, Object> a) {
		Map<String, Object> m = new LinkedHashMap<>(a), g = db.get("garden", a.get("gardenId"));
		m.put("addrId", str(a.get("addrId")).isEmpty() ? str(a.get("id")) : str(a.get("addrId")));
		if (str(a.get("gardenName")).isEmpty() && g != null) m.put("gardenName", g.get("gardenName"));
		return m;
	}

	// ---- small ----

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> maps(Object o) {
		return o instanceof List ? (List<Map<String, Object>>) o : new ArrayList<>();
	}

	static List<Map<String, Object>> newest(List<Map<String, Object>> l) {
		l.sort(Comparator.comparing((Map<String, Object> m) -> dec(m.get("createTime"))).reversed());
		return l;
	}

	static String nick(Store db, Object userId) {
		Map<String, Object> u = db.get("users", userId);
		return u == null ? "" : str(u.get("nickname"));
	}

	static String time(String pattern, Object millis) {
		return new SimpleDateFormat(pattern).format(new Date(dec(millis).longValue()));
	}
}
