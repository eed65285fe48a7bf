/*
 * Stand-in for the bank's backend (not the real server). An HTTPS server on 127.0.0.1 that speaks
 * the app's protocol (see /work/shared/protocol.md): it verifies and decrypts each request with
 * CryptoUtil and the keys in stubs/server/keys.properties, lets Handlers answer from the state in
 * Bank, then encrypts and signs the reply. It also serves the ad images, the module pages and the
 * update package it hands out, and one plain merchant endpoint (POST /merchant/scan).
 */
package bankserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralrofen.hnblife.util.crypto.CryptoUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BankServer {

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final String APK = "/download/hnblife.apk";

	private final Bank bank;
	private final Handlers handlers;
	private final String serverPrivateKey;
	private final String appPublicKey;
	private final HttpsServer server;
	private final HttpServer files;
	private final ExecutorService pool;

	private BankServer(int port) throws Exception {
		File dir = new File(System.getProperty("bankserver.dir", "stubs/server"));
		Properties keys = new Properties();
		try (InputStream in = new FileInputStream(new File(dir, "keys.properties"))) {
			keys.load(in);
		}
		serverPrivateKey = keys.getProperty("server.privateKey");
		appPublicKey = keys.getProperty("app.publicKey");
		bank = new Bank(dir);
		handlers = new Handlers(bank);

		char[] password = "changeit".toCharArray();
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(new File(dir, "server.p12"))) {
			store.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, password);
		SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
		ssl.init(kmf.getKeyManagers(), null, null);

		server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", this::serve);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "bankserver");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.start();
		files = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		files.createContext("/", ex -> {
			try {
				file(ex, ex.getRequestURI().getPath());
			} finally {
				ex.close();
			}
		});
		files.setExecutor(pool);
		files.start();
	}

	public static BankServer start(int port) {
		try {
			return new BankServer(port);
		} catch (Exception e) {
			throw new IllegalStateException("stand-in bank server could not start", e);
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String baseUrl() {
		return "https://127.0.0.1:" + getPort() + "/api/v1";
	}

	public void stop() {
		server.stop(0);
		files.stop(0);
		pool.shutdownNow();
	}

	public String merchantScan(String paymentCode, String amountFen, String merName) {
		synchronized (bank) {
			return bank.merchantScan(paymentCode, amountFen, merName);
		}
	}

	/** The SMS the bank sent last to this phone, as the phone's owner reads it. */
	public String smsCode(String phone) {
		synchronized (bank) {
			return bank.smsCodes.get(phone);
		}
	}

	/** The latest version and the lowest version still allowed, which code 42 compares the app's version with. */
	public void setVersion(String latest, String minimum, String downloadUrl) {
		synchronized (bank) {
			bank.config.version.latest = latest;
			bank.config.version.minimum = minimum;
			bank.config.version.download_url = downloadUrl == null ? APK : downloadUrl;
		}
	}

	/** With false, every ad position is answered without pictures (the app then shows its default images). */
	public void showAds(boolean shown) {
		synchronized (bank) {
			bank.adsHidden = !shown;
		}
	}

	/** With false, code 12 lists no module (the app then opens its placeholder page for each). */
	public void showModules(boolean shown) {
		synchronized (bank) {
			bank.modulesHidden = !shown;
		}
	}

	public static void main(String[] args) throws Exception {
		BankServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
		System.out.println(s.baseUrl());
		Thread.currentThread().join();
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host == null ? "127.0.0.1" : host.replaceFirst(":\\d+$", "")) + ":" + files.getAddress().getPort();
			if (path.startsWith("/api/v1/"))
				api(ex, path.substring("/api/v1".length()), base);
			else if (path.equals("/merchant/scan"))
				merchant(ex);
			else
				file(ex, path);
		} catch (Exception e) {
			send(ex, 500, "text/plain; charset=utf-8", ("server error: " + e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private void api(HttpExchange ex, String path, String base) throws Exception {
		if (!"POST".equals(ex.getRequestMethod())) {
			send(ex, 405, "text/plain; charset=utf-8", "POST only".getBytes(StandardCharsets.UTF_8));
			return;
		}
		Map<String, String> params = new HashMap<>();
		try {
			JsonObject envelope = JsonParser.parseString(read(ex)).getAsJsonObject();
			String biz = envelope.get("biz_data").getAsString();
			if (!CryptoUtil.verify(signedText(biz, envelope.get("version").getAsString()).getBytes(StandardCharsets.UTF_8), appPublicKey, envelope.get("sign").getAsString()))
				throw new SecurityException("signature");
			for (Map.Entry<String, JsonElement> e : JsonParser.parseString(CryptoUtil.decrypt(biz, serverPrivateKey)).getAsJsonObject().entrySet())
				if (!e.getValue().isJsonNull())
					params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
		} catch (Exception e) {
			send(ex, 400, "text/plain; charset=utf-8", "bad request: envelope or signature invalid".getBytes(StandardCharsets.UTF_8));
			return;
		}
		Map<String, Object> reply;
		synchronized (bank) {
			try {
				reply = handlers.handle(path, params, base);
			} catch (Bank.Fail f) {
				reply = error(f.code, f.getMessage());
			} catch (RuntimeException e) {
				reply = error("10400", "请求参数有误");
			}
		}
		String biz = CryptoUtil.encrypt(GSON.toJson(reply), appPublicKey, "UTF-8");
		Map<String, String> envelope = new TreeMap<>();
		envelope.put("biz_data", biz);
		envelope.put("version", "1.0");
		envelope.put("sign", CryptoUtil.sign(signedText(biz, "1.0").getBytes(StandardCharsets.UTF_8), serverPrivateKey));
		send(ex, 200, "application/json; charset=utf-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
	}

	private static String signedText(String biz, String version) {
		Map<String, String> signed = new TreeMap<>();
		signed.put("biz_data", biz);
		signed.put("version", version);
		return GSON.toJson(signed);
	}

	private static Map<String, Object> error(String code, String message) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("status", "0");
		r.put("errorCode", code);
		r.put("errorMessage", message);
		return r;
	}

	private void merchant(HttpExchange ex) throws IOException {
		if (!"POST".equals(ex.getRequestMethod())) {
			send(ex, 405, "text/plain; charset=utf-8", "POST only".getBytes(StandardCharsets.UTF_8));
			return;
		}
		Map<String, String> reply = new TreeMap<>();
		int status = 200;
		try {
			JsonObject o = JsonParser.parseString(read(ex)).getAsJsonObject();
			reply.put("orderNo", merchantScan(text(o, "paymentCode"), text(o, "amount"), text(o, "merName")));
		} catch (RuntimeException e) {
			status = 400;
			reply.put("message", e instanceof IllegalArgumentException && e.getMessage() != null ? e.getMessage() : "请求格式有误");
		}
		send(ex, status, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
	}

	private static String text(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private void file(HttpExchange ex, String path) throws IOException {
		byte[] body = null;
		String type = null;
		synchronized (bank) {
			if (path.startsWith("/img/") && path.endsWith(".png")) {
				Bank.Image im = bank.ads.images.get(path.substring(5, path.length() - 4));
				if (im != null) {
					body = png(im.width, im.height, Integer.parseInt(im.color.substring(1), 16));
					type = "image/png";
				}
			} else if (path.startsWith("/h5/") && path.endsWith(".html")) {
				for (Bank.Module m : bank.modules)
					if (path.equals("/h5/" + m.id + ".html")) {
						body = page(m, ex.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
						type = "text/html; charset=utf-8";
					}
			} else if (path.equals(APK)) {
				body = updatePackage();
				type = "application/vnd.android.package-archive";
			}
		}
		if (body == null)
			send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
		else
			send(ex, 200, type, body);
	}

	private static String page(Bank.Module m, String query) {
		Map<String, String> q = new HashMap<>();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0)
				q.put(pair.substring(0, i), pair.substring(i + 1));
		}
		String where = q.containsKey("fromlat") ? "<p>当前位置：纬度 " + escape(q.get("fromlat")) + "，经度 " + escape(q.get("fromlng")) + "</p>" : "";
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
				+ "<title>" + escape(m.moduleName) + "</title></head><body><h1>" + escape(m.moduleName) + "</h1><p>" + escape(m.text) + "</p>"
				+ where + "<p>（服务商页面的替身，由替身银行服务器提供）</p></body></html>";
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static byte[] updatePackage() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("README.txt"));
			zip.write("Stand-in update package served by the stand-in bank server; not an installable app.\n".getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return out.toByteArray();
	}

	static byte[] png(int width, int height, int color) throws IOException {
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		try (DeflaterOutputStream deflate = new DeflaterOutputStream(pixels)) {
			byte[] row = new byte[1 + 3 * width];
			for (int x = 0; x < width; x++)
				for (int c = 0; c < 3; c++)
					row[1 + 3 * x + c] = (byte) (color >> 16 - 8 * c);
			for (int y = 0; y < height; y++)
				deflate.write(row);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		DataOutputStream h = new DataOutputStream(header);
		h.writeInt(width);
		h.writeInt(height);
		h.write(new byte[]{8, 2, 0, 0, 0});
		chunk(out, "IHDR", header.toByteArray());
		chunk(out, "IDAT", pixels.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(OutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		byte[] name = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(data);
		d.writeInt(data.length);
		d.write(name);
		d.write(data);
		d.writeInt((int) crc.getValue());
	}

	private static String read(HttpExchange ex) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		InputStream in = ex.getRequestBody();
		for (int n; (n = in.read(buf)) > 0; )
			out.write(buf, 0, n);
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
