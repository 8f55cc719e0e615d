package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 代替 MobileClient_2 后台（无法获得）：在 127.0.0.1:8011 上回答 App 调用的每个 .aspx 地址，
 * 状态保存在内存中，启动时读入 stubs/server/data.json 作为初始数据。
 * 应答统一为 {"Success": bool, "Message": string, "Data": ...}。
 */
public class MobileServer {
	public static final int PORT = 8011;
	static final String BASE = "http://127.0.0.1:" + PORT;
	static final String DIR = "stubs/server/";
	static final long NET_OFFSET = 62135596800000L;// 0001-01-01 到 1970-01-01 的毫秒数
	static final String COOKIE = "ASP.NET_SessionId";
	// 筛选区间，下标与 arrays.xml 的 price、age 对应（0 为不限）
	static final int[] PRICE_FROM = {0, 1, 100, 200, 300}, PRICE_TO = {0, 100, 200, 300, Integer.MAX_VALUE};
	static final int[] AGE_FROM = {0, 0, 30, 40, 50}, AGE_TO = {0, 30, 40, 50, Integer.MAX_VALUE};
	// 课表缺省值
	static final JsonObject SLOT_DEFAULTS = JsonParser.parseString("{\"AppointmentNumber\":1,\"ReservationNumber\":0,"
			+ "\"IsEnabled\":true,\"IsOrdered\":false,\"IsCanOrdered\":true,\"ClassType\":1,\"Remarks\":\"\"}").getAsJsonObject();

	// 需要登录的调用
	static final List<String> LOGIN_CALLS = Arrays.asList("Account/Logout", "Account/ChangePassword",
			"UserSpace/StudentPersonalInformation", "UserSpace/EditStudentInformation", "Order/CreateAppointmentOrder",
			"Order/CreateSparringOrder", "Order/CreateTuningOrder", "Order/StudentOrderList", "Order/StudentOrderDetail",
			"Order/SetStudentOrder");
	static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

	private static MobileServer instance;
	private final JsonObject data;// 当前全部状态
	private final Map<String, Long> sessions = new HashMap<String, Long>();// 会话 -> 学生ID
	private HttpServer http;

