// Stand-in for Google's Chrome-for-Testing site, where WebDriverManager finds and downloads chromedriver.
// It offers the chromedriver installed on this machine (found on the PATH) as the one known good version.
// Run: java stubs/ChromeForTesting.java PORT
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ChromeForTesting {

	public static void main(String[] args) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/", ChromeForTesting::handle);
		server.start();
	}

	static void handle(HttpExchange exchange) throws java.io.IOException {
		String path = exchange.getRequestURI().getPath();
		String version = new String(new ProcessBuilder("chromedriver", "--version").start().getInputStream().readAllBytes()).split(" ")[1];
		byte[] body = null;
		if (path.equals("/known-good-versions-with-downloads.json")) {
			// Gives only the version, with no download URLs, unlike the real file.
			body = ("{\"versions\":[{\"version\":\"" + version + "\"}]}").getBytes();
		} else if (path.matches("/" + version.replace(".", "\\.") + "/(\\w+)/chromedriver-\\1\\.zip")) {
			String platform = path.split("/")[2];
			ByteArrayOutputStream zip = new ByteArrayOutputStream();
			try (ZipOutputStream out = new ZipOutputStream(zip)) {
				out.putNextEntry(new ZipEntry("chromedriver-" + platform + "/chromedriver"));
				for (String dir : System.getenv("PATH").split(":")) {
					// Every platform gets this machine's binary, unlike the real site's
					// per-platform builds.
					if (body == null && Files.isExecutable(Path.of(dir, "chromedriver"))) {
						body = Files.readAllBytes(Path.of(dir, "chromedriver"));
					}
				}
				out.write(body);
			}
			body = zip.toByteArray();
		}
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			exchange.getResponseBody().write(body);
		}
		exchange.close();
	}
}
