/*
 * Stands in for the company server (its database side): the tables the app downloads from and
 * uploads to, kept in memory. Written from what the app sends and reads, not from the real server.
 */
package com.miterex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tables by name (case-insensitive). A table is a JSON array of rows, or a JSON object (a data set
 * such as {"Table":[rows],"Table1":"@page"}) whose members are rows, the name of another table, or
 * "@page" for the page row the app's paged models read (TotalCount, IsLastPage, IsNextPage). A
 * member "@<param>=<value>" holds the data set answered instead when the request has that parameter
 * value (an operation whose result layout depends on a parameter, e.g. "@OrderType=21"), or "@all"
 * when that value means all rows, so the parameter filters nothing (e.g. "@Status=0"). A table
 * given as another table's name is a view of that table (e.g. an order detail read over the table
 * the orders were uploaded to); a member "A+B" is table A joined with table B (see join), and "A|B" the
 * rows of A followed by those of B.
 */
final class Tables {
	/** 登录表：列同 LoginModel，另有密码列 */
	static final String USER_TABLE = "Sys_User";
	static final String USER_COL = "UserName";
	static final String PASSWORD_COL = "PassWord";

	/** 操作名的前缀/后缀修饰，去掉后再找表（如 Bas_Message20_ByUserID -> Bas_Message, Sys_ModuleNewApp -> Sys_ModuleNew） */
	private static final String[] PREFIXES = {"SyncDownLoadReport_", "SyncUploadDownLoad_", "SFA_SyncDown_", "SFA_SyncUpload_",
			"SyncDown_", "SyncUpload_", "Upload_", "Down_"};
	private static final Pattern SUFFIX = Pattern.compile("(?i)(_By[A-Za-z0-9]+|_OnLine|_?App|20|_List|_Detail)$");
	private static final Pattern DATE = Pattern.compile("\\d{4}-\\d{2}-\\d{2}");
	/** 起止参数对的名字：起（bgndate、FrTime、fttime、StartTime、BeginDate、start..）与止（enddate、EndTime、end..）去掉前缀后相同 */
	private static final Pattern BEGIN = Pattern.compile("(?i)^(bgn|begin|start|from|fr|ft|f)(.*)$");
	private static final Pattern END = Pattern.compile("(?i)^(end|e|to)(.*)$");

	private final Map<String, JsonElement> tables = new LinkedHashMap<String, JsonElement>();

	synchronized void load(File file) throws IOException {
		Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
		try {
			JsonObject all = new JsonParser().parse(reader).getAsJsonObject();
			for (Map.Entry<String, JsonElement> e : all.entrySet()) {
				tables.put(e.getKey(), e.getValue());
			}
		} finally {
			reader.close();
		}
	}

	/** 表名（按存储时的写法），无此表为null */
	synchronized String find(String name) {
		for (String key : tables.keySet()) {
			if (key.equalsIgnoreCase(name)) {
				return key;
			}
		}
		return null;
	}

	/** 操作名 -> 依次去掉修饰后得到的候选表名 */
	static List<String> candidates(String method) {
		List<String> list = new ArrayList<String>();
		String name = method;
		while (name != null && name.length() > 0) {
			list.add(name);
			String next = null;
			for (String prefix : PREFIXES) {
				if (name.regionMatches(true, 0, prefix, 0, prefix.length()) && name.length() > prefix.length()) {
					next = name.substring(prefix.length());
					break;
				}
			}
			if (next == null) {
				Matcher m = SUFFIX.matcher(name);
				if (m.find() && m.start() > 0) {
					next = name.substring(0, m.start());
				}
			}
			name = next;
		}
		return list;
	}

	/** 下载：操作对应的已有表，没有为null */
	synchronized String resolve(String method) {
		for (String name : candidates(method)) {
			String key = find(name);
			if (key != null) {
				return key;
			}
		}
		return null;
	}

	/** 操作对应的是数据集（JSON对象，如 {"Table":..,"Table1":..}）：上传到它的是查询 */
	synchronized boolean isDataSet(String method) {
		String key = resolve(method);
		return key != null && tables.get(key).isJsonObject();
	}

	/** 上传：操作对应的已有表，没有则按去掉修饰后的名字建表 */
	synchronized String writeTable(String method) {
		String key = resolve(method);
		if (key == null) {
			List<String> names = candidates(method);
			key = names.get(names.size() - 1);
			tables.put(key, new JsonArray());
		}
		return key;
	}

