// Stand-in for the community backend: the in-memory store of tables, loaded from a JSON data file.
package yihome.backend;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

/** Tables by name: {"table":[{row},...],...}. Rows are maps; ids are numbers given on insert. */
public class Store {
	public static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
			.disableHtmlEscaping().create();
	private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();

	/** Loads a data file; null gives an empty store. Keys whose value is no array (e.g. "_about") are skipped. */
	public static Store load(String file) throws Exception {
		return file == null ? new Store() : parse(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
	}

	public static Store parse(String json) {
		Store s = new Store();
		for (Map.Entry<String, JsonElement> e : JsonParser.parseString(json).getAsJsonObject().entrySet())
			if (e.getValue().isJsonArray())
				s.tables.put(e.getKey(), GSON.fromJson(e.getValue(), new TypeToken<List<Map<String, Object>>>() {}.getType()));
		return s;
	}

	/** The table (made empty when missing). */
	public synchronized List<Map<String, Object>> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	/** Rows matching all pairs key,value; a null or "" value sets no condition (a parameter not sent). */
	public synchronized List<Map<String, Object>> filter(String name, Object... kv) {
		List<Map<String, Object>> out = new ArrayList<>();
		rows: for (Map<String, Object> row : table(name)) {
			for (int i = 0; i < kv.length; i += 2)
				if (!str(kv[i + 1]).isEmpty() && !str(kv[i + 1]).equals(str(row.get((String) kv[i])))) continue rows;
			out.add(row);
		}
		return out;
	}

	public synchronized Map<String, Object> find(String name, Object... kv) {
		List<Map<String, Object>> l = filter(name, kv);
		return l.isEmpty() ? null : l.get(0);
	}

	public synchronized Map<String, Object> get(String name, Object id) {
		return str(id).isEmpty() ? null : find(name, "id", id);
	}

	/** Adds the row, giving it the next id when it has none. */
	public synchronized Map<String, Object> insert(String name, Map<String, Object> row) {
		if (str(row.get("id")).isEmpty()) {
			long max = 0;
			for (Map<String, Object> r : table(name))
				try { max = Math.max(max, Long.parseLong(str(r.get("id")))); } catch (NumberFormatException e) { }
			row.put("id", max + 1);
		}
		table(name).add(row);
		return row;
	}

	public synchronized Map<String, Object> update(String name, Object id, Map<String, Object> changes) {
		Map<String, Object> row = get(name, id);
		if (row != null) row.putAll(changes);
		return row;
	}

	public synchronized boolean delete(String name, Object id) {
		return table(name).remove(get(name, id));
	}

	/** List answer: the app sends offset (first row) and limit as the end row (offset+page size). */
	public static Map<String, Object> page(List<Map<String, Object>> rows, BackendServer.Req r) {
		int from = num(r.p("offset"), 0), to = Math.min(rows.size(), num(r.p("limit"), rows.size()));
		return row("code", "200", "total", rows.size(), "rows", from < to ? new ArrayList<>(rows.subList(from, to)) : new ArrayList<>());
	}

	/** A map of key,value pairs. */
	public static Map<String, Object> row(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	/** The text of a value: "" for null, whole numbers without ".0". */
	public static String str(Object v) {
		if (v instanceof Double && (Double) v == Math.rint((Double) v)) return String.valueOf(((Double) v).longValue());
		return v == null ? "" : String.valueOf(v);
	}

	static int num(String s, int dflt) {
		try { return Math.max(0, Integer.parseInt(s.trim())); } catch (Exception e) { return dflt; }
	}

	public synchronized String toJson() {
		return GSON.toJson(tables);
	}
}
