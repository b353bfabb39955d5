/*
 * Stand-in for the store's API server (its ASP pages), which can't be had here. It listens on
 * the host and port of URL_API_Pages in src/main/res/values/strings.xml and answers:
 *   GET  test_connectivity.html   "Done"
 *   GET  cart.asp?txtEmail=...    that email's cart from carts.tsv as {"items":[...]}, {} when empty
 *   POST api_*.asp                {"success":1, ...the form's fields as received}
 * Run from the project folder: java stubs/api/ApiServer.java
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {

	static final Path CARTS = Path.of("stubs/api/carts.tsv");

	public static void main(String[] args) throws IOException {
		String strings = Files.readString(Path.of("src/main/res/values/strings.xml"));
		Matcher m = Pattern.compile("name=\"URL_API_Pages\">([^<]+)<").matcher(strings);
		m.find();
		URI api = URI.create(m.group(1));
		HttpServer server = HttpServer.create(new InetSocketAddress(api.getHost(), api.getPort()), 0);
		server.createContext("/", ApiServer::handle);
		server.start();
		System.out.println("API server stand-in on " + api);
	}

	static void handle(HttpExchange exchange) throws IOException {
		String page = exchange.getRequestURI().getPath().substring(1);
		String reply;
		int status = 200;
		if (page.equals("test_connectivity.html")) {
			reply = "Done";
		} else if (page.equals("cart.asp")) {
			reply = cart(field(exchange.getRequestURI().getRawQuery(), "txtEmail"));
		} else if (page.startsWith("api_") && page.endsWith(".asp") && exchange.getRequestMethod().equals("POST")) {
			StringBuilder json = new StringBuilder("{\"success\":1");
			String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String pair : form.split("&")) {
				String[] nameValue = pair.split("=", 2);
				json.append(',').append(quote(decode(nameValue[0]))).append(':')
						.append(quote(nameValue.length > 1 ? decode(nameValue[1]) : ""));
			}
			reply = json.append('}').toString();
		} else {
			status = 404;
			reply = "Not found";
		}
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	/** The email's cart lines, each amount as "Rs. 1,250/-" and quantity as "Qty: 3". */
	static String cart(String email) throws IOException {
		List<String> items = new ArrayList<>();
		for (String line : Files.readAllLines(CARTS)) {
			String[] c = line.split("\t");
			if (line.startsWith("#") || c.length < 6 || !c[0].equalsIgnoreCase(email))
				continue;
			items.add("{\"p_code\":" + quote(c[1]) + ",\"p_description\":" + quote(c[2]) + ",\"p_line\":" + quote(c[3])
					+ ",\"p_amount\":" + quote(String.format(Locale.US, "Rs. %,d/-", Long.parseLong(c[4])))
					+ ",\"p_quantity\":" + quote("Qty: " + c[5]) + "}");
		}
		return items.isEmpty() ? "{}" : "{\"items\":[" + String.join(",", items) + "]}";
	}

	static String field(String query, String name) {
		for (String pair : (query == null ? "" : query).split("&")) {
			String[] nameValue = pair.split("=", 2);
			if (nameValue.length == 2 && decode(nameValue[0]).equals(name))
				return decode(nameValue[1]);
		}
		return "";
	}

	static String decode(String text) {
		return URLDecoder.decode(text, StandardCharsets.UTF_8);
	}

	static String quote(String text) {
		StringBuilder quoted = new StringBuilder("\"");
		for (char ch : text.toCharArray()) {
			if (ch == '"' || ch == '\\')
				quoted.append('\\').append(ch);
			else if (ch < 0x20)
				quoted.append(String.format("\\u%04x", (int) ch));
			else
				quoted.append(ch);
		}
		return quoted.append('"').toString();
	}
}
