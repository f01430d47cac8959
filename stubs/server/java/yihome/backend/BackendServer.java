// Stand-in for the community backend: HTTP server on 127.0.0.1, routing by path, form and multipart bodies, sessions, JSON answers.
package yihome.backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Every path the app calls is a route; the host of the app's URLs does not count.
 * Answers: {"code":"200","msg":..} ok, "403" not logged in, "423" forced offline, "500" busy, other codes for refusals.
 */
public class BackendServer {
	public static final String COOKIE = "YHSESSION";

	public interface Handler {
		Object handle(Req r) throws Exception;
	}

	/** A refusal: answered as {"code":code,"msg":msg}. */
	public static class Fail extends RuntimeException {
		public final String code;

		public Fail(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/** One request: GET query and form / multipart fields in params (an uploaded file's field holds its URL, several joined by ","). */
	public static class Req {
		public final HttpExchange ex;
		public final String path;
		public final Map<String, String> params = new LinkedHashMap<>();

		Req(HttpExchange ex) {
			this.ex = ex;
			this.path = ex.getRequestURI().getPath();
		}

		public String p(String name) {
			return params.get(name);
		}

		public String p(String name, String dflt) {
			String v = params.get(name);
			return v == null ? dflt : v;
		}

		/** The parameter, refused with "400" when missing or empty. */
		public String need(String name) {
			String v = params.get(name);
			if (v == null || v.trim().isEmpty()) throw new Fail("400", "缺少参数" + name);
			return v.trim();
		}

		public String cookie(String name) {
			for (String h : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
				for (String c : h.split(";"))
					if (c.trim().startsWith(name + "=")) return c.trim().substring(name.length() + 1);
			return null;
		}
	}

	private final Store store;
	private final HttpServer http;
	private final Map<String, Handler> routes = new HashMap<>();
	private final Map<String, byte[]> files = new ConcurrentHashMap<>();
	/** The pictures that ship with the data file: the folder "files" beside it (null when started from a store). */
	private final File shipped;
	/** Tokens replaced by a login on another device, with the message to show. */
	private final Map<String, String> kicked = new ConcurrentHashMap<>();

	private BackendServer(Store store, File shipped, int port) throws Exception {
		this.store = store;
		this.shipped = shipped;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		CoreApi.register(this);
		CommunityApi.register(this);
		MerchantApi.register(this);
		WitparkApi.register(this);
		OpencloseApi.register(this);
		SecurityApi.register(this);
		PersonalApi.register(this);
		ServicesApi.register(this);
		http.start();
	}

	public static BackendServer start(String dataFile, int port) throws Exception {
		return new BackendServer(Store.load(dataFile),
				dataFile == null ? null : new File(new File(dataFile).getAbsoluteFile().getParentFile(), "files"), port);
	}

	public static BackendServer start(Store store, int port) throws Exception {
		return new BackendServer(store, null, port);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String base() {
		return "http://127.0.0.1:" + port();
	}

	public Store store() {
		return store;
	}

	public void stop() {
		http.stop(0);
	}

	/** Adds a route for one or more paths. */
	public void route(Handler h, String... paths) {
		for (String p : paths) routes.put(p, h);
	}

	// ---- answers ----

	public static Fail fail(String code, String msg) {
		return new Fail(code, msg);
	}

	public static Map<String, Object> ok(String msg, Object... kv) {
		Map<String, Object> m = Store.row("code", "200", "msg", msg);
		m.putAll(Store.row(kv));
		return m;
	}

	public static Map<String, Object> data(Object data) {
		return Store.row("code", "200", "msg", "操作成功", "data", data);
	}

	// ---- sessions ----

	/** The login token of the request: param loginToken, else the session cookie. */
	public String token(Req r) {
		String t = r.p("loginToken");
		return t == null || t.isEmpty() ? r.cookie(COOKIE) : t;
	}

	/** The user holding the token; "423" when it was replaced by a login elsewhere, "403" otherwise. */
	public Map<String, Object> tokenUser(String token) {
		if (token == null || token.isEmpty()) throw fail("403", "请先登录系统");
		Map<String, Object> u = store.find("users", "loginToken", token);
		if (u != null) return u;
		if (kicked.containsKey(token)) throw fail("423", kicked.get(token));
		throw fail("403", "请先登录系统");
	}

	/** The user of the request: by param userId or uid, else the session's (or loginToken's) user. */
	public Map<String, Object> user(Req r) {
		Map<String, Object> u = store.get("users", r.p("userId", r.p("uid", "")));
		return u != null ? u : tokenUser(token(r));
	}

	/** Gives the user a session; a login from another device makes the old token answer "423". */
	public String openSession(Req r, Map<String, Object> u, String device) {
		String old = Store.str(u.get("loginToken"));
		if (old.isEmpty() || !device.equals(Store.str(u.get("deviceNum")))) {
			if (!old.isEmpty()) kicked.put(old, "您的账号已在其他设备登录，您已被强制下线");
			u.put("loginToken", java.util.UUID.randomUUID().toString().replace("-", ""));
			u.put("deviceNum", device);
		}
		r.ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + u.get("loginToken") + "; Path=/");
		return (String) u.get("loginToken");
	}

	/** Keeps an uploaded file and gives its URL (served by GET /files/...). */
	public String saveFile(String name, byte[] bytes) {
		String key = (files.size() + 1) + "-" + name.replaceAll("[^A-Za-z0-9.-]", "-");
		files.put(key, bytes);
		return base() + "/files/" + key;
	}

	// ---- HTTP ----

	private void serve(HttpExchange ex) {
		try {
			Req r = new Req(ex);
			byte[] body = readAll(ex.getRequestBody());
			form(ex.getRequestURI().getRawQuery(), r);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
			if (type != null && type.startsWith("multipart/") && b.find()) multipart(body, b.group(1), r);
			else if (type != null && type.startsWith("application/json")) json(new String(body, StandardCharsets.UTF_8), r);
			else form(new String(body, StandardCharsets.UTF_8), r);
			System.out.println("[backend] " + ex.getRequestMethod() + " " + r.path);
			// GET /files/NAME: an upload first, else the picture shipped beside the data file, else 404 below
			if (r.path.startsWith("/files/")) {
				String name = r.path.substring(7);
				byte[] file = files.get(name);
				if (file == null && shipped != null && new File(shipped, name).isFile()) file = Files.readAllBytes(new File(shipped, name).toPath());
				if (file != null) {
					reply(ex, 200, "application/octet-stream", file);
					return;
				}
			}
			Handler h = routes.get(r.path);
			if (h == null) {
				reply(ex, 404, "application/json;charset=utf-8", "{\"code\":\"404\"}".getBytes(StandardCharsets.UTF_8));
				return;
			}
			Object answer;
			try {
				synchronized (store) {
					answer = h.handle(r);
				}
			} catch (Fail f) {
				answer = Store.row("code", f.code, "msg", f.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
				answer = Store.row("code", "500", "msg", "服务器繁忙");
			}
			String json = answer instanceof String ? (String) answer : Store.GSON.toJson(answer);
			reply(ex, 200, json.startsWith("<") ? "text/html;charset=utf-8" : "application/json;charset=utf-8",
					json.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] bytes) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private static void form(String s, Req r) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) r.params.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
					URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	/** A JSON body (the camera cloud's calls): its top-level fields and those of "params" as text. */
	private static void json(String s, Req r) {
		Map<?, ?> m = Store.GSON.fromJson(s, Map.class);
		if (m == null) return;
		for (Object o : new Object[] { m, m.get("params") })
			if (o instanceof Map) for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
				if (!(e.getValue() instanceof Map)) r.params.put(String.valueOf(e.getKey()), Store.str(e.getValue()));
	}

	private void multipart(byte[] body, String boundary, Req r) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split(Pattern.quote("--" + boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) continue;
			String head = part.substring(0, h), val = part.substring(h + 4);
			if (val.endsWith("\r\n")) val = val.substring(0, val.length() - 2);
			Matcher n = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head), f = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			if (!n.find()) continue;
			String key = new String(n.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			byte[] bytes = val.getBytes(StandardCharsets.ISO_8859_1);
			if (f.find()) r.params.merge(key, saveFile(f.group(1), bytes), (a, c) -> a + "," + c);
			else r.params.put(key, new String(bytes, StandardCharsets.UTF_8));
		}
	}

	/** args: data file [port, default 8088]. */
	public static void main(String[] args) throws Exception {
		BackendServer s = start(args.length > 0 ? args[0] : null, args.length > 1 ? Integer.parseInt(args[1]) : 8088);
		System.out.println("[backend] community backend stand-in on " + s.base());
		Thread.currentThread().join();
	}
}