	private MobileServer() throws IOException {
		data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DIR + "data.json")),
				StandardCharsets.UTF_8)).getAsJsonObject();
		for (JsonElement t : data.getAsJsonArray("Teachers")) {
			for (JsonElement s : t.getAsJsonObject().getAsJsonArray("Schedules")) {
				for (Map.Entry<String, JsonElement> e : SLOT_DEFAULTS.entrySet()) {
					if (!s.getAsJsonObject().has(e.getKey())) s.getAsJsonObject().add(e.getKey(), e.getValue());
				}
			}
		}
		for (String name : new String[] {"News", "Orders"}) {// 日期字符串转为 .NET 毫秒
			for (JsonElement e : data.getAsJsonArray(name)) {
				for (String key : new String[] {"DateCreated", "DateAppointment"}) {
					JsonObject o = e.getAsJsonObject();
					if (o.has(key)) o.addProperty(key, netTime(o.get(key).getAsString()));
				}
			}
		}
		for (int i = 0; http == null; i++) {// 端口被另一个测试 JVM 占着时，等它结束（最多 5 分钟）
			try {
				http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			} catch (java.net.BindException e) {
				if (i >= 300) throw e;
				try { Thread.sleep(1000); } catch (InterruptedException x) { throw e; }
			}
		}
		http.createContext("/", this::handle);
		http.start();
	}

	/** 启动（每个 JVM 只启动一次），返回实例 */
	public static synchronized MobileServer start() {
		if (instance == null) {
			try {
				instance = new MobileServer();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return instance;
	}

	public static void main(String[] args) {
		start();
		System.out.println("MobileClient_2 stand-in: " + BASE + "/MobileClient_2/ (Ctrl-C to stop)");
	}

	// 供测试查看的状态（即内存中的数据本身）
	public JsonArray students() { return data.getAsJsonArray("Students"); }
	public JsonArray orders() { return data.getAsJsonArray("Orders"); }
	public JsonArray feedbacks() { return data.getAsJsonArray("Feedbacks"); }
	public JsonObject appVersion() { return data.getAsJsonObject("AppVersion"); }

	// ---------- 请求处理 ----------

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			if (path.startsWith("/Images/")) {
				Path file = Paths.get(DIR + "images", path.substring(8));
				if (path.contains("..") || !Files.isRegularFile(file)) {
					send(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(file));
				}
				return;
			}
			if (path.startsWith("/Download/")) {// 安装包（不是真的 APK，签名校验会拒绝它）
				StringBuilder sb = new StringBuilder();
				while (sb.length() < 64 * 1024) sb.append("MusicLove V").append(appVersion().get("VersionNumber").getAsString()).append('\n');
				send(ex, 200, "application/vnd.android.package-archive", sb.toString().getBytes(StandardCharsets.UTF_8));
				return;
			}
			Map<String, String> p = params(ex);
			Long user = sessions.get(cookie(ex));
			if (path.equals("/MobileClient_2/Information/Detail.aspx")) {// 资讯详情页
				JsonObject n = find(data.getAsJsonArray("News"), "Id", p.get("id"));
				if (n == null) {
					send(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
				} else {
					String html = "<html><head><meta charset=\"utf-8\"><title>" + n.get("Title").getAsString() + "</title></head><body><h3>"
							+ n.get("Title").getAsString() + "</h3><p>" + n.get("Summary").getAsString() + "</p></body></html>";
					send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
				}
				return;
			}
			if (!path.startsWith("/MobileClient_2/") || !path.endsWith(".aspx")) {
				send(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			JsonObject answer = route(ex, path.substring(16, path.length() - 5), p, user);
			if (answer == null) {
				send(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {// 参数无法解析等
			e.printStackTrace();
			send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer(false, "参数错误", null)).getBytes(StandardCharsets.UTF_8));
		}
	}

	private JsonObject route(HttpExchange ex, String name, Map<String, String> p, Long user) {
		switch (name) {
		case "AppVersion/GetLastAppVersion": return lastVersion(p);
		case "Category/GetProfessionalCategories": return answer(true, "", data.getAsJsonArray("Categories"));
		case "ReferencePrice/GetReferencePrices": return answer(true, "", data.getAsJsonArray("ReferencePrices"));
		case "Account/LoginOfStudent": return login(ex, p);
		case "Account/ResetPassword": return resetPassword(p);
		case "Account/RegisterOfStudent": return register(p);
		case "Feedback/SubmitFeedback": return feedback(p, user);
		case "UserSpace/SearchTeachers": return searchTeachers(p);
		case "UserSpace/TeacherDetail": return teacherDetail(p);
		case "UserSpace/FamousTeacherList": return famousTeachers();
		case "Banner/homebanner": return banners(p);
		case "Information/GetInformations": return informations(p);
		}
		if (!LOGIN_CALLS.contains(name)) {
			return null;
		}
		if (user == null) {
			return answer(false, "请先登录", null);
		}
		JsonObject student = find(students(), "UserId", String.valueOf(user));
		switch (name) {
		case "Account/Logout":
			sessions.remove(cookie(ex));
			return answer(true, "退出成功", null);
		case "Account/ChangePassword":
			if (!student.get("PassWord").getAsString().equals(p.get("OldPassWord"))) return answer(false, "原密码错误", null);
			if (empty(p.get("NewPassWord"))) return answer(false, "新密码不能为空", null);
			student.addProperty("PassWord", p.get("NewPassWord"));
			return answer(true, "密码修改成功", null);
		case "UserSpace/StudentPersonalInformation": return answer(true, "", list(loginInfo(student)));
		case "UserSpace/EditStudentInformation":
			for (String key : new String[] {"NickName", "AreaCode", "Address"}) {
				if (p.containsKey(key)) student.addProperty(key, p.get(key));
			}
			if (p.containsKey("Gender")) student.addProperty("Gender", Integer.parseInt(p.get("Gender")));
			return answer(true, "修改成功", list(loginInfo(student)));
		case "Order/CreateAppointmentOrder": return createLessonOrder(p, user);
		case "Order/CreateSparringOrder": return createSparringOrder(p, user, 1);
		case "Order/CreateTuningOrder": return createSparringOrder(p, user, 2);
		case "Order/StudentOrderList": return orderList(user);
		case "Order/StudentOrderDetail": return orderDetail(p, user);
		case "Order/SetStudentOrder": return setOrder(p, user);
		}
		return null;
	}

	// ---------- 版本 ----------

	private JsonObject lastVersion(Map<String, String> p) {
		JsonObject v = appVersion();
		if (!v.get("AppType").getAsString().equals(p.get("appType"))) return answer(false, "没有该应用的版本信息", null);
		String current = p.get("currentVersion") == null ? "0" : p.get("currentVersion");
		int type = compareVersion(current, v.get("VersionNumber").getAsString()) >= 0 ? 0
				: compareVersion(current, v.get("LowestVersion").getAsString()) < 0 ? 2 : 1;
		JsonObject info = new JsonObject();
		info.addProperty("UpdateType", type);
		info.addProperty("VersionNumber", v.get("VersionNumber").getAsString());
		info.addProperty("DownloadUrl", abs(v.get("DownloadUrl").getAsString()));
		return answer(true, "", list(info));
	}

	static int compareVersion(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? Integer.parseInt(x[i].trim()) : 0, i < y.length ? Integer.parseInt(y[i].trim()) : 0);
			if (d != 0) return d;
		}
		return 0;
	}

	// ---------- 账户 ----------

	private JsonObject login(HttpExchange ex, Map<String, String> p) {
		JsonObject s = find(students(), "UserName", p.get("UserName"));
		if (s == null || !s.get("PassWord").getAsString().equals(p.get("PassWord"))) {
			return answer(false, "用户名或密码错误", null);
		}
		String id = UUID.randomUUID().toString().replace("-", "");
		sessions.put(id, s.get("UserId").getAsLong());
		ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + id + "; path=/; HttpOnly");
		return answer(true, "登录成功", list(loginInfo(s)));
	}

	private JsonObject resetPassword(Map<String, String> p) {
		JsonObject s = find(students(), "UserName", p.get("AccountMobile"));
		if (s == null) return answer(false, "该手机号未注册", null);
		if (empty(p.get("NewPassWord"))) return answer(false, "新密码不能为空", null);
		s.addProperty("PassWord", p.get("NewPassWord"));
		return answer(true, "密码重置成功", null);
	}

	private JsonObject register(Map<String, String> p) {
		String phone = p.get("UserName");
		if (empty(phone) || empty(p.get("PassWord"))) return answer(false, "手机号和密码不能为空", null);
		if (find(students(), "UserName", phone) != null) return answer(false, "该手机号已注册", null);
		JsonObject s = new JsonObject();
		s.addProperty("UserId", nextId(students(), "UserId"));
		s.addProperty("UserName", phone);
		s.addProperty("PassWord", p.get("PassWord"));
		s.addProperty("NickName", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
		s.addProperty("Gender", 0);
		s.addProperty("AreaCode", "");
		s.addProperty("Address", "");
		students().add(s);
		return answer(true, "注册成功", null);
	}

	private JsonObject loginInfo(JsonObject student) {
		JsonObject info = student.deepCopy();
		info.remove("PassWord");
		return info;
	}

	private JsonObject feedback(Map<String, String> p, Long user) {
		if (empty(p.get("Content"))) return answer(false, "请填写反馈内容", null);
		JsonObject f = new JsonObject();
		f.addProperty("Content", p.get("Content").trim());
		f.addProperty("Contact", p.get("Contact") == null ? "" : p.get("Contact"));
		f.addProperty("UserId", user == null ? 0 : user);
		f.addProperty("DateCreated", System.currentTimeMillis() + NET_OFFSET);
		feedbacks().add(f);
		return answer(true, "感谢您的反馈", null);
	}

	// ---------- 教师 ----------

	private JsonObject searchTeachers(Map<String, String> p) {
		double lng = num(p, "longitude"), lat = num(p, "latitude");
		int category = (int) num(p, "categoryId"), week = (int) num(p, "WeekType"), day = (int) num(p, "DayType");
		int price = (int) num(p, "Range_Price"), age = (int) num(p, "Range_Age");
		int gender = (int) num(p, "GenderType"), home = (int) num(p, "HomeServiceType");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : data.getAsJsonArray("Teachers")) {
			JsonObject t = e.getAsJsonObject();
			int tp = t.get("Price").getAsInt(), ta = t.get("Age").getAsInt();
			if (!inArea(t, p.get("areaCode"))) continue;
			if (category != 0 && !teaches(t, category)) continue;
			if (price != 0 && (tp < PRICE_FROM[price] || tp >= PRICE_TO[price])) continue;
			if (age != 0 && (ta < AGE_FROM[age] || ta >= AGE_TO[age])) continue;
			if (gender != 0 && t.get("Gender").getAsInt() != gender) continue;
			boolean slot = week == 0 && day == 0 && home == 0;
			boolean canOrder = false, homeService = false;
			for (JsonElement se : t.getAsJsonArray("Schedules")) {
				JsonObject s = se.getAsJsonObject();
				if (!s.get("IsEnabled").getAsBoolean()) continue;
				canOrder |= s.get("IsCanOrdered").getAsBoolean() && !s.get("IsOrdered").getAsBoolean();
				homeService |= s.get("HomeService").getAsInt() == 1;
				slot |= (week == 0 || s.get("WeekId").getAsInt() == week) && (day == 0 || s.get("DayType").getAsInt() == day)
						&& (home == 0 || s.get("HomeService").getAsInt() == home);
			}
			if (!slot) continue;
			JsonObject simple = new JsonObject();
			simple.add("TeacherId", t.get("TeacherId"));
			simple.add("Name", t.get("Name"));
			simple.add("Avatar", t.get("Avatar"));// 相对路径，App 自己加服务器地址
			simple.addProperty("Distance", (double) Math.round(distance(lat, lng, t.get("Latitude").getAsDouble(), t.get("Longitude").getAsDouble())));
			simple.addProperty("IsCanOrdered", canOrder);
			simple.add("Age", t.get("Age"));
			simple.add("Gender", t.get("Gender"));
			simple.add("Courses", courseNames(t));
			simple.add("Price", t.get("Price"));
			simple.addProperty("IsHomeService", homeService);
			found.add(simple);
		}
		found.sort((a, b) -> Double.compare(a.get("Distance").getAsDouble(), b.get("Distance").getAsDouble()));
		return page(found, p);
	}

	private JsonObject teacherDetail(Map<String, String> p) {
		JsonObject t = find(data.getAsJsonArray("Teachers"), "TeacherId", p.get("teacherId"));
		if (t == null) return answer(false, "未找到该教师", null);
		return answer(true, "", list(publicTeacher(t)));
	}

	private JsonObject famousTeachers() {
		JsonArray stars = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("Teachers")) {
			JsonObject t = e.getAsJsonObject();
			if (t.has("Famous") && t.get("Famous").getAsBoolean()) {
				JsonObject star = publicTeacher(t);
				star.remove("Schedules");
				star.add("Courses", courseNames(t));
				stars.add(star);
			}
		}
		return stars.size() == 0 ? answer(false, "暂无名师", null) : answer(true, "", stars);
	}

	/** 对外的教师信息：图片为完整地址，不含手机号 */
	private JsonObject publicTeacher(JsonObject t) {
		JsonObject c = t.deepCopy();
		c.remove("Mobile");
		c.addProperty("Avatar", abs(t.get("Avatar").getAsString()));
		for (String key : new String[] {"SmallImages", "BigImages"}) {
			JsonArray urls = new JsonArray();
			for (JsonElement u : t.getAsJsonArray(key)) urls.add(abs(u.getAsString()));
			c.add(key, urls);
		}
		return c;
	}

	private boolean teaches(JsonObject t, int category) {
		for (JsonElement c : t.getAsJsonArray("Courses")) {
			JsonObject cat = find(data.getAsJsonArray("Categories"), "CategoryId", c.getAsString());
			if (c.getAsInt() == category || (cat != null && cat.get("ParentId").getAsInt() == category)) return true;
		}
		return false;
	}

	private JsonArray courseNames(JsonObject t) {
		JsonArray names = new JsonArray();
		for (JsonElement c : t.getAsJsonArray("Courses")) {
			JsonObject cat = find(data.getAsJsonArray("Categories"), "CategoryId", c.getAsString());
			if (cat != null) names.add(cat.get("CategoryName").getAsString());
		}
		return names;
	}

	/** 两点间距离（米） */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	// ---------- 广告、资讯 ----------

	private JsonObject banners(Map<String, String> p) {
		JsonArray found = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("Banners")) {
			JsonObject b = e.getAsJsonObject();
			if (!b.get("PositionId").getAsString().equals(p.get("positionId"))) continue;
			JsonObject c = b.deepCopy();
			c.addProperty("ImageUrl", abs(b.get("ImageUrl").getAsString()));
			c.addProperty("ReturnUrl", abs(b.get("ReturnUrl").getAsString()));
			found.add(c);
		}
		return found.size() == 0 ? answer(false, "暂无广告", null) : answer(true, "", found);
	}

	private JsonObject informations(Map<String, String> p) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : data.getAsJsonArray("News")) {
			JsonObject n = e.getAsJsonObject();
			if (!inArea(n, p.get("areaCode")) || (p.get("type") != null && !n.get("Type").getAsString().equals(p.get("type")))) continue;
			JsonObject c = n.deepCopy();
			c.addProperty("ImageUrl", abs(n.get("ImageUrl").getAsString()));
			c.addProperty("DetailLink", BASE + "/MobileClient_2/Information/Detail.aspx?id=" + n.get("Id").getAsString());
			found.add(c);
		}
		found.sort((a, b) -> Long.compare(b.get("DateCreated").getAsLong(), a.get("DateCreated").getAsLong()));
		return page(found, p);
	}

	// ---------- 订单 ----------

	private JsonObject createLessonOrder(Map<String, String> p, long user) {
		JsonObject t = find(data.getAsJsonArray("Teachers"), "TeacherId", p.get("TeacherId"));
		JsonObject s = t == null ? null : find(t.getAsJsonArray("Schedules"), "DayId", p.get("DayId"));
		if (s == null || !s.get("IsEnabled").getAsBoolean()) return answer(false, "该课程不存在", null);
		if (s.get("IsOrdered").getAsBoolean() || !s.get("IsCanOrdered").getAsBoolean()) return answer(false, "该时段已被预约", null);
		JsonObject o = newOrder(p, user, 3, "StudentName", "ContactMobile", "AreaCode", "Address", "Remarks", "Introduction");
		for (String key : new String[] {"TeacherId", "DayId", "StudentAge", "StudentGender", "CategoryId"}) {
			o.addProperty(key, Integer.parseInt(p.get(key)));
		}
		o.add("TeacherName", t.get("Name"));
		o.add("Price", t.get("Price"));
		for (String key : new String[] {"WeekId", "DayType", "ClassType", "HomeService"}) o.add(key, s.get(key));
		// 占用该时段
		int n = s.get("ReservationNumber").getAsInt() + 1;
		s.addProperty("ReservationNumber", n);
		s.addProperty("IsOrdered", n >= s.get("AppointmentNumber").getAsInt());
		s.addProperty("IsCanOrdered", n < s.get("AppointmentNumber").getAsInt());
		orders().add(o);
		return answer(true, "预约成功", o.get("OrderId").getAsString());
	}

	/** 陪练(1)与调律(2)订单 */
	private JsonObject createSparringOrder(Map<String, String> p, long user, int type) {
		long date;
		try {
			date = netTime(p.get("DateAppointment"));
		} catch (RuntimeException e) {
			return answer(false, "请选择预约时间", null);
		}
		JsonObject o = newOrder(p, user, type, "ContactName", "ContactMobile", "AreaCode", "Address", "Remarks");
		o.addProperty("DateAppointment", date);
		o.addProperty("TeacherName", "");
		int category = type == 1 ? Integer.parseInt(p.get("CategoryId")) : 0;
		for (String key : type == 1 ? new String[] {"CategoryId", "WishGender"} : new String[] {"PianoType", "LastTimeOfTuning"}) {
			o.addProperty(key, Integer.parseInt(p.get(key)));
		}
		int price = 0;// 参考价
		for (JsonElement e : data.getAsJsonArray("ReferencePrices")) {
			JsonObject r = e.getAsJsonObject();
			if (r.get("Type").getAsInt() == type && r.get("AreaCode").getAsString().equals(p.get("AreaCode"))
					&& (type == 2 || r.get("ProffessionalId").getAsInt() == category)) price = r.get("Price").getAsInt();
		}
		o.addProperty("Price", price);
		orders().add(o);
		return answer(true, "预约成功", o.get("OrderId").getAsString());
	}

	private JsonObject newOrder(Map<String, String> p, long user, int type, String... texts) {
		JsonObject o = new JsonObject();
		o.addProperty("OrderId", nextId(orders(), "OrderId"));
		o.addProperty("StudentId", user);
		o.addProperty("OrderType", type);
		o.addProperty("Status", 1);
		o.addProperty("DateCreated", System.currentTimeMillis() + NET_OFFSET);
		for (String key : texts) o.addProperty(key, p.get(key) == null ? "" : p.get(key));
		return o;
	}

	private JsonObject orderList(long user) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : orders()) {
			JsonObject o = e.getAsJsonObject();
			if (o.get("StudentId").getAsLong() != user || o.get("Status").getAsInt() == 6) continue;
			found.add(o);
		}
		found.sort((a, b) -> Long.compare(b.get("DateCreated").getAsLong(), a.get("DateCreated").getAsLong()));
		JsonArray arr = new JsonArray();
		for (JsonObject o : found) arr.add(o);
		return answer(true, "", arr);
	}

	private JsonObject orderDetail(Map<String, String> p, long user) {
		JsonObject o = myOrder(p.get("orderId"), user);
		if (o == null) return answer(false, "未找到该订单", null);
		JsonObject c = o.deepCopy();
		JsonObject t = o.has("TeacherId") ? find(data.getAsJsonArray("Teachers"), "TeacherId", o.get("TeacherId").getAsString()) : null;
		if (o.get("Status").getAsInt() == 2 && t != null) c.add("TeacherMobile", t.get("Mobile"));// 已确认才显示教师电话
		return answer(true, "", list(c));
	}

	private JsonObject setOrder(Map<String, String> p, long user) {
		JsonObject o = myOrder(p.get("OrderId"), user);
		int status = Integer.parseInt(p.get("OrderStatus"));
		if (o == null) return answer(false, "未找到该订单", null);
		int old = o.get("Status").getAsInt();
		if (status == 5 && old != 1) return answer(false, "只有待确认的订单可以取消", null);
		if (status != 5 && status != 6) return answer(false, "不能设置为该状态", null);
		o.addProperty("Status", status);
		JsonObject t = o.has("TeacherId") ? find(data.getAsJsonArray("Teachers"), "TeacherId", o.get("TeacherId").getAsString()) : null;
		JsonObject s = t == null || !o.has("DayId") ? null : find(t.getAsJsonArray("Schedules"), "DayId", o.get("DayId").getAsString());
		if (s != null && (old == 1 || old == 2)) {// 释放所占的时段
			int n = Math.max(0, s.get("ReservationNumber").getAsInt() - 1);
			s.addProperty("ReservationNumber", n);
			s.addProperty("IsOrdered", false);
			s.addProperty("IsCanOrdered", true);
		}
		return answer(true, status == 5 ? "订单已取消" : "订单已删除", null);
	}

	private JsonObject myOrder(String id, long user) {
		JsonObject o = find(orders(), "OrderId", id);
		return o == null || o.get("StudentId").getAsLong() != user || o.get("Status").getAsInt() == 6 ? null : o;
	}

	// ---------- 工具 ----------

	static JsonObject answer(boolean success, String message, Object data) {
		JsonObject a = new JsonObject();
		a.addProperty("Success", success);
		a.addProperty("Message", message);
		if (data instanceof JsonElement) a.add("Data", (JsonElement) data);
		else a.addProperty("Data", (String) data);
		return a;
	}

	/** 分页（pageIndex 从 1 开始），空页为失败 */
	static JsonObject page(List<JsonObject> all, Map<String, String> p) {
		int index = p.get("pageIndex") == null ? 1 : Integer.parseInt(p.get("pageIndex"));
		int size = p.get("pageSize") == null ? 10 : Integer.parseInt(p.get("pageSize"));
		JsonArray arr = new JsonArray();
		for (int i = Math.max(0, (index - 1) * size); i < Math.min(all.size(), index * size); i++) arr.add(all.get(i));
		return arr.size() == 0 ? answer(false, "没有更多数据", null) : answer(true, "", arr);
	}

	static JsonArray list(JsonObject o) {
		JsonArray arr = new JsonArray();
		arr.add(o);
		return arr;
	}

	static JsonObject find(JsonArray arr, String key, String value) {
		for (JsonElement e : arr) {
			JsonObject o = e.getAsJsonObject();
			if (value != null && o.has(key) && o.get(key).getAsString().equals(value)) return o;
		}
		return null;
	}

	static long nextId(JsonArray arr, String key) {
		long max = 0;
		for (JsonElement e : arr) max = Math.max(max, e.getAsJsonObject().get(key).getAsLong());
		return max + 1;
	}

	/** 地区匹配：去掉代码末尾成对的 0 后作前缀，如 37020000 匹配 370202xx */
	static boolean inArea(JsonObject o, String areaCode) {
		if (empty(areaCode)) return true;
		String prefix = areaCode;
		while (prefix.endsWith("00")) prefix = prefix.substring(0, prefix.length() - 2);
		return o.get("AreaCode").getAsString().startsWith(prefix);
	}

	/** "yyyy-MM-dd HH:mm" 转为 0001-01-01 起的毫秒数 */
	static long netTime(String text) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text).getTime() + NET_OFFSET;
		} catch (ParseException | NullPointerException e) {
			throw new IllegalArgumentException("bad date: " + text);
		}
	}

	static String abs(String url) {
		return url.startsWith("/") ? BASE + url : url;
	}

	static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	static double num(Map<String, String> p, String key) {
		return empty(p.get(key)) ? 0 : Double.parseDouble(p.get(key));
	}

	static String cookie(HttpExchange ex) {
		for (String header : ex.getRequestHeaders().getOrDefault("Cookie", new ArrayList<String>())) {
			for (String part : header.split(";")) {
				String[] kv = part.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals(COOKIE)) return kv[1];
			}
		}
		return null;
	}

	/** 查询串与表单参数（UTF-8） */
	static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String query = ex.getRequestURI().getRawQuery();
		for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
			String[] kv = part.split("=", 2);
			if (!kv[0].isEmpty()) {
				p.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length == 2 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		}
		return p;
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
