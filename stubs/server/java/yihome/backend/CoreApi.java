// Stand-in for the community backend: the core endpoints (version, login and token, register, verify codes, pay password and wallet pay).
package yihome.backend;

import static yihome.backend.BackendServer.data;
import static yihome.backend.BackendServer.fail;
import static yihome.backend.BackendServer.ok;
import static yihome.backend.Store.row;
import static yihome.backend.Store.str;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Tables: users, user_house, version, verify_code, wallet_detail. Passwords and pay passwords are MD5 hex as the app sends them. */
final class CoreApi {
	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(BackendServer s) {
		Store db = s.store();
		s.route(r -> {
			List<Map<String, Object>> l = db.filter("version", "terminalType", r.p("terminalType"));
			if (l.isEmpty()) throw fail("400", "没有版本信息");
			return data(l.get(l.size() - 1));
		}, "/app/version/query_version_by_terminal_type.htm");

		s.route(r -> {
			Map<String, Object> u = db.find("users", "username", r.need("username"));
			if (u == null || !r.p("password", "").equalsIgnoreCase(str(u.get("password")))) throw fail("401", "用户名或密码错误");
			s.openSession(r, u, r.p("deviceNum", ""));
			Map<String, Object> answer = userView(db, u, "登录成功");
			u.put("firstLogin", false);
			return answer;
		}, "/app/user/login.htm", "/guantong/user/login.htm");

		s.route(r -> userView(db, s.tokenUser(s.token(r)), "在线"), "/guantong/user/check_login_token.htm");

		s.route(r -> data(row("hasPayPassword", !str(s.user(r).get("payPassword")).isEmpty())),
				"/guantong/user/is_has_pay_password.htm");

		s.route(r -> {
			Map<String, Object> u = s.user(r);
			String pay = str(u.get("payPassword"));
			if (pay.isEmpty()) throw fail("400", "请先设置支付密码");
			if (!pay.equalsIgnoreCase(r.p("payPassword", ""))) throw fail("400", "支付密码错误");
			BigDecimal amount = new BigDecimal(r.need("amount")).setScale(2, RoundingMode.HALF_UP);
			BigDecimal balance = new BigDecimal(str(u.get("balance")).isEmpty() ? "0" : str(u.get("balance")));
			if (amount.signum() <= 0) throw fail("400", "支付金额有误");
			if (balance.compareTo(amount) < 0) throw fail("400", "余额不足");
			u.put("balance", balance.subtract(amount).setScale(2, RoundingMode.HALF_UP).toPlainString());
			long now = System.currentTimeMillis();
			db.insert("wallet_detail", row("userId", u.get("id"), "description", "钱包支付", "money", "-" + amount.toPlainString(),
					"tradeNo", "YH" + now, "status", "1", "createTime", now, "businessType", r.p("businessType", ""),
					"attach", r.p("attach", "")));
			return ok("支付成功");
		}, "/guantong/wallet/pay/execute_pay.htm");

		s.route(r -> ok("", "isExists", String.valueOf(db.find("users", "username", r.need("username")) != null)),
				"/api/user/check_exists.htm");

		s.route(r -> {
			String mobile = r.need("mobile"), code = String.format("%06d", RANDOM.nextInt(1000000));
			Map<String, Object> v = db.find("verify_code", "mobile", mobile);
			if (v == null) v = db.insert("verify_code", row("mobile", mobile));
			v.put("code", code);
			v.put("createTime", System.currentTimeMillis());
			// The code is only printed on this server's console, so nothing reaches the phone; a
			// real SMS or voice service delivers it to the mobile.
			System.out.println("[backend] verify code for " + mobile + ": " + code + (r.path.contains("voice") ? " (voice)" : " (SMS)"));
			return ok("验证码已发送");
		}, "/api/sms/send_verify_code.htm", "/api/sms/send_voice_verify_code.htm",
				"/guantong/sms/send_verify_code.htm", "/guantong/sms/send_voice_verify_code.htm");

		s.route(r -> {
			String username = r.need("username"), password = r.need("password");
			if (db.find("users", "username", username) != null) throw fail("400", "您的账号已存在");
			useCode(db, username, r.need("verifyCode"));
			db.insert("users", row("username", username, "password", password, "nickname", username, "iconUrl", "",
					"backgroundPic", "", "payPassword", "", "balance", "0.00", "firstLogin", true,
					"createTime", System.currentTimeMillis()));
			return ok("注册成功");
		}, "/api/user/regist.htm");

		// 注册页的“服务条款”
		s.route(r -> "<html><head><meta charset=\"utf-8\"><title>服务条款</title></head><body><h3>益通百通服务条款</h3>"
				+ "<p>本页由后台替身提供；正式条款以运营方发布的为准。</p></body></html>", "/api/agreement.jsp");

		s.route(r -> {
			String mobile = r.need("mobile"), password = r.need("password");
			Map<String, Object> u = db.find("users", "username", mobile);
			if (u == null) throw fail("400", "该手机号未注册");
			useCode(db, mobile, r.need("verifyCode"));
			u.put("password", password);
			return ok("密码重置成功");
		}, "/guantong/user/reset_password.htm");
	}

	/** Checks the code sent to the mobile and uses it up. */
	private static void useCode(Store db, String mobile, String code) {
		Map<String, Object> v = db.find("verify_code", "mobile", mobile);
		if (v == null || !code.equals(str(v.get("code")))) throw fail("400", "验证码错误");
		db.delete("verify_code", v.get("id"));
	}

	/** The user as the app keeps it (no secrets), with the house in use (user_house usingStatus "1", else the first). */
	static Map<String, Object> userView(Store db, Map<String, Object> u, String msg) {
		Map<String, Object> m = ok(msg);
		m.putAll(u);
		for (String k : new String[] { "password", "payPassword", "deviceNum" }) m.remove(k);
		Map<String, Object> h = db.find("user_house", "userId", u.get("id"), "usingStatus", "1");
		if (h == null) h = db.find("user_house", "userId", u.get("id"));
		if (h == null) h = new LinkedHashMap<>();
		for (String k : new String[] { "GardenId", "GardenName", "HouseId", "HouseName" })
			m.put("using" + k, str(h.get(k.substring(0, 1).toLowerCase() + k.substring(1))));
		return m;
	}
}
