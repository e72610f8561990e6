/*
 * Stand-in for the ad config server, which can't be had here. It listens on a loopback port and
 * answers GET /api/api.ashx?cmd=Multi&sig=... as the ad library expects: it decrypts sig, reads
 * the device id (did) from the query, and answers JSON with a key computed from the query,
 * main_config and (when the query asks with up=gnv) update_config encrypted for that key and
 * device, and recordResult, all taken from config.json in its folder. It also serves the files of
 * its folder, such as the default ad icon and image that the config names; a name without a
 * scheme in defaultAdIcon or defaultAdImage is answered as a URL of this server.
 */
package adconfig;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sytetix.ads.AdSecurityUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ConfigServer implements HttpHandler {
	private final File folder;
	private HttpServer server;

	public ConfigServer(File folder) {
		this.folder = folder;
	}

	/** Starts on the given loopback port (0 takes a free one) and returns the server's address. */
	public String start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.equals("/api/api.ashx")) {
				Map<String, String> query = split(exchange.getRequestURI().getRawQuery(), "&", true);
				if (!"Multi".equals(query.get("cmd")) || query.get("sig") == null) {
					answer(exchange, 400, "unknown command".getBytes("UTF-8"));
					return;
				}
				String sig = AdSecurityUtil.decrypt(query.get("sig"), "Multi");
				Map<String, String> params = split(sig, "\\*", false);
				String device = params.get("did");
				long key = 1 + (sig.hashCode() & 0x7fffffffL);
				JSONObject config = new JSONObject(read("config.json"));
				JSONObject mainConfig = config.getJSONObject("main_config");
				String host = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
				for (String name : new String[] { "defaultAdIcon", "defaultAdImage" }) {
					String value = mainConfig.optString(name, "");
					if (value.length() > 0 && !value.contains("://"))
						mainConfig.put(name, host + value);
				}
				JSONObject result = new JSONObject();
				result.put("key", key);
				result.put("main_config", AdSecurityUtil.encrypt(mainConfig.toString(), key, device));
				if ("gnv".equals(params.get("up")))
					result.put("update_config",
							AdSecurityUtil.encrypt(config.getJSONArray("update_config").toString(), key, device));
				result.put("recordResult", config.getBoolean("recordResult"));
				answer(exchange, 200, result.toString().getBytes("UTF-8"));
			} else {
				File file = new File(folder, path.substring(1));
				if (path.contains("..") || !file.isFile())
					answer(exchange, 404, new byte[0]);
				else
					answer(exchange, 200, Files.readAllBytes(file.toPath()));
			}
		} catch (Exception e) {
			answer(exchange, 500, String.valueOf(e).getBytes("UTF-8"));
		}
	}

	private String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(folder, name).toPath()), "UTF-8");
	}

	private static Map<String, String> split(String text, String separator, boolean decode) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : text == null ? new String[0] : text.split(separator)) {
			int index = pair.indexOf('=');
			if (index > 0)
				map.put(pair.substring(0, index),
						decode ? URLDecoder.decode(pair.substring(index + 1), "UTF-8") : pair.substring(index + 1));
		}
		return map;
	}

	private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream os = exchange.getResponseBody();
		os.write(body);
		os.close();
	}
}
