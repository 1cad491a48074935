/*
 * Posts a JSON envelope of service, request data and version to an SDK server and turns the reply
 * into an ApiResponse. request resolves the default URL, call serializes an ApiRequest, and
 * callAsync runs request on a new thread; all of these go through callJson. callJson reports JSON,
 * encoding and I/O failures as response codes instead of throwing them.
 */
package cn.uc.gamesdk.lib.net;

import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.net.request.ApiRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调用SDK服务器：POST {"service":..,"data":{..},"ver":..}，响应见ApiResponse
 */
public class ApiClient {
	private static final String TAG = "ApiClient";
	/**
	 * In milliseconds, applied separately to connecting and to reading.
	 */
	private static final int TIMEOUT = 15000;

	public static ApiResponse call(String url, String service, ApiRequest request, String version) {
		// Only the request's parameters are serialized here; callJson parses them back into an
		// object.
		return callJson(url, service, request.toJson().toString(), version);
	}

	/**
	 * 使用默认的服务器地址
	 */
	public static ApiResponse request(String service, ApiRequest request, String version) {
		// The URL comes from setting server.sdk, or from server when that is missing.
		return call(ServerUrls.getUrl("sdk"), service, request, version);
	}

	/**
	 * 在新线程中调用，响应交给callback
	 */
	public static void callAsync(final String service, final ApiRequest request, final ApiCallback callback, final String version) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The callback runs on this background thread, so any UI work must be posted by
				// the callback itself.
				callback.onResponse(request(service, request, version));
			}
		}).start();
	}

	public static ApiResponse callJson(String url, String service, String json, String version) {
		byte[] body;
		try {
			// json is parsed back into an object so "data" is sent as nested JSON rather than a
			// string; invalid json returns code 99 before any connection opens.
			body = new JSONObject().put("service", service).put("data", new JSONObject(json)).put("ver", version).toString()
					.getBytes("UTF-8");
		} catch (JSONException e) {
			return ApiResponse.fromError(e.getMessage());
		} catch (IOException e) {
			return ApiResponse.fromError(e.getMessage());
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.close();
			// Any status other than 200 returns code 99 with a message such as "HTTP 500", and the
			// body is not read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return ApiResponse.fromError("HTTP " + conn.getResponseCode());
			}
			return ApiResponse.parse(readAll(conn.getInputStream()));
		} catch (IOException e) {
			Logger.warn(TAG, "callJson", service + " 网络错误:" + e);
			return ApiResponse.create(ApiResponse.CODE_NETWORK_ERROR, "网络错误");
		} finally {
			if (conn != null) {
				// Disconnecting in finally releases the connection on every return path.
				conn.disconnect();
			}
		}
	}

	/**
	 * Collects the whole stream in 4096-byte chunks and decodes it as UTF-8 only at the end, so
	 * multibyte characters split across chunks stay intact.
	 */
	private static String readAll(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = is.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		is.close();
		return out.toString("UTF-8");
	}
}