	/** 表的行（数据集取其第一个行数组）；这是存储中的对象本身 */
	synchronized List<JsonObject> rows(String table) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		String key = find(table);
		JsonArray array = key == null ? null : arrayOf(tables.get(key));
		if (array != null) {
			for (JsonElement e : array) {
				if (e.isJsonObject()) {
					list.add(e.getAsJsonObject());
				}
			}
		}
		return list;
	}

	synchronized void insert(String table, List<JsonObject> rows) {
		String key = find(table);
		if (key == null) {
			key = table;
			tables.put(key, new JsonArray());
		}
		JsonArray array = arrayOf(tables.get(key));
		for (JsonObject row : rows) {
			array.add(row);
		}
	}

	/** 各表（数据集取其行数组）中满足条件的行（存储中的对象本身）；remove 时把它们从表中去掉 */
	synchronized List<JsonObject> where(java.util.function.Predicate<JsonObject> test, boolean remove) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement value : tables.values()) {
			JsonArray array = arrayOf(value);
			for (java.util.Iterator<JsonElement> it = array == null ? null : array.iterator(); it != null && it.hasNext(); ) {
				JsonElement e = it.next();
				if (e.isJsonObject() && test.test(e.getAsJsonObject())) {
					found.add(e.getAsJsonObject());
					if (remove) {
						it.remove();
					}
				}
			}
		}
		return found;
	}

	private static JsonArray arrayOf(JsonElement value) {
		if (value.isJsonArray()) {
			return value.getAsJsonArray();
		}
		if (value.isJsonObject()) {
			for (Map.Entry<String, JsonElement> e : value.getAsJsonObject().entrySet()) {
				if (e.getValue().isJsonArray()) {
					return e.getValue().getAsJsonArray();
				}
			}
		}
		return null;
	}

	/**
	 * 下载操作的应答：表的行按参数过滤（参数名与列名不分大小写相同才过滤，空值、-1和经纬度不过滤）；
	 * PageIndex大于1时行为空（所有行都在第一页）。无此表为空数组。
	 */
	synchronized JsonElement answer(String method, Map<String, JsonElement> params) {
		String key = resolve(method);
		if (key == null) {
			return new JsonArray();
		}
		JsonElement value = tables.get(key);
		if (value.isJsonPrimitive()) {
			// 视图：另一张表的名字
			String other = find(value.getAsString());
			value = other == null ? new JsonArray() : tables.get(other);
		}
		return answerTable(value, params);
	}

	private JsonElement answerTable(JsonElement value, Map<String, JsonElement> params) {
		boolean laterPage = pageIndex(params) > 1;
		if (value.isJsonArray()) {
			return laterPage ? new JsonArray() : filter(value.getAsJsonArray(), params, logins());
		}
		if (!value.isJsonObject()) {
			return value;
		}
		for (Map.Entry<String, JsonElement> e : value.getAsJsonObject().entrySet()) {
			int eq = e.getKey().indexOf('=');
			if (e.getKey().startsWith("@") && eq > 1 && e.getValue().isJsonObject()
					&& e.getKey().substring(eq + 1).equals(param(params, e.getKey().substring(1, eq)))) {
				return answerTable(e.getValue(), params);
			}
			if (e.getKey().startsWith("@") && eq > 1 && e.getValue().isJsonPrimitive() && "@all".equals(e.getValue().getAsString())
					&& e.getKey().substring(eq + 1).equals(param(params, e.getKey().substring(1, eq)))) {
				params = new LinkedHashMap<String, JsonElement>(params);
				params.keySet().removeIf(k -> k.equalsIgnoreCase(e.getKey().substring(1, eq)));
			}
		}
		JsonObject out = new JsonObject();
		String pageMember = null;
		int total = -1;
		for (Map.Entry<String, JsonElement> e : value.getAsJsonObject().entrySet()) {
			JsonElement member = e.getValue();
			if (e.getKey().startsWith("@")) {
				continue;
			}
			if (member.isJsonPrimitive() && "@page".equals(member.getAsString())) {
				pageMember = e.getKey();
				continue;
			}
			if (member.isJsonPrimitive()) {
				// "A+B"：表 A 的行连接表 B 的行（见 join）；"A+B|C"：其后接表 C 的行（同一读操作的单存在几张表中）
				String spec = member.getAsString();
				JsonArray union = new JsonArray();
				for (String part : spec.split("\\|")) {
					String[] names = part.split("\\+");
					String key = find(names[0]);
					JsonElement rows = key == null ? new JsonArray() : tables.get(key);
					for (int i = 1; i < names.length && rows.isJsonArray(); i++) {
						rows = join(rows.getAsJsonArray(), find(names[i]) == null ? new JsonArray() : arrayOf(tables.get(find(names[i]))));
					}
					if (!rows.isJsonArray() || spec.indexOf('|') < 0) {
						member = rows;
						break;
					}
					union.addAll(rows.getAsJsonArray());
					member = union;
				}
			}
			if (member.isJsonArray()) {
				JsonArray rows = filter(member.getAsJsonArray(), params, logins());
				if (total < 0) {
					total = rows.size();
				}
				member = laterPage ? new JsonArray() : rows;
			}
			out.add(e.getKey(), member);
		}
		if (pageMember != null) {
			JsonObject page = new JsonObject();
			page.addProperty("TotalCount", Math.max(total, 0));
			page.addProperty("PageIndex", Math.max(pageIndex(params), 1));
			// 应用读 IsLastPage==1 为"还有下一页"（如 ShopHistory、MemoMainAct）：所有行都在第一页，故为0
			page.addProperty("IsLastPage", 0);
			page.addProperty("IsNextPage", 0);
			JsonArray pageRows = new JsonArray();
			pageRows.add(page);
			out.add(pageMember, pageRows);
		}
		return out;
	}

	/**
	 * 连接（复制）：每行补上另一张表中与它的 ID 列（两边都有、列名以 ID 结尾）都相同的第一行的其他列，
	 * 如存下的单据补仓库名称、明细行补商品名称和单位
	 */
	private static JsonArray join(JsonArray rows, JsonArray other) {
		JsonArray out = new JsonArray();
		for (JsonElement e : rows) {
			JsonObject row = e.getAsJsonObject().deepCopy();
			for (JsonElement o : other) {
				int same = 0;
				int differ = 0;
				for (Map.Entry<String, JsonElement> c : o.getAsJsonObject().entrySet()) {
					if (c.getKey().toLowerCase().endsWith("id") && row.has(c.getKey())) {
						if (c.getValue().isJsonPrimitive() && matches(c.getKey(), row.get(c.getKey()), c.getValue().getAsString())) {
							same++;
						} else {
							differ++;
						}
					}
				}
				if (same > 0 && differ == 0) {
					for (Map.Entry<String, JsonElement> c : o.getAsJsonObject().entrySet()) {
						if (!row.has(c.getKey())) {
							row.add(c.getKey(), c.getValue().deepCopy());
						}
					}
					break;
				}
			}
			out.add(row);
		}
		return out;
	}

	/** 登录表中的用户名（小写） */
	private Set<String> logins() {
		Set<String> set = new LinkedHashSet<String>();
		for (JsonObject row : rows(USER_TABLE)) {
			set.add(row.has(USER_COL) ? row.get(USER_COL).getAsString().toLowerCase() : "");
		}
		return set;
	}

	/** 参数值（参数名不分大小写），没有为null */
	private static String param(Map<String, JsonElement> params, String name) {
		for (Map.Entry<String, JsonElement> e : params.entrySet()) {
			if (e.getKey().equalsIgnoreCase(name) && e.getValue() != null && e.getValue().isJsonPrimitive()) {
				return e.getValue().getAsString().trim();
			}
		}
		return null;
	}

	private static int pageIndex(Map<String, JsonElement> params) {
		for (Map.Entry<String, JsonElement> e : params.entrySet()) {
			if ("PageIndex".equalsIgnoreCase(e.getKey()) && e.getValue() != null && e.getValue().isJsonPrimitive()) {
				try {
					return new BigDecimal(e.getValue().getAsString().trim()).intValue();
				} catch (NumberFormatException ex) {
					return 0;
				}
			}
		}
		return 0;
	}

	/** 过滤后的行（见下），不知登录名：登录名参数不过滤 */
	static JsonArray filter(JsonArray rows, Map<String, JsonElement> params) {
		return filter(rows, params, new LinkedHashSet<String>());
	}

	/**
	 * 过滤后的行（复制），每行补齐所有列（缺的为null），不含密码列。每个请求都带的登录名（UserName）说明谁在问：
	 * 只与存着登录名（logins 之一）的格比较，即行属于谁（如上传的行、申请列表中每人一行），列中别人的姓名（如审批详情的申请人
	 * username）不比较。起止日期参数对（如 bgndate/enddate）是范围而不是同名列的相等：行有其一的同名列时，行中日期的跨度
	 * （最早到最晚的日期格，如提交时间到请假止日）与范围相交才保留。
	 */
	static JsonArray filter(JsonArray rows, Map<String, JsonElement> params, Set<String> logins) {
		Set<String> columns = new LinkedHashSet<String>();
		for (JsonElement e : rows) {
			if (e.isJsonObject()) {
				columns.addAll(e.getAsJsonObject().keySet());
			}
		}
		String[] range = range(params);
		boolean ranged = false;
		Map<String, String> conditions = new LinkedHashMap<String, String>();
		for (Map.Entry<String, JsonElement> p : params.entrySet()) {
			JsonElement v = p.getValue();
			boolean inRange = range != null && (p.getKey().equals(range[0]) || p.getKey().equals(range[1]));
			// -1、ALL 是"全部"（如实时监控的 VehID）；经纬度参数是用户当前位置（服务器用来算距离）：都不过滤行
			if (v == null || !v.isJsonPrimitive() || v.getAsString().trim().length() == 0 || v.getAsString().trim().equals("-1") || v.getAsString().trim().equals("ALL")
					|| p.getKey().equalsIgnoreCase("Longitude") || p.getKey().equalsIgnoreCase("Latitude")) {
				continue;
			}
			for (String col : columns) {
				// 参数名可带存储过程参数的前缀 v_（如备忘录列表的 v_status 按 status 过滤）；起止日期参数对不按相等过滤（见 overlaps）
				if ((col.equalsIgnoreCase(p.getKey()) || ("v_" + col).equalsIgnoreCase(p.getKey())) && !inRange) {
					conditions.put(col, v.getAsString().trim());
				}
				ranged |= inRange && col.equalsIgnoreCase(p.getKey());
			}
		}
		JsonArray out = new JsonArray();
		for (JsonElement e : rows) {
			if (!e.isJsonObject()) {
				continue;
			}
			JsonObject row = e.getAsJsonObject();
			boolean keep = !ranged || overlaps(row, param(params, range[0]), param(params, range[1]));
			for (Map.Entry<String, String> c : conditions.entrySet()) {
				JsonElement cell = row.get(c.getKey());
				boolean login = cell != null && cell.isJsonPrimitive() && logins.contains(cell.getAsString().trim().toLowerCase());
				if (keep && (login || !c.getKey().equalsIgnoreCase(USER_COL)) && !matches(c.getKey(), cell, c.getValue())) {
					keep = false;
				}
			}
			if (keep) {
				JsonObject copy = new JsonObject();
				for (String col : columns) {
					if (!PASSWORD_COL.equalsIgnoreCase(col)) {
						JsonElement cell = row.get(col);
						copy.add(col, cell == null ? JsonNull.INSTANCE : cell.deepCopy());
					}
				}
				out.add(copy);
			}
		}
		return out;
	}

	/** 起止日期参数对的名字 {起, 止}（两个值都是日期或空），没有为null */
	private static String[] range(Map<String, JsonElement> params) {
		for (String begin : params.keySet()) {
			for (String end : params.keySet()) {
				Matcher b = BEGIN.matcher(begin);
				Matcher e = END.matcher(end);
				if (b.matches() && e.matches() && b.group(2).equalsIgnoreCase(e.group(2)) && isDate(param(params, begin)) && isDate(param(params, end))) {
					return new String[] {begin, end};
				}
			}
		}
		return null;
	}

	private static boolean isDate(String value) {
		return value != null && (value.length() == 0 || value.length() >= 10 && DATE.matcher(value.substring(0, 10)).matches());
	}

	/** 行中日期格（yyyy-MM-dd 起头）的跨度与范围 [from, to]（空为不限）相交；没有日期格的行保留 */
	private static boolean overlaps(JsonObject row, String from, String to) {
		String first = null;
		String last = null;
		for (Map.Entry<String, JsonElement> c : row.entrySet()) {
			String day = c.getValue().isJsonPrimitive() && isDate(c.getValue().getAsString()) ? c.getValue().getAsString() : "";
			if (day.length() > 0) {
				day = day.substring(0, 10);
				first = first == null || day.compareTo(first) < 0 ? day : first;
				last = last == null || day.compareTo(last) > 0 ? day : last;
			}
		}
		return first == null || (to.length() == 0 || first.compareTo(to.substring(0, 10)) <= 0) && (from.length() == 0 || last.compareTo(from.substring(0, 10)) >= 0);
	}

	/** 相等（不分大小写，数字按数值）；日期参数（yyyy-MM-dd）匹配以其开头的时间；名称列按包含匹配；逗号分隔的参数匹配其中之一 */
	static boolean matches(String column, JsonElement cell, String want) {
		if (cell == null || !cell.isJsonPrimitive()) {
			return false;
		}
		if (want.indexOf(',') > 0 && !column.toLowerCase().contains("name")) {
			for (String one : want.split(",")) {
				if (one.trim().length() > 0 && matches(column, cell, one.trim())) {
					return true;
				}
			}
			return false;
		}
		String have = cell.getAsString().trim();
		if (have.equalsIgnoreCase(want)) {
			return true;
		}
		try {
			if (new BigDecimal(have).compareTo(new BigDecimal(want)) == 0) {
				return true;
			}
		} catch (NumberFormatException e) {
			// 不是数字
		}
		if (DATE.matcher(want).matches() && have.startsWith(want)) {
			return true;
		}
		return column.toLowerCase().contains("name") && have.toLowerCase().contains(want.toLowerCase());
	}
}
