/*
 * Stands in for the company server that the app talks to (log-in, menu, data sync, uploads,
 * photos, reports, approvals, payments). A small HTTP server on 127.0.0.1 (HTTPS with a key store,
 * see Tls), written from what the app's code sends and reads; every answer is computed from its
 * in-memory tables and the request.
 *
 *   java -cp <classes>:<gson> com.miterex.stubserver.StubServer --port 8097 --data file.json [--https keystore.p12]
 *   StubServer.start(8097, "file.json"[, "keystore.p12"]); ... StubServer.stop();
 */
package com.miterex.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class StubServer implements HttpHandler {
	public static final int DEFAULT_PORT = 8097;
	/** 登录应答的Cookie名（TrSetData.ACCESS_TOKEN_KEY），值为 access_token:令牌 */
	static final String TOKEN_COOKIE = "UseCookies";
	static final String PAY_TABLE = "Pay_Trade";
	/** 收付款记录（由 Pay_Trade 算出，见 tradeRecord） */
	static final String TRADE_RECORD = "GetFinRPTradeRecordByID";
	/** 文件（照片、日志）的存取地址，也是GetPolicyToken给出的OSS地址 */
	static final String FILES = "/files";

	private static StubServer current;

	final Tables tables = new Tables();
	final File fileDir;
	/** 数据文件所在的目录（其中的文件按路径 GET，见 dataFile），无数据文件为null */
	final File dataDir;
	private final HttpServer http;
	private final ExecutorService executor;
	private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	private final byte[] ossSecret = UUID.randomUUID().toString().getBytes();
	private int serial;

	/** 会话：令牌 -> 用户名；用户名(小写) -> 登录设备；被其他设备登录挤下线的令牌 */
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<String, String> devices = new HashMap<String, String>();
	private final Set<String> revoked = new HashSet<String>();

	public StubServer(int port, String dataFile) throws IOException {
		this(port, dataFile, null);
	}

	/** keyStore：以其中的证书提供 https 的密钥库（Tls），null 为 http */
	public StubServer(int port, String dataFile, String keyStore) throws IOException {
		if (dataFile != null && dataFile.length() > 0) {
			tables.load(new File(dataFile));
		}
		fileDir = Files.createTempDirectory("stubserver-files").toFile();
		dataDir = dataFile != null && dataFile.length() > 0 ? new File(dataFile).getAbsoluteFile().getParentFile() : null;
		InetSocketAddress address = new InetSocketAddress("127.0.0.1", port);
		http = keyStore == null ? HttpServer.create(address, 0) : Tls.create(address, keyStore);
		http.createContext("/", this);
		executor = Executors.newCachedThreadPool();
		http.setExecutor(executor);
	}

	public static synchronized StubServer start(int port, String dataFile) throws IOException {
		return start(port, dataFile, null);
	}

	public static synchronized StubServer start(int port, String dataFile, String keyStore) throws IOException {
		stop();
		current = new StubServer(port, dataFile, keyStore);
		current.http.start();
		return current;
	}

	public static synchronized void stop() {
		if (current != null) {
			current.http.stop(0);
			current.executor.shutdownNow();
			current = null;
		}
	}

	/** 实际端口（端口给0时由系统分配） */
	public static synchronized int port() {
		return current.http.getAddress().getPort();
	}

	/** 表中现有的行（存储中的对象本身，可供测试查看或修改，如把 Pay_Trade 的 Status 改为 "1"） */
	public static synchronized List<JsonObject> rows(String table) {
		return current.tables.rows(table);
	}

	/** 上传的照片、日志所在的临时目录 */
	public static synchronized File fileDir() {
		return current.fileDir;
	}

	public static void main(String[] args) throws IOException {
		int port = Integer.getInteger("stubserver.port", DEFAULT_PORT);
		String data = System.getProperty("stubserver.data");
		String keyStore = null;
		for (int i = 0; i + 1 < args.length; i += 2) {
			if ("--port".equals(args[i])) {
				port = Integer.parseInt(args[i + 1]);
			} else if ("--data".equals(args[i])) {
				data = args[i + 1];
			} else if ("--https".equals(args[i])) {
				keyStore = args[i + 1];
			}
		}
		start(port, data, keyStore);
		System.out.println("StubServer on " + (keyStore == null ? "http" : "https") + "://127.0.0.1:" + port() + "/ data=" + data + " files=" + fileDir());
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			List<String> seg = new ArrayList<String>();
			for (String s : path.split("/")) {
				if (s.length() > 0) {
					seg.add(s);
				}
			}
			String last = seg.isEmpty() ? "" : seg.get(seg.size() - 1);
			Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
			Map<String, String> cookies = parseCookies(ex);
			byte[] body = readAll(ex.getRequestBody());
			System.out.println("[stubserver] " + ex.getRequestMethod() + " " + ex.getRequestURI());

			if (path.equals(FILES) || path.startsWith(FILES + "/")) {
				files(ex, path.substring(FILES.length()), body);
				return;
			}
			int apApi = indexOfIgnoreCase(seg, "APApi");
			if (apApi >= 0 && seg.size() > apApi + 2 && "qr".equalsIgnoreCase(seg.get(apApi + 1))) {
				qrImage(ex, last);
				return;
			}
			if (apApi >= 0 && seg.size() > apApi + 3 && "api".equalsIgnoreCase(seg.get(apApi + 1))) {
				if (user(cookies) == null) {
					send(ex, 401, "text/plain", new byte[0]);
					return;
				}
				pay(ex, seg.get(apApi + 2), seg.get(apApi + 3), query, body);
				return;
			}
			if ("RefreshToken".equalsIgnoreCase(last) && seg.size() > 1 && "Account".equalsIgnoreCase(seg.get(seg.size() - 2))) {
				sendJson(ex, refreshToken(cookies));
				return;
			}
			if ("Account".equalsIgnoreCase(last)) {
				login(ex, query);
				return;
			}
			if ("AppVersion".equalsIgnoreCase(last)) {
				JsonObject data = new JsonObject();
				data.add("VersionInfo", tables.answer("VersionInfo", toParams(query)));
				sendJson(ex, envelope(true, "", data));
				return;
			}
			String page = last.toLowerCase();
			if (!Pages.ALL.contains(page)) {
				dataFile(ex, path);
				return;
			}
			String user = user(cookies);
			if (user == null) {
				send(ex, 401, "application/json; charset=utf-8",
						gson.toJson(envelope(false, "登录已失效，请重新登录", null)).getBytes("UTF-8"));
				return;
			}
			if (page.equals("download") || page.equals("downloadreport")) {
				sendJson(ex, down(body, user, page.equals("downloadreport")));
			} else if (page.equals("downloadzip")) {
				sendZip(ex, down(body, user, false));
			} else if (page.equals("upload") || page.equals("uploaddownload")) {
				sendJson(ex, upload(body, user, page.equals("uploaddownload")));
			} else if (page.equals("uploadphoto") || page.equals("uploadphotobydate") || page.equals("uploadapplog")) {
				sendJson(ex, uploadFiles(ex, last, body, user));
			} else if (page.equals("sendapprovalmsg")) {
				JsonObject row = rowOf(query);
				row.addProperty("SendUser", user);
				row.addProperty("SendTime", now());
				JsonObject data = new JsonObject();
				data.add(last, store(last, row));
				sendJson(ex, envelope(true, "", data));
			} else {
				sendJson(ex, policyToken(ex, query));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes("UTF-8"));
		}
	}

	/** 令牌需要登录的页（小写） */
	private static final class Pages {
		static final Set<String> ALL = new HashSet<String>(java.util.Arrays.asList("download", "downloadreport",
				"downloadzip", "upload", "uploaddownload", "uploadphoto", "uploadphotobydate", "uploadapplog",
				"sendapprovalmsg", "getpolicytoken"));
	}

	// ---------------------------------------------------------------- log-in and session

	/** Account：查 Sys_User 的用户名和密码；成功时 Data.UserInfo 为该用户行（不含密码），Cookie 带令牌 */
	private void login(HttpExchange ex, Map<String, String> query) throws IOException {
		String userName = get(query, "userName");
		String passWord = get(query, "passWord");
		JsonObject row = userRow(userName);
		if (row == null || !passWord.equals(cell(row, Tables.PASSWORD_COL))) {
			sendJson(ex, envelope(false, "用户名或密码错误", null));
			return;
		}
		String name = cell(row, Tables.USER_COL);
		String device = get(query, "device_imei");
		String token;
		synchronized (this) {
			String liveDevice = devices.get(name.toLowerCase());
			if (liveDevice != null && !liveDevice.equals(device) && !"true".equalsIgnoreCase(get(query, "forcedLogin"))) {
				sendJson(ex, envelope(false, "该用户已经登录", null));
				return;
			}
			for (Map.Entry<String, String> t : new ArrayList<Map.Entry<String, String>>(tokens.entrySet())) {
				if (t.getValue().equalsIgnoreCase(name)) {
					tokens.remove(t.getKey());
					if (liveDevice != null && !liveDevice.equals(device)) {
						revoked.add(t.getKey());
					}
				}
			}
			token = UUID.randomUUID().toString().replace("-", "");
			tokens.put(token, name);
			devices.put(name.toLowerCase(), device);
		}
		JsonArray info = Tables.filter(single(row), new HashMap<String, JsonElement>());
		JsonObject user = info.get(0).getAsJsonObject();
		if (cell(user, "ImageUrlPath").length() == 0) {
			user.addProperty("ImageUrlPath", base(ex) + FILES + "/");
		}
		JsonObject data = new JsonObject();
		data.add("UserInfo", info);
		ex.getResponseHeaders().add("Set-Cookie", TOKEN_COOKIE + "=access_token:" + token + "; Path=/");
		sendJson(ex, envelope(true, "", data));
	}

	/** Account/RefreshToken：有效令牌换新令牌；被其他设备挤下线为 status -3 */
	private synchronized JsonObject refreshToken(Map<String, String> cookies) {
		String token = token(cookies);
		String user = token == null ? null : tokens.get(token);
		JsonObject out = new JsonObject();
		JsonObject data = new JsonObject();
		if (user != null) {
			String access = UUID.randomUUID().toString().replace("-", "");
			tokens.put(access, user);
			data.addProperty("status", 1);
			data.addProperty("access_token", access);
			data.addProperty("refresh_token", UUID.randomUUID().toString().replace("-", ""));
		} else {
			data.addProperty("status", token != null && revoked.contains(token) ? -3 : -1);
		}
		out.addProperty("result", user != null);
		out.add("data", data);
		return out;
	}

	private static String token(Map<String, String> cookies) {
		String token = cookies.get("access_token");
		if (token == null && cookies.get(TOKEN_COOKIE) != null) {
			token = cookies.get(TOKEN_COOKIE).replaceFirst("^access_token:", "");
		}
		return token;
	}

	/** 请求所属的登录用户，无有效令牌为null */
	private synchronized String user(Map<String, String> cookies) {
		String token = token(cookies);
		return token == null ? null : tokens.get(token);
	}

	private JsonObject userRow(String userName) {
		for (JsonObject row : tables.rows(Tables.USER_TABLE)) {
			if (cell(row, Tables.USER_COL).equalsIgnoreCase(userName)) {
				return row;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- down / upload

	/** DownLoad、DownLoadReport、DownLoadZIP：{"data":[{"MethodName":..,"Params":[{"paramName":..,"paramValue":..}]}]} */
	private JsonObject down(byte[] body, String user, boolean report) throws IOException {
		JsonObject req = parseJson(body);
		if (req == null) {
			return envelope(false, "请求数据格式错误", null);
		}
		JsonObject data = new JsonObject();
		for (JsonElement e : array(member(req, "data"))) {
			if (e.isJsonObject()) {
				String method = cell(e.getAsJsonObject(), "MethodName");
				Map<String, JsonElement> params = params(member(e.getAsJsonObject(), "Params"));
				data.add(method, TRADE_RECORD.equalsIgnoreCase(method) ? tradeRecord(params, report) : read(method, params, user));
			}
		}
		return envelope(true, "", data);
	}

	/** 读操作：表的行按参数过滤；修改密码、客户重名、配送完成和服务器时间由服务器算出 */
	private JsonElement read(String method, Map<String, JsonElement> params, String user) {
		if ("SFA_User_Pwd".equalsIgnoreCase(method)) {
			JsonObject row = userRow(user);
			JsonObject r = new JsonObject();
			synchronized (tables) {
				if (row != null && cell(row, Tables.PASSWORD_COL).equals(string(params.get("Password")))) {
					row.addProperty(Tables.PASSWORD_COL, string(params.get("NewPassword")));
					r.addProperty("Result", 1);
					r.addProperty("Msg", "密码修改成功");
				} else {
					r.addProperty("Result", 0);
					r.addProperty("Msg", "原密码错误");
				}
			}
			return single(r);
		}
		if ("SyncDown_IsName".equalsIgnoreCase(method)) {
			// 新增客户前查重名：type 0 可新增，1 客户已存在
			String name = string(params.get("Name")).trim();
			boolean exists = false;
			for (JsonObject row : tables.rows("Bas_Customer")) {
				exists |= name.length() > 0 && cell(row, "Name").trim().equals(name);
			}
			JsonObject r = new JsonObject();
			r.addProperty("type", exists ? 1 : 0);
			r.addProperty("msg", exists ? "客户名称[" + name + "]已存在，是否继续新增？" : "");
			return single(r);
		}
		if ("Update_Order_Driver_Status".equalsIgnoreCase(method)) {
			// 配送到货：司机把订单标为已完成（Down_NeedDelivery_Orders 所列的 NeedDelivery_Orders 行 status 1）
			JsonArray done = new JsonArray();
			synchronized (tables) {
				for (JsonObject row : tables.rows("NeedDelivery_Orders")) {
					if (cell(row, "OrderID").length() > 0 && cell(row, "OrderID").equals(string(params.get("OrderId")))) {
						row.addProperty("status", 1);
						row.addProperty("statusN", "已完成");
						done.add(row.deepCopy());
					}
				}
			}
			return done;
		}
		if ("SyncDown_SFA_SyncDown_ChangeAttendanceState".equalsIgnoreCase(method)) {
			// 审批：审批列表（SFA_SyncDown_Approvers_list）中 applyid 为 AttendanceID 的申请按 flag 改状态：A 通过1，B 拒绝2，C 撤销9，登录用户的待我审批行（opType 1）改为我已审批（2）；
			// 申请人和审批人的列表（REQUEST_LISTS）及详情表头（GetApprovalInfo）中同一申请改 status：A 3 已审核，B 9 已驳回，C 0 已撤销，登录用户（审批人）的行为已审批（isapproval T）；
			// 详情的审批人行（GetApprovalList，listtype 1）中登录用户的改 AttendanceStateId、AttendanceState 同样，并记下说明（remark）
			String flag = string(params.get("flag"));
			String state = "A".equals(flag) ? "1" : "B".equals(flag) ? "2" : "C".equals(flag) ? "9" : null;
			JsonArray changed = new JsonArray();
			synchronized (tables) {
				for (JsonObject row : tables.rows("SFA_SyncDown_Approvers_list")) {
					if (state != null && cell(row, "applyid").length() > 0 && cell(row, "applyid").equals(string(params.get("AttendanceID")))) {
						row.addProperty("approveStauts", Integer.parseInt(state));
						if (cell(row, Tables.USER_COL).equalsIgnoreCase(user) && cell(row, "opType").equals("1")) {
							row.addProperty("opType", 2);
						}
						changed.add(row.deepCopy());
					}
				}
				for (String list : new String[] {REQUEST_LISTS[0], REQUEST_LISTS[1], "SyncDown_SFA_SyncDown_GetApprovalInfo"}) {
					for (JsonObject row : tables.rows(tables.resolve(list))) {
						if (state != null && cell(row, "AttendanceID").length() > 0 && cell(row, "AttendanceID").equals(string(params.get("AttendanceID")))) {
							row.addProperty("status", "A".equals(flag) ? 3 : "B".equals(flag) ? 9 : 0);
							row.addProperty("statusname", "A".equals(flag) ? "已审核" : "B".equals(flag) ? "已驳回" : "已撤销");
							if (row.has("isapproval") && cell(row, Tables.USER_COL).equalsIgnoreCase(user)) {
								row.addProperty("isapproval", "T");
							}
						}
					}
				}
				for (JsonObject row : tables.rows(tables.resolve("SyncDown_SFA_SyncDown_GetApprovalList"))) {
					if (state != null && cell(row, "AttendanceID").equals(string(params.get("AttendanceID"))) && cell(row, "listtype").equals("1")
							&& cell(row, "userid").equals(cell(userRow(user), "UserId"))) {
						row.addProperty("AttendanceStateId", "A".equals(flag) ? 3 : "B".equals(flag) ? 9 : 0);
						row.addProperty("AttendanceState", "A".equals(flag) ? "已审核" : "B".equals(flag) ? "已驳回" : "已撤销");
						row.addProperty("remark", string(params.get("remark")));
					}
				}
			}
			return changed;
		}
		if ("SFA_SyncDown_Approvers_count".equalsIgnoreCase(method)) {
			// 审批管理的计数（MType、rcount）：登录用户在审批列表（同样的参数）中的行，类型 1 为待我审批（opType 1）中还待其决定的
			// （approveStauts 0），类型 2 为抄送我的（opType 4）
			JsonArray counts = new JsonArray();
			for (String[] type : new String[][] {{"1", "待我审批", "1"}, {"2", "抄送我的", "4"}}) {
				Map<String, JsonElement> byType = new LinkedHashMap<String, JsonElement>(params);
				byType.put("opType", new JsonPrimitive(type[2]));
				JsonElement list = tables.answer("SFA_SyncDown_Approvers_list", byType);
				int n = 0;
				for (JsonElement r : array(list.isJsonObject() ? member(list.getAsJsonObject(), "Table") : list)) {
					n += "2".equals(type[0]) || "0".equals(cell(r.getAsJsonObject(), "approveStauts")) ? 1 : 0;
				}
				JsonObject count = new JsonObject();
				count.addProperty("MType", type[0]);
				count.addProperty("MTypeName", type[1]);
				count.addProperty("rcount", n);
				counts.add(count);
			}
			JsonObject set = new JsonObject();
			set.add("Table", counts);
			return set;
		}
		if ("SyncDown_GetServerTime".equalsIgnoreCase(method)) {
			JsonObject r = new JsonObject();
			r.addProperty("servertime", now());
			return single(r);
		}
		JsonElement answer = tables.answer(method, params);
		String visitId = string(params.get("VisitID"));
		if (method.toLowerCase().contains("sfa_task") && visitId.length() > 0) {
			// 一次拜访的任务（步骤的 SFA_Task 行）：此次拜访已传来结果（Upload_SFA_Visit_Task_New）的任务为已完成，带上结果的列（时间、定位状态等）和显示的时:分（VisitTimeStr）
			JsonArray tasks = answer.isJsonArray() ? answer.getAsJsonArray() : new JsonArray();
			for (Map.Entry<String, JsonElement> e : answer.isJsonObject() ? answer.getAsJsonObject().entrySet() : new JsonObject().entrySet()) {
				tasks.addAll(array(e.getValue()));
			}
			for (JsonElement task : tasks) {
				for (JsonObject done : tables.rows("SFA_Visit_Task_New")) {
					if (task.isJsonObject() && cell(done, "VisitID").equals(visitId) && cell(done, "TaskID").length() > 0
							&& cell(done, "TaskID").equals(cell(task.getAsJsonObject(), "TaskID"))) {
						for (Map.Entry<String, JsonElement> c : done.entrySet()) {
							task.getAsJsonObject().add(c.getKey(), c.getValue().deepCopy());
						}
						task.getAsJsonObject().addProperty("IsComplete", 1);
						task.getAsJsonObject().addProperty("VisitTimeStr", cell(done, "VisitTime").replaceFirst("^\\S+ (\\d+:\\d+).*$", "$1"));
					}
				}
			}
		}
		return answer;
	}

	/**
	 * Upload、UploadDownLoad：{"UploadData":[{"MethodName":..,"Params":[{行},..]}]}（Params也可是paramName/paramValue对）。
	 * 写操作把行存入操作名对应的表（补上服务器给的列，见 stamp；改已存单据的操作见 BILL_OPS）；名字是下载类的（Down_/SyncDown.../_By...）按行的值查询，
	 * 但 Upload 的 X_By<列> 按该列改表 X 的行；操作对应数据集的或核验类的（_Verification_，上传查询，如扫码查箱码）按参数查询。
	 * UploadDownLoad 在 Data 中按操作名回送存下的行或查到的行（服务器编号的单据回送单号，见 NUMBERED）。
	 */
	private JsonObject upload(byte[] body, String user, boolean answerRows) throws IOException {
		JsonObject req = parseJson(body);
		if (req == null) {
			return envelope(false, "请求数据格式错误", null);
		}
		JsonObject data = new JsonObject();
		for (JsonElement e : array(member(req, "UploadData"))) {
			if (!e.isJsonObject()) {
				continue;
			}
			String method = cell(e.getAsJsonObject(), "MethodName");
			JsonElement paramsEl = member(e.getAsJsonObject(), "Params");
			JsonArray result;
			String key = answerRows ? null : updateKey(method);
			if (key != null) {
				result = update(method, key, rows(paramsEl));
			} else if (isRead(method) || tables.isDataSet(method)) {
				JsonElement r = read(method, params(paramsEl), user);
				if (!r.isJsonArray()) {
					data.add(method, r);
					continue;
				}
				result = r.getAsJsonArray();
			} else if ("Upload_Bas_Notepad_Update".equalsIgnoreCase(method)) {
				result = noteState(rows(paramsEl));
			} else {
				result = new JsonArray();
				for (JsonObject row : rows(paramsEl)) {
					int changed = changeBill(method, row, user);
					JsonObject saved = whsBillSave(method, stamp(row, user));
					if (changed >= 0) {
						// 改已存单据的操作答请求状态（RevokeOrderModel.Status：1 成功，0 没有该单）
						saved.addProperty("Status", changed > 0 ? 1 : 0);
					}
					result.add(saved);
					if ("Upload_SFA_SyncUpload_AttendanceCommit".equalsIgnoreCase(method)) {
						fileRequest(row, user);
					} else if ("Upload_Bas_Attendance_Photo".equalsIgnoreCase(method)) {
						// 申请（AttGUID）的照片：审批详情按 AttendanceID 读 GetApprovalPIC 的 photourl
						JsonObject pic = new JsonObject();
						pic.addProperty("AttendanceID", cell(row, "AttGUID"));
						pic.addProperty("photourl", cell(row, "PhotoURL"));
						tables.insert(tables.writeTable("SyncDown_SFA_SyncDown_GetApprovalPIC"), java.util.Collections.singletonList(pic));
					}
				}
				if (answerRows && answerMember(method) != null) {
					JsonObject set = new JsonObject();
					set.add(answerMember(method), result);
					data.add(method, set);
					continue;
				}
			}
			if (answerRows) {
				JsonArray prev = data.has(method) && data.get(method).isJsonArray() ? data.getAsJsonArray(method) : new JsonArray();
				prev.addAll(result);
				data.add(method, prev);
			}
		}
		return envelope(true, "", data);
	}

	/** Upload 的 X_By<列>（非下载名）：按该列改表 X 中已有的行（如客户审核写回 AuditStatus），否则为null */
	private static String updateKey(String method) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("_By([A-Za-z0-9]+)$").matcher(method);
		String lower = method.toLowerCase();
		return !m.find() || lower.startsWith("down_") || lower.startsWith("syncdown") || lower.startsWith("sfa_syncdown_") ? null : m.group(1);
	}

	/**
	 * 服务器编号的单据：操作名、单号前缀、单号列（同号）；其余列给定值（保存状态；值为列名时取该列的值，如盘点单按
	 * opType 保存1/审核2；"#成员" 为该成员的行数，"+成员.列" 为该成员各行该列的和；"成员.列=列" 给该成员的各行，取行中另一列的值）；
	 * "@Table" 为应答放在数据集的该成员中（如 {"Table":[行]}）
	 */
	private static final String[][] NUMBERED = {
			{"Upload_DMS_WHS_BILL_QRCRK_Save", "CK", "WHSID", "WhsBill", "status=1"},
			{"Upload_DMS_WHS_BILL_Save", "DB", "WHSID", "WhsBill", "status=1"},
			{"Upload_TMS_DMS_WHS_BILL", "HS", "OrderID", "OrderNo"},
			{"Upload_SFA_Order_Header", "XS", "OrderID", "OrderNo"},
			{"SFA_SyncUpload_SFA_Order_Header_Open", "XS", "OrderID", "OrderNo"},
			{"Upload_TMSCarLoad_SFA_Order_Header", "CX", "OrderID", "OrderNo"},
			{"TMS_Delivery_order_PsSave", "PS", "DeliveryID", "DeliveryCode", "Status=1"},
			{"Upload_DMS_Pur_Order_Save", "CG", "PurID", "PurCode", "type=1", "status=1"},
			{"Upload_DMS_Inv_Stock", "PD", "InvID", "InvBill", "Status=opType", "InvDate=WhsDate", "MaterCount=#Detail", "@Table"},
			{"Upload_DMS_PlanOrder", "DG", "OrderID", "orderid", "orderno", "status=Status", "QTY=TotalQty", "maternums=#Detail",
					"Detail.OrderQTY=QTY", "Detail.totalAmount=totalamount", "Detail.SalesCategoryID=LineType", "facttotalAmount=+Detail.totalamount",
					"totalamount=+Detail.totalamount"},
			{"Upload_Bas_Notepad", "", "NoteId", "status=1"}};

	/**
	 * 把行存入操作对应的表并答存下的行；服务器编号的单据（NUMBERED）先给单号，上传行带的单号是已存的单时改该单（列和明细），
	 * 单号、制单人和时间不变。其他出入库单保存答保存结果（type 1，单号 WHSID），其余答存下的行
	 */
	private JsonObject whsBillSave(String method, JsonObject row) {
		String table = tables.writeTable(method);
		for (String[] bill : NUMBERED) {
			if (!bill[0].equalsIgnoreCase(method)) {
				continue;
			}
			JsonObject old = first(table, bill[2], cell(row, bill[2]));
			String no = cell(old, bill[2]);
			if (no.length() == 0) {
				synchronized (this) {
					no = bill[1] + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++serial);
				}
			} else {
				// 原单及其明细换为上传的，上传行没有的列和服务器给的制单人、时间取原单的
				for (Map.Entry<String, JsonElement> e : old.entrySet()) {
					if (member(row, e.getKey()) == null || java.util.Arrays.stream(MAKER).anyMatch(m -> m[0].equals(e.getKey()))) {
						row.add(e.getKey(), e.getValue());
					}
				}
				String key = bill[2];
				String id = no;
				tables.where(r -> cell(r, key).equalsIgnoreCase(id), true);
			}
			for (int i = 2; i < bill.length; i++) {
				int eq = bill[i].indexOf('=');
				String v = bill[i].substring(eq + 1);
				if (bill[i].startsWith("@")) {
					continue;
				} else if (eq < 0) {
					// 上传行中只是大小写不同的同名列（如订购单送来的空 OrderId）也是该单号
					for (String k : new ArrayList<String>(row.keySet())) {
						if (k.equalsIgnoreCase(bill[i])) {
							row.addProperty(k, no);
						}
					}
					row.addProperty(bill[i], no);
				} else if (bill[i].lastIndexOf('.', eq) > 0) {
					String[] at = bill[i].substring(0, eq).split("\\.");
					for (JsonElement l : array(row.get(at[0]))) {
						l.getAsJsonObject().add(at[1], member(l.getAsJsonObject(), v));
					}
				} else if (v.startsWith("+")) {
					String[] at = v.substring(1).split("\\.");
					java.math.BigDecimal sum = java.math.BigDecimal.ZERO;
					for (JsonElement l : array(row.get(at[0]))) {
						sum = sum.add(new java.math.BigDecimal(cell(l.getAsJsonObject(), at[1]).length() > 0 ? cell(l.getAsJsonObject(), at[1]) : "0"));
					}
					row.addProperty(bill[i].substring(0, eq), sum);
				} else {
					row.add(bill[i].substring(0, eq), v.matches("\\d+") ? new JsonPrimitive(Integer.valueOf(v))
							: v.startsWith("#") ? new JsonPrimitive(array(row.get(v.substring(1))).size()) : row.get(v));
				}
			}
			tables.insert(table, java.util.Collections.singletonList(row));
			storeLines(table, row);
			if (!"WHSID".equals(bill[2])) {
				return row.deepCopy();
			}
			JsonObject r = new JsonObject();
			r.addProperty("type", 1);
			r.addProperty("status", 1);
			r.addProperty("msgtype", 0);
			r.addProperty("msg", "保存成功");
			r.addProperty("WHSID", no);
			r.addProperty("WhsBill", no);
			return r;
		}
		tables.insert(table, java.util.Collections.singletonList(row));
		return row.deepCopy();
	}

	/** 服务器在存下的行上记的制单人（登录用户的姓名、电话）和时间（列 -> Sys_User 的列，""为时间），应用读单据、备忘录时读这些列 */
	private static final String[][] MAKER = {{"CreateUserName", "Name"}, {"createduser", "Name"}, {"createdusertel", "Mobile"}, {"SalesMan", "Name"},
			{"createtime", ""}};
	/** 审核（BILL_OPS 中设 status 2）时在单据上记的审核人和时间，同 MAKER */
	private static final String[][] AUDITOR = {{"ConfirmUser", "Name"}, {"ConfirmUserName", "Name"}, {"ConfirmUsertel", "Mobile"}, {"ConfirmDate", ""}};

	/** 记用户 ID 的列 -> 存该用户姓名的列（如订购单所选业务员的 salesmanid 与详情、修改读的 salesmanName） */
	private static final String[][] USER_NAMES = {{"salesmanid", "salesmanName"}};

	/** 行上记下登录用户（who 的列取 Sys_User 行的列或当前时间）；keep 时应用送来的列不改 */
	private void sign(JsonObject row, String[][] who, String user, boolean keep) {
		for (String[] col : who) {
			if (!keep || member(row, col[0]) == null) {
				row.addProperty(col[0], col[1].length() == 0 ? now() : cell(userRow(user), col[1]));
			}
		}
	}

	/**
	 * 存下的行补上服务器给的列（应用送来的列不改）：制单人和时间（MAKER），及所带 ID 的名称：列 X<n>ID 的 X<n>Name 取自
	 * 有 XID、XName 列且 XID 同值的行（如 WarehouseID2 的 WarehouseName2；登录表的 UserName 是登录名，不算名称）；USER_NAMES 中
	 * 记用户的列给该用户（Sys_User 的 UserId 同值）的姓名
	 */
	private JsonObject stamp(JsonObject row, String user) {
		sign(row, MAKER, user, true);
		for (String[] col : USER_NAMES) {
			if (member(row, col[0]) != null) {
				row.addProperty(col[1], cell(first(Tables.USER_TABLE, "UserId", cell(row, col[0])), "Name"));
			}
		}
		for (String col : new ArrayList<String>(row.keySet())) {
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)^(.+)ID(\\d*)$").matcher(col);
			String id = cell(row, col);
			if (m.find() && id.length() > 0 && member(row, m.group(1) + "Name" + m.group(2)) == null) {
				String name = m.group(1) + "Name";
				for (JsonObject r : tables.where(r -> cell(r, m.group(1) + "ID").equalsIgnoreCase(id) && cell(r, name).length() > 0
						&& member(r, Tables.PASSWORD_COL) == null, false)) {
					row.addProperty(name + m.group(2), cell(r, name));
					break;
				}
			}
		}
		return row;
	}

	/**
	 * 改已存单据的操作：操作名（去掉修饰后）的结尾，所设的列=值（""为删除）。上传行中有值的 ID 列（列名以 ID 结尾）指明单据，
	 * 各表中这些列都同值的行（单据及其明细）删除，或其中有该列的改为该值（上传行带该列时取其值）：各画面的状态文字读
	 * status 1 已保存（待审核）、2 已审核、9 已作废；审核（设为 2）的行记下审核人（AUDITOR）
	 */
	private static final String[][] BILL_OPS = {{"_Del", ""}, {"_delete", ""}, {"_Audit", "status=2"}, {"_ShenHe", "status=2"},
			{"_Cancel", "status=9"}, {"_status_up", "status=9"}};

	/** 按 BILL_OPS 改上传行指明的已存单据，答改了的行数；不是这类操作为 -1 */
	private int changeBill(String method, JsonObject row, String user) {
		Map<String, String> ids = new LinkedHashMap<String, String>();
		for (String col : row.keySet()) {
			if (col.toLowerCase().endsWith("id") && cell(row, col).length() > 0) {
				ids.put(col, cell(row, col));
			}
		}
		List<String> names = Tables.candidates(method);
		String name = names.get(names.size() - 1);
		for (String[] op : BILL_OPS) {
			if (!name.toLowerCase().endsWith(op[0].toLowerCase())) {
				continue;
			}
			int eq = op[1].indexOf('=');
			String col = eq < 0 ? "" : op[1].substring(0, eq);
			String v = cell(row, col).length() > 0 ? cell(row, col) : op[1].substring(eq + 1);
			synchronized (tables) {
				List<JsonObject> bills = ids.isEmpty() ? new ArrayList<JsonObject>()
						: tables.where(r -> ids.entrySet().stream().allMatch(i -> cell(r, i.getKey()).equalsIgnoreCase(i.getValue())), eq < 0);
				for (JsonObject bill : bills) {
					for (String k : new ArrayList<String>(bill.keySet())) {
						if (k.equalsIgnoreCase(col)) {
							bill.add(k, v.matches("\\d+") ? new JsonPrimitive(Integer.valueOf(v)) : new JsonPrimitive(v));
							if ("2".equals(v) && op[1].endsWith("=2")) {
								sign(bill, AUDITOR, user, false);
							}
						}
					}
				}
				return bills.size();
			}
		}
		return -1;
	}

	/** 单据中嵌套的明细（对象数组，如 Detail）另存为表 <单据表>_<成员> 的行，每行补上单据的列（单号等，行中为空的也补），供按单号读明细 */
	private void storeLines(String table, JsonObject bill) {
		for (Map.Entry<String, JsonElement> e : bill.entrySet()) {
			List<JsonObject> lines = new ArrayList<JsonObject>();
			for (JsonElement l : array(e.getValue())) {
				if (l.isJsonObject()) {
					JsonObject line = l.getAsJsonObject().deepCopy();
					for (Map.Entry<String, JsonElement> h : bill.entrySet()) {
						if (h.getValue().isJsonPrimitive() && cell(line, h.getKey()).length() == 0) {
							line.add(h.getKey(), h.getValue());
						}
					}
					lines.add(line);
				}
			}
			if (!lines.isEmpty()) {
				tables.insert(table + "_" + e.getKey(), lines);
			}
		}
	}

	/** 盘点单等的应答所在的数据集成员（NUMBERED 中的 "@成员"，对该单的操作如 Upload_DMS_Inv_Stock_Bill_Del 同），没有为null */
	private static String answerMember(String method) {
		for (String[] bill : NUMBERED) {
			for (int i = 2; i < bill.length && method.toLowerCase().startsWith(bill[0].toLowerCase()); i++) {
				if (bill[i].startsWith("@")) {
					return bill[i].substring(1);
				}
			}
		}
		return null;
	}

	/** 申请人的申请列表（我发起的 ptype T，抄送人的抄送我的 ptype F）和审批人的（我的审批，isapproval F 待审批 / T 已审批）：行的列相同 */
	private static final String[] REQUEST_LISTS = {"SyncDown_SFA_SyncDown_MyAttendanceList", "SyncDown_SFA_SyncDown_MyApprovalList"};

	/**
	 * 请假申请（AttendanceCommit 的行）记入读申请的列表，各按其读的列，每个能登录的人一行，UserName 列为其登录名（请求带的登录名
	 * 按它选出各人的行）：申请人（登录用户）的我发起的、抄送人（CCUserid）的抄送我的、审批人（AuditUserID）的我的审批（REQUEST_LISTS，
	 * status 1 待审核），审批管理的 SFA_SyncDown_Approvers_list 中审批人的待我审批（opType 1）、申请人的我发起的（3）、抄送人的抄送我的（4），
	 * approveStauts 0；假别名取自 GetDictionaryByUser
	 */
	private void fileRequest(JsonObject commit, String user) {
		JsonObject requester = userRow(user);
		JsonObject mine = new JsonObject();
		mine.addProperty("AttendanceID", cell(commit, "AttGUID"));
		mine.addProperty("Name", cell(requester, "Name"));
		mine.addProperty("UserPhoto", cell(requester, "UserPhoto"));
		mine.addProperty("ReqTimeStamp", now());
		mine.addProperty("levetypename", cell(first("SyncDown_SFA_SyncDown_GetDictionaryByUser", "dictcode", cell(commit, "Leavetype")), "name"));
		mine.addProperty("StartDate", cell(commit, "StartDate"));
		mine.addProperty("EndDate", cell(commit, "EndDate"));
		mine.addProperty("LeaveDays", cell(commit, "LeaveDays"));
		mine.addProperty("status", 1);
		mine.addProperty("statusname", "待审核");
		JsonObject apply = new JsonObject();
		apply.addProperty("applyid", cell(mine, "AttendanceID"));
		apply.addProperty("applyType", 5);
		apply.addProperty("applyTypeName", "请假");
		apply.addProperty("createUserName", cell(mine, "Name"));
		apply.addProperty("UserPhoto", cell(mine, "UserPhoto"));
		apply.addProperty("approveStauts", 0);
		apply.addProperty("createdate", cell(mine, "ReqTimeStamp"));
		apply.addProperty("startdate", cell(mine, "StartDate"));
		apply.addProperty("levetypename", cell(mine, "levetypename"));
		apply.addProperty("leaveDays", cell(mine, "LeaveDays"));
		apply.addProperty("applyReason", cell(commit, "LeaveReason"));
		apply.addProperty("customername", "");
		// 各人：申请人、审批人、抄送人的列、我发起的/抄送我的 ptype（审批人的为 isapproval）、审批管理的 opType
		for (String[] who : new String[][] {{"", "T", "3"}, {"AuditUserID", "", "1"}, {"CCUserid", "F", "4"}}) {
			for (String id : (who[0].length() == 0 ? user : cell(commit, who[0])).split(",")) {
				String login = who[0].length() == 0 ? user : cell(first(Tables.USER_TABLE, "UserId", id.trim()), Tables.USER_COL);
				JsonObject row = mine.deepCopy();
				row.addProperty(Tables.USER_COL, login);
				row.addProperty(who[1].length() > 0 ? "ptype" : "isapproval", who[1].length() > 0 ? who[1] : "F");
				JsonObject mgmt = apply.deepCopy();
				mgmt.addProperty(Tables.USER_COL, login);
				mgmt.addProperty("opType", Integer.parseInt(who[2]));
				if (login.length() > 0) {
					tables.insert(tables.writeTable(REQUEST_LISTS[who[1].length() > 0 ? 0 : 1]), java.util.Collections.singletonList(row));
					tables.insert(tables.writeTable("SFA_SyncDown_Approvers_list"), java.util.Collections.singletonList(mgmt));
				}
			}
		}
		// 申请的详情（审批详情读）：表头 GetApprovalInfo（status 1 审批中，username 为申请人姓名）；GetApprovalList 中审批人（AuditUserID，listtype 1，待审核）和抄送人（CCUserid，listtype 3），名字取自 GetUser_Dept
		JsonObject info = new JsonObject();
		info.addProperty("AttendanceID", cell(mine, "AttendanceID"));
		info.addProperty("reqUserId", cell(requester, "UserId"));
		info.addProperty("username", cell(requester, "Name"));
		info.addProperty("userphoto", cell(mine, "UserPhoto"));
		info.addProperty("DeptName", cell(requester, "DeptName"));
		info.addProperty("levetypename", cell(mine, "levetypename"));
		info.addProperty("leaveDays", cell(mine, "LeaveDays"));
		info.addProperty("leaveReason", cell(commit, "LeaveReason"));
		info.addProperty("StartDate", cell(mine, "StartDate"));
		info.addProperty("EndDate", cell(mine, "EndDate"));
		info.addProperty("status", 1);
		info.addProperty("statusname", "审批中");
		info.addProperty("flowid", "");
		tables.insert(tables.writeTable("SyncDown_SFA_SyncDown_GetApprovalInfo"), java.util.Collections.singletonList(info));
		List<JsonObject> people = new ArrayList<JsonObject>();
		for (String col : new String[] {"AuditUserID", "CCUserid"}) {
			for (String id : cell(commit, col).split(",")) {
				JsonObject person = first("SyncDown_SFA_SyncDown_GetUser_Dept", "userid", id.trim());
				JsonObject row = new JsonObject();
				row.addProperty("AttendanceID", cell(mine, "AttendanceID"));
				row.addProperty("listtype", col.equals("CCUserid") ? 3 : 1);
				row.addProperty("userid", id.trim());
				row.addProperty("Name", cell(person, "Name"));
				row.addProperty("UserPhoto", cell(person, "UserPhoto"));
				row.addProperty("auditid", col.equals("CCUserid") ? "0" : String.valueOf(people.size() + 1));
				row.addProperty("AttendanceStateId", col.equals("CCUserid") ? 0 : 1);
				row.addProperty("AttendanceState", col.equals("CCUserid") ? "抄送" : "待审核");
				row.addProperty("remark", "");
				if (id.trim().length() > 0) {
					people.add(row);
				}
			}
		}
		tables.insert(tables.writeTable("SyncDown_SFA_SyncDown_GetApprovalList"), people);
	}

	/** 表中该列与上传行相同的行改为上传行的值；答改后的行 */
	private JsonArray update(String method, String key, List<JsonObject> rows) {
		JsonArray result = new JsonArray();
		String table = tables.resolve(method);
		synchronized (tables) {
			for (JsonObject stored : table == null ? new ArrayList<JsonObject>() : tables.rows(table)) {
				for (JsonObject row : rows) {
					if (cell(row, key).length() > 0 && cell(row, key).equalsIgnoreCase(cell(stored, key))) {
						for (Map.Entry<String, JsonElement> e : row.entrySet()) {
							stored.add(e.getKey(), e.getValue().deepCopy());
						}
						result.add(stored.deepCopy());
					}
				}
			}
		}
		return result;
	}

	private static boolean isRead(String method) {
		String m = method.toLowerCase();
		return m.startsWith("down_") || m.startsWith("syncdown") || m.startsWith("sfa_syncdown_") || m.contains("_by") || m.contains("_verification_");
	}

	/** 备忘录改状态：Bas_Notepad 中 NoteId 的行按 v_flag 改 status：0 删除（0），1 待完成的完成（2），2 已完成的重开（1） */
	private JsonArray noteState(List<JsonObject> rows) {
		JsonArray changed = new JsonArray();
		synchronized (tables) {
			for (JsonObject note : tables.rows("Bas_Notepad")) {
				for (JsonObject row : rows) {
					if (cell(row, "NoteId").length() > 0 && cell(row, "NoteId").equals(cell(note, "NoteId"))) {
						String flag = cell(row, "v_flag");
						note.addProperty("status", "0".equals(flag) ? 0 : "1".equals(flag) ? 2 : 1);
						changed.add(note.deepCopy());
					}
				}
			}
		}
		return changed;
	}

	/** 上传的照片/日志：每个文件存入临时目录，并在与页同名的表中记一行 */
	private JsonObject uploadFiles(HttpExchange ex, String page, byte[] body, String user) throws IOException {
		String sub = page.equalsIgnoreCase("UploadPhotoByDate") ? new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/"
				: page.equalsIgnoreCase("UploadAPPLog") ? "logs/" : "";
		JsonObject fields = new JsonObject();
		List<Multipart.Part> parts = Multipart.parse(body, ex.getRequestHeaders().getFirst("Content-Type"));
		for (Multipart.Part part : parts) {
			if (part.fileName == null) {
				fields.addProperty(part.name, part.text());
			}
		}
		JsonArray stored = new JsonArray();
		for (Multipart.Part part : parts) {
			if (part.fileName == null) {
				continue;
			}
			String name = sub + new File(part.fileName.replace('\\', '/')).getName();
			writeFile(name, part.data);
			JsonObject row = fields.deepCopy();
			row.addProperty("FileName", name);
			row.addProperty("FileUrl", base(ex) + FILES + "/" + name);
			row.addProperty("UserName", user);
			row.addProperty("UploadTime", now());
			stored.addAll(store(page, row));
		}
		if (stored.size() == 0) {
			return envelope(false, "没有上传的文件", null);
		}
		JsonObject data = new JsonObject();
		data.add(page, stored);
		return envelope(true, "", data);
	}

	private JsonArray store(String table, JsonObject row) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		rows.add(row);
		tables.insert(tables.writeTable(table), rows);
		return single(row.deepCopy());
	}

	// ---------------------------------------------------------------- files (OSS stand-in)

	/** GetPolicyToken?WSID=..&PathType=..：CloudUpload 的上传策略，host 指向本服务器的 /files */
	private JsonObject policyToken(HttpExchange ex, Map<String, String> query) throws Exception {
		StringBuilder dir = new StringBuilder();
		for (String part : new String[]{get(query, "WSID"), get(query, "PathType")}) {
			if (part.length() > 0) {
				dir.append(part).append('/');
			}
		}
		long expire = new Date().getTime() / 1000 + 3600;
		JsonArray condition = new JsonArray();
		condition.add("starts-with");
		condition.add("$key");
		condition.add(dir.toString());
		JsonArray conditions = new JsonArray();
		conditions.add(condition);
		JsonObject policyJson = new JsonObject();
		policyJson.addProperty("expiration", expire);
		policyJson.add("conditions", conditions);
		String policy = Base64.getEncoder().encodeToString(gson.toJson(policyJson).getBytes("UTF-8"));
		JsonObject out = new JsonObject();
		out.addProperty("accessid", "stubserver");
		out.addProperty("host", base(ex) + FILES);
		out.addProperty("policy", policy);
		out.addProperty("signature", sign(policy));
		out.addProperty("expire", String.valueOf(expire));
		out.addProperty("dir", dir.toString());
		out.addProperty("callback", "");
		out.addProperty("success_action_status", "200");
		return out;
	}

	private String sign(String policy) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(ossSecret, "HmacSHA1"));
		return Base64.getEncoder().encodeToString(mac.doFinal(policy.getBytes("UTF-8")));
	}

	/** POST /files：按策略检查签名、key前缀和有效期后存文件；GET /files/<key>：取文件 */
	private void files(HttpExchange ex, String key, byte[] body) throws Exception {
		if ("GET".equalsIgnoreCase(ex.getRequestMethod())) {
			File file = fileOf(key);
			if (file == null || !file.isFile()) {
				send(ex, 404, "text/plain", new byte[0]);
				return;
			}
			String type = URLConnection.guessContentTypeFromName(file.getName());
			send(ex, 200, type == null ? "application/octet-stream" : type, readAll(new FileInputStream(file)));
			return;
		}
		Map<String, String> fields = new HashMap<String, String>();
		Multipart.Part file = null;
		for (Multipart.Part part : Multipart.parse(body, ex.getRequestHeaders().getFirst("Content-Type"))) {
			if (part.fileName != null) {
				file = part;
			} else {
				fields.put(part.name, part.text());
			}
		}
		String policy = get(fields, "policy");
		String objectKey = get(fields, "key");
		JsonObject policyJson = policy.length() == 0 ? null
				: new JsonParser().parse(new String(Base64.getDecoder().decode(policy), "UTF-8")).getAsJsonObject();
		String prefix = policyJson == null ? null : policyJson.getAsJsonArray("conditions").get(0).getAsJsonArray().get(2).getAsString();
		if (file == null || policyJson == null || !sign(policy).equals(get(fields, "Signature")) || !objectKey.startsWith(prefix)
				|| policyJson.get("expiration").getAsLong() < new Date().getTime() / 1000 || fileOf(objectKey) == null) {
			send(ex, 403, "text/plain; charset=utf-8", "AccessDenied".getBytes("UTF-8"));
			return;
		}
		writeFile(objectKey, file.data);
		String status = get(fields, "success_action_status");
		send(ex, status.length() == 0 ? 204 : Integer.parseInt(status), "text/plain", new byte[0]);
	}

	/** GET 数据目录中该路径的文件（如启动页配置 app/splash.json 与其图片）；JSON 中以"/"起头的地址答为本服务器上的完整地址 */
	private void dataFile(HttpExchange ex, String path) throws IOException {
		File file = dataDir == null ? null : new File(dataDir, path);
		if (file == null || !"GET".equalsIgnoreCase(ex.getRequestMethod()) || !file.isFile()
				|| !file.getCanonicalPath().startsWith(dataDir.getCanonicalPath() + File.separator)) {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		byte[] bytes = readAll(new FileInputStream(file));
		if (file.getName().endsWith(".json")) {
			send(ex, 200, "application/json; charset=utf-8", new String(bytes, "UTF-8").replace("\"/", "\"" + base(ex) + "/").getBytes("UTF-8"));
			return;
		}
		String type = URLConnection.guessContentTypeFromName(file.getName());
		send(ex, 200, type == null ? "application/octet-stream" : type, bytes);
	}

	/** 临时目录中的文件；路径跑出目录外为null */
	private File fileOf(String key) throws IOException {
		File file = new File(fileDir, key);
		return file.getCanonicalPath().startsWith(fileDir.getCanonicalPath() + File.separator) ? file : null;
	}

	private void writeFile(String key, byte[] data) throws IOException {
		File file = fileOf(key);
		if (file == null) {
			throw new IOException("bad file name: " + key);
		}
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	// ---------------------------------------------------------------- payments (/APApi/api/...)

	/**
	 * APayApi/PayApi MakeQRCode：记一笔待付交易（Pay_Trade，Status "0"），Code 为交易号，Data 为二维码图片地址；
	 * CPayApi/CashPay：记一笔已收现金（Status "1"），Data 为单号；QueryOrder：按交易号答 Status；
	 * WSPay/<操作>：操作同名表中按参数过滤后的第一行（无则 {}）。
	 */
	private void pay(HttpExchange ex, String api, String action, Map<String, String> query, byte[] body) throws IOException {
		JsonObject out = new JsonObject();
		if ("WSPay".equalsIgnoreCase(api)) {
			JsonElement rows = tables.answer(action, toParams(query));
			out = rows.isJsonArray() && rows.getAsJsonArray().size() > 0 ? rows.getAsJsonArray().get(0).getAsJsonObject() : out;
		} else if ("QueryOrder".equalsIgnoreCase(action)) {
			JsonObject trade = null;
			for (JsonObject row : tables.rows(PAY_TABLE)) {
				if (cell(row, "TradeNo").equals(get(query, "tradeNo"))) {
					trade = row;
				}
			}
			String status = trade == null ? "" : cell(trade, "Status");
			if ("APayApi".equalsIgnoreCase(api)) {
				out.addProperty("result", status);
				out.addProperty("Msg", trade == null ? "交易不存在" : "1".equals(status) ? "交易成功" : "等待付款");
			} else {
				out.addProperty("result_code", trade == null ? "FAIL" : "SUCCESS");
				out.addProperty("trade_state", "1".equals(status) ? "SUCCESS" : "NOTPAY");
			}
		} else {
			String json = query.containsKey("json") ? query.get("json") : new String(body, "UTF-8");
			JsonObject req = parseJson(json.getBytes("UTF-8"));
			if (req == null) {
				out.addProperty("Result", false);
				out.addProperty("Code", "请求数据格式错误");
				out.addProperty("Data", "");
				sendJson(ex, out);
				return;
			}
			boolean cash = "CPayApi".equalsIgnoreCase(api);
			String no;
			synchronized (this) {
				no = (cash ? "SK" : "T") + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++serial);
			}
			JsonObject row = new JsonObject();
			for (Map.Entry<String, JsonElement> e : req.entrySet()) {
				row.add(e.getKey(), e.getValue());
			}
			row.addProperty("TradeNo", no);
			row.addProperty("PayType", api);
			row.addProperty("Status", cash ? "1" : "0");
			row.addProperty("CreateTime", now());
			store(PAY_TABLE, row);
			out.addProperty("Result", true);
			out.addProperty("Code", cash ? "" : no);
			out.addProperty("Data", cash ? no : base(ex) + "/APApi/qr/" + no + ".png");
		}
		sendJson(ex, out);
	}

	/**
	 * GetFinRPTradeRecordByID（PayeetradeID 为交易号）：Pay_Trade 中该笔收付款的记录，带其金额、备注、日期，对方
	 * （CustmoerID 的客户行，或供应商的名称、编号）、结算账户名、经办人和审批人的姓名；DownLoadReport 答数据集
	 * {"Table":[记录],"Table1":[其订单]}，DownLoad 答记录行。
	 */
	private JsonElement tradeRecord(Map<String, JsonElement> params, boolean report) {
		JsonArray records = new JsonArray();
		JsonArray orders = new JsonArray();
		for (JsonObject trade : tables.rows(PAY_TABLE)) {
			if (!cell(trade, "TradeNo").equals(string(params.get("PayeetradeID")))) {
				continue;
			}
			// 对方：客户，或（采购付款）供应商
			JsonObject record = first("Bas_Customer", "CustomerID", cell(trade, "CustmoerID")).deepCopy();
			JsonObject vendor = first("Bas_VendorWS_List", "VendorID", cell(trade, "CustmoerID"));
			if (record.size() == 0 && vendor.size() > 0) {
				record.addProperty("Name", cell(vendor, "VendorName"));
				record.addProperty("CustomerCode", cell(vendor, "VendorCode"));
			}
			record.addProperty("PayeetradeID", cell(trade, "TradeNo"));
			record.add("amount", member(trade, "Amount"));
			record.addProperty("remark", cell(trade, "Remark"));
			record.addProperty("accttodate", cell(trade, "accttodate"));
			record.addProperty("AccountName", cell(first("GetAccountlist", "wsfinanceID", cell(trade, "wsfinanceID")), "AccountName"));
			record.addProperty("username", cell(first(Tables.USER_TABLE, "UserId", cell(trade, "UserID")), "Name"));
			record.addProperty("approveusername", cell(first("SyncDown_SFA_SyncDown_GetUser_Dept", "userid", cell(trade, "papproveuserid")), "Name"));
			records.add(record);
			orders.addAll(array(member(trade, "Orders")));
		}
		if (!report) {
			return records;
		}
		JsonObject set = new JsonObject();
		set.add("Table", records);
		set.add("Table1", orders);
		return set;
	}

	/** 操作对应的表中该列为该值的第一行，没有为空行 */
	private JsonObject first(String method, String column, String value) {
		String table = tables.resolve(method);
		for (JsonObject row : table == null ? new ArrayList<JsonObject>() : tables.rows(table)) {
			if (value.length() > 0 && cell(row, column).equalsIgnoreCase(value)) {
				return row;
			}
		}
		return new JsonObject();
	}

	/** 交易的二维码图片（内容为交易号） */
	private void qrImage(HttpExchange ex, String fileName) throws Exception {
		String no = fileName.replaceFirst("(?i)\\.png$", "");
		boolean known = false;
		for (JsonObject row : tables.rows(PAY_TABLE)) {
			known |= cell(row, "TradeNo").equals(no);
		}
		if (!known) {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		BitMatrix matrix = new QRCodeWriter().encode(no, BarcodeFormat.QR_CODE, 240, 240);
		BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < matrix.getWidth(); x++) {
			for (int y = 0; y < matrix.getHeight(); y++) {
				image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		send(ex, 200, "image/png", png.toByteArray());
	}

	// ---------------------------------------------------------------- JSON helpers

	/** BaseResModel/DataResult/JsonToDbUtil 读的应答：Result "True"/"False"、Info、HandleDate、Data */
	private static JsonObject envelope(boolean ok, String info, JsonObject data) {
		JsonObject out = new JsonObject();
		out.addProperty("Result", ok ? "True" : "False");
		out.addProperty("Info", info);
		out.addProperty("HandleDate", now());
		out.add("Data", data == null ? new JsonObject() : data);
		return out;
	}

	private static JsonObject parseJson(byte[] body) throws IOException {
		try {
			JsonElement e = new JsonParser().parse(new String(body, "UTF-8"));
			return e.isJsonObject() ? e.getAsJsonObject() : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static JsonElement member(JsonObject o, String name) {
		for (Map.Entry<String, JsonElement> e : o.entrySet()) {
			if (e.getKey().equalsIgnoreCase(name)) {
				return e.getValue();
			}
		}
		return null;
	}

	private static JsonArray array(JsonElement e) {
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	/** Params 转为行：paramName/paramValue 对合为一行，否则每个对象一行 */
	private static List<JsonObject> rows(JsonElement params) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		JsonObject pairs = new JsonObject();
		boolean allPairs = true;
		for (JsonElement e : array(params)) {
			if (!e.isJsonObject()) {
				continue;
			}
			JsonObject o = e.getAsJsonObject();
			rows.add(o.deepCopy());
			if (o.has("paramName")) {
				pairs.add(o.get("paramName").getAsString(), o.has("paramValue") ? o.get("paramValue") : null);
			} else {
				allPairs = false;
			}
		}
		if (allPairs && !rows.isEmpty()) {
			rows.clear();
			rows.add(pairs);
		}
		return rows;
	}

	/** 查询参数：第一行的列 */
	private static Map<String, JsonElement> params(JsonElement params) {
		Map<String, JsonElement> map = new LinkedHashMap<String, JsonElement>();
		List<JsonObject> rows = rows(params);
		if (!rows.isEmpty()) {
			for (Map.Entry<String, JsonElement> e : rows.get(0).entrySet()) {
				map.put(e.getKey(), e.getValue());
			}
		}
		return map;
	}

	private static Map<String, JsonElement> toParams(Map<String, String> query) {
		Map<String, JsonElement> map = new LinkedHashMap<String, JsonElement>();
		for (Map.Entry<String, String> e : query.entrySet()) {
			map.put(e.getKey(), new JsonPrimitive(e.getValue()));
		}
		return map;
	}

	private static JsonObject rowOf(Map<String, String> query) {
		JsonObject row = new JsonObject();
		for (Map.Entry<String, String> e : query.entrySet()) {
			row.addProperty(e.getKey(), e.getValue());
		}
		return row;
	}

	private static JsonArray single(JsonObject row) {
		JsonArray array = new JsonArray();
		array.add(row);
		return array;
	}

	/** 行中某列的文本（列名不分大小写），没有为"" */
	private static String cell(JsonObject row, String column) {
		return string(member(row, column));
	}

	private static String string(JsonElement e) {
		return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
	}

	private static String get(Map<String, String> map, String name) {
		for (Map.Entry<String, String> e : map.entrySet()) {
			if (e.getKey().equalsIgnoreCase(name)) {
				return e.getValue() == null ? "" : e.getValue();
			}
		}
		return "";
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	// ---------------------------------------------------------------- HTTP helpers

	private static Map<String, String> parseQuery(String rawQuery) throws IOException {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
				}
			}
		}
		return map;
	}

	private static Map<String, String> parseCookies(HttpExchange ex) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		List<String> headers = ex.getRequestHeaders().get("Cookie");
		if (headers != null) {
			for (String header : headers) {
				for (String pair : header.split(";")) {
					int i = pair.indexOf('=');
					if (i > 0) {
						map.put(pair.substring(0, i).trim(), pair.substring(i + 1).trim());
					}
				}
			}
		}
		return map;
	}

	private static String host(HttpExchange ex) {
		String host = ex.getRequestHeaders().getFirst("Host");
		return host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort();
	}

	/** 本服务器的地址（http:// 或 https:// 加主机:端口） */
	private static String base(HttpExchange ex) {
		return (ex instanceof HttpsExchange ? "https://" : "http://") + host(ex);
	}

	private static int indexOfIgnoreCase(List<String> list, String name) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).equalsIgnoreCase(name)) {
				return i;
			}
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private void sendJson(HttpExchange ex, JsonObject json) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", gson.toJson(json).getBytes("UTF-8"));
	}

	/** DownLoadZIP 的应答：JSON 经 URL 编码、gzip 后 Base64（GZipUtil.unGZipToString 的逆过程） */
	private void sendZip(HttpExchange ex, JsonObject json) throws IOException {
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(zipped);
		gzip.write(URLEncoder.encode(gson.toJson(json), "UTF-8").getBytes("UTF-8"));
		gzip.close();
		send(ex, 200, "text/plain; charset=utf-8", Base64.getEncoder().encode(zipped.toByteArray()));
	}

	private static void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
