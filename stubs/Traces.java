// Stand-in for the TRACES portal (www.tdscpc.gov.in): a small local replacement with the pages that
// OBBEVEX walks through, from the first page to the deductor's PAN Verification. It checks the login
// and looks PANs up in its data file, stubs/traces.txt, read at start.
// Run from the project root: java stubs/Traces.java PORT
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class Traces {

	static final String MENU = "<ul><li class=\"mainitems menuleft\">Home</li><li><div><a href=\"#\"><span>Statements / Payments</span></a></div>"
			+ "<ul><li><a href=\"/panverify\">PAN Verification</a></li></ul></li></ul>";

	static String[] account;
	static Map<String, String[]> register = new HashMap<>();

	public static void main(String[] args) throws Exception {
		for (String line : Files.readAllLines(Path.of("stubs/traces.txt"))) {
			String[] fields = line.split("\\|");
			if (fields[0].equals("account")) {
				account = fields;
			} else if (!line.startsWith("#")) {
				register.put(fields[0], fields);
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/", Traces::handle);
		server.start();
	}

	static void handle(HttpExchange exchange) throws IOException {
		boolean post = exchange.getRequestMethod().equals("POST");
		Map<String, String> form = new HashMap<>();
		for (String field : new String(exchange.getRequestBody().readAllBytes()).split("&")) {
			String[] pair = field.split("=", 2);
			form.put(pair[0], URLDecoder.decode(pair[pair.length - 1], StandardCharsets.UTF_8));
		}
		String menu = "";
		String content;
		switch (exchange.getRequestURI().getPath()) {
		case "/":
			content = "<form action=\"/home\"><input type=\"submit\" value=\"Continue >>\"></form>";
			break;
		case "/home":
			content = "<a href=\"/login\">Login</a>";
			break;
		case "/login":
			content = "<div id=\"login1\"><ul><li><a href=\"/deductor\">Deductor</a></li></ul></div>";
			break;
		case "/deductor":
			// Only the TAN's format is checked here, not that it belongs to the user, unlike the
			// real portal.
			if (post && account[1].equals(form.get("userId")) && account[2].equals(form.get("psw"))
					&& form.get("tanpan").matches("[A-Z]{4}[0-9]{5}[A-Z]")) {
				menu = MENU;
				content = "Welcome, deductor " + account[1];
			} else {
				content = (post ? "<p>Invalid User ID, Password or TAN</p>" : "")
						+ "<form method=\"post\">User ID <input id=\"userId\" name=\"userId\"> Password <input type=\"password\" id=\"psw\" name=\"psw\">"
						+ " TAN <input id=\"tanpan\" name=\"tanpan\"> <input type=\"submit\" id=\"clickLogin\" value=\"Login\"></form>";
			}
			break;
		// Served without any login check, unlike the real portal, which needs a signed-in
		// deductor.
		case "/panverify":
			menu = MENU;
			String pan = form.getOrDefault("pannumber", "");
			String[] found = pan.matches("[A-Z]{5}[0-9]{4}[A-Z]") ? register.get(pan) : null;
			content = "<form method=\"post\"><div><div><table><tbody><tr><td>Form Type <select id=\"frmType1\" name=\"frmType\"><option>Select</option>"
					+ "<option>24Q</option><option>26Q</option><option>27Q</option><option>27EQ</option></select></td></tr>"
					+ "<tr><td>PAN <input id=\"pannumber\" name=\"pannumber\"></td></tr>"
					+ "<tr><td>" + (post && found == null ? "No record found, or the PAN is not valid" : "") + "</td></tr><tr><td></td></tr>"
					+ "<tr><td><table><tbody><tr>" + "<td></td>".repeat(4) + "<td><input type=\"submit\" value=\"Go\"></td></tr></tbody></table></td></tr>"
					+ "</tbody></table></div></div></form>" + "<div></div>".repeat(3)
					+ (found == null ? "" : "<div><table><tbody><tr><td>" + found[2] + "</td><td>" + found[1] + "</td></tr></tbody></table></div>");
			break;
		default:
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = ("<html><body><div><div>TRACES</div><div>" + menu + "</div><div></div><div>" + content + "</div></div></body></html>")
				.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
