// Stand-in for the SDK server: answers the SDK's API calls from a JSON data file and serves its files, in memory, for tests and local runs.
package cn.uc.gamesdk.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏服务器替身：按数据文件回答 SDK 接口请求
 */
public class StubSdkServer {
	private final HttpServer server;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final JSONObject db;
	private final File filesDir;
	private final Map<String, List<JSONObject>> received = new HashMap<String, List<JSONObject>>();
	private final Set<String> sessions = new HashSet<String>();
	private final Map<String, String> sidKul = new HashMap<String, String>();
	private final Map<String, String> kulSid = new HashMap<String, String>();
	private final Map<String, JSONObject> tokens = new HashMap<String, JSONObject>();
	private final List<JSONObject> gameData = new ArrayList<JSONObject>();
	private boolean paid;
	private long orderSeq;

	private StubSdkServer(int port, String dataFile) throws IOException {
		File f = new File(dataFile);
		try {
			db = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
			JSONObject kuls = db.getJSONObject("pay").getJSONObject("kuls");
			for (java.util.Iterator<String> it = kuls.keys(); it.hasNext();) {
				String sid = it.next();
				sidKul.put(sid, kuls.getString(sid));
				kulSid.put(kuls.getString(sid), sid);
			}
		} catch (JSONException e) {
			throw new IOException("bad data file " + dataFile, e);
		}
		filesDir = new File(f.getAbsoluteFile().getParentFile(), "files");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/api", this::api);
		server.createContext("/files/", this::file);
		server.setExecutor(pool);
	}

	/** 启动服务，port 为 0 时自动选择空闲端口 */
	public static StubSdkServer start(int port, String dataFile) throws IOException {
		StubSdkServer s = new StubSdkServer(port, dataFile);
		s.server.start();
		return s;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	public String apiUrl() {
		return baseUrl() + "/api";
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	/** 计费替身：默认未支付，仅测试可设为已支付 */
	public synchronized void setPaid(boolean paid) {
		this.paid = paid;
	}

	/** 某服务收到的 data 对象，按顺序 */
	public synchronized List<JSONObject> requests(String service) {
		List<JSONObject> l = received.get(service);
		return l == null ? new ArrayList<JSONObject>() : new ArrayList<JSONObject>(l);
	}

	private void api(HttpExchange ex) throws IOException {
		JSONObject res;
		try {
			if (!"POST".equals(ex.getRequestMethod())) {
				res = reply(99, "bad request", null);
			} else {
				JSONObject req = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				JSONObject data = req.optJSONObject("data");
				res = handle(req.optString("service"), data == null ? new JSONObject() : data);
			}
		} catch (JSONException e) {
			res = reply(99, "bad request", null);
		}
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		send(ex, 200, res.toString().getBytes(StandardCharsets.UTF_8));
	}

	private void file(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/files/".length());
		File f = new File(filesDir, name);
		if (name.isEmpty() || name.contains("/") || name.contains("..") || !f.isFile()) {
			send(ex, 404, new byte[0]);
			return;
		}
		ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		send(ex, 200, Files.readAllBytes(f.toPath()));
	}

	private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static JSONObject reply(int code, String msg, JSONObject data) {
		try {
			return new JSONObject().put("code", code).put("msg", msg).put("data", data == null ? new JSONObject() : data);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject ok(JSONObject data) {
		return reply(1, "ok", data);
	}

	/** 按服务名处理请求 */
	private synchronized JSONObject handle(String service, JSONObject d) throws JSONException {
		if (!received.containsKey(service)) {
			received.put(service, new ArrayList<JSONObject>());
		}
		received.get(service).add(d);
		String sid = d.optString("sid");
		switch (service) {
		case "ucid.user.login":
			JSONObject acc = find(db.getJSONArray("accounts"), "sid", sid);
			if (acc == null || !acc.getString("credential").equals(d.optString("credential"))) {
				return reply(101, "invalid credential", null);
			}
			sessions.add(sid);
			return ok(new JSONObject().put("sid", sid).put("credential", acc.getString("credential"))
					.put("guest", acc.optBoolean("guest")));
		case "ucid.user.keepalive":
			return sessions.contains(sid) ? ok(null) : reply(102, "unknown session", null);
		case "ucid.game.gameData":
			JSONObject gd = d.optJSONObject("data");
			if (gd == null) {
				return reply(201, "no data", null);
			}
			gameData.add(new JSONObject().put("sid", sid).put("category", gd.opt("category")).put("content", gd.opt("content")));
			return ok(null);
		case "system.game.check":
			JSONObject g = find(db.getJSONArray("games"), "package", d.optString("packageName"));
			if (g == null || g.getInt("versionCode") <= d.optInt("versionCode")) {
				return ok(new JSONObject().put("update", false));
			}
			return ok(new JSONObject().put("update", true).put("versionCode", g.getInt("versionCode"))
					.put("versionName", g.getString("versionName")).put("downloadUrl", baseUrl() + "/files/" + g.getString("file"))
					.put("updateContent", g.optString("updateContent")).put("forced", g.optBoolean("forced")));
		case "system.notice":
			JSONObject n = db.getJSONObject("notice");
			return ok(new JSONObject().put("title", n.optString("title")).put("content", n.optString("content"))
					.put("showDialog", n.optBoolean("showDialog")));
		case "pay.kul.query":
			if (sidKul.containsKey(sid)) {
				return ok(new JSONObject().put("kul", sidKul.get(sid)));
			}
			JSONObject r = find(registrations(), "sid", sid);
			if (r == null) {
				return reply(301, "verification failed", null);
			}
			return ok(new JSONObject().put("serverUrl", apiUrl()).put("appId", r.getString("appId"))
					.put("userId", r.getString("userId")).put("pollInterval", r.optInt("pollInterval")));
		case "pay.kul.download":
			JSONObject reg = find(registrations(), "appId", d.optString("appId"));
			if (reg == null || !reg.getString("userId").equals(d.optString("userId"))) {
				return reply(302, "unknown registration", null);
			}
			String token = UUID.randomUUID().toString();
			tokens.put(token, reg);
			return ok(new JSONObject().put("token", token));
		case "pay.kul.auth":
			JSONObject owner = tokens.remove(d.optString("token"));
			if (owner == null) {
				return reply(303, "invalid token", null);
			}
			String kul = "KUL-" + UUID.randomUUID();
			sidKul.put(owner.getString("sid"), kul);
			kulSid.put(kul, owner.getString("sid"));
			return ok(new JSONObject().put("kul", kul));
		case "pay.kul.login":
			return kulSid.containsKey(d.optString("kul")) ? ok(null) : reply(304, "invalid kul", null);
		case "pay.order":
			String kulOwner = kulSid.get(d.optString("kul"));
			if (kulOwner == null) {
				return reply(304, "invalid kul", null);
			}
			if (!paid) {
				return reply(402, "unpaid", null);
			}
			sessions.add(kulOwner);
			return ok(new JSONObject().put("orderId", "ORD-" + (++orderSeq) + "-" + System.currentTimeMillis())
					.put("sid", kulOwner).put("amount", d.opt("amount")));
		default:
			return reply(404, "unknown service", null);
		}
	}

	private JSONArray registrations() throws JSONException {
		return db.getJSONObject("pay").getJSONArray("registrations");
	}

	private static JSONObject find(JSONArray arr, String key, String value) throws JSONException {
		for (int i = 0; i < arr.length(); i++) {
			if (arr.getJSONObject(i).optString(key).equals(value)) {
				return arr.getJSONObject(i);
			}
		}
		return null;
	}

	/** 独立运行：[端口 默认8686] [数据文件 默认 stubs/data.json] */
	public static void main(String[] args) throws IOException {
		StubSdkServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8686,
				args.length > 1 ? args[1] : "stubs/data.json");
		System.out.println(s.baseUrl());
	}
}
