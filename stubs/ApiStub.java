// Stand-in for the course platform's REST API, which can't be had here: a small server on this
// machine answering the app's calls from api-data.properties. Run: java stubs/ApiStub.java
import com.sun.net.httpserver.HttpServer;
import java.io.FileReader;
import java.net.InetSocketAddress;
import java.util.*;
import java.util.stream.Collectors;

/**
 * Each request is routed by method and path with every digit run turned into N, and all the path's
 * digits joined form the id; a wrong or missing bearer token gives 405 with no body, an unmatched
 * route or unlisted course or fraud-check id gives 404, and completions stay only in memory.
 */
public class ApiStub {

	static final Properties data = new Properties();
	static final Map<String, String> completions = new HashMap<>();

	static String quote(String s) {
		return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
	}

	static String course(String id, boolean withCurriculum) {
		String curriculum = "", lecture = data.getProperty("lecture." + id);
		if (withCurriculum && lecture != null) {
			String[] l = lecture.split("\\|");
			curriculum = ",\"curriculum\":[{\"id\":" + l[0] + ",\"title\":" + quote(l[2]) + ",\"asset\":{\"assetType\":"
					+ quote(l[1]) + ",\"articleBodyHTML\":" + quote(l[3]) + "}}]";
		}
		return "{\"id\":" + id + ",\"title\":" + quote(data.getProperty("course." + id)) + curriculum + "}";
	}

	static String answer(String route, String id, String query, String body) {
		List<String> courses = data.stringPropertyNames().stream().filter(k -> k.startsWith("course."))
				.map(k -> k.substring(7)).sorted().collect(Collectors.toList());
		switch (route) {
			case "GET /users/me":
				return "{\"id\":" + data.getProperty("me.id") + ",\"email\":" + quote(data.getProperty("me.email")) + "}";
			case "POST /users/me/uservoice-sso":
				return quote(data.getProperty("sso"));
			case "GET /users/N/fraud-check":
				return Arrays.asList(data.getProperty("fraud").split(" ")).contains(id) ? "{\"id\":" + id + "}" : null;
			case "GET /users/me/courses":
				long size = query != null && query.startsWith("page_size=") ? Long.parseLong(query.substring(10)) : courses.size();
				return courses.stream().limit(size).map(c -> course(c, false))
						.collect(Collectors.joining(",", "{\"courses\":[", "],\"pagination\":{\"total\":" + courses.size() + "}}"));
			case "GET /courses/N":
				return courses.contains(id) ? course(id, true) : null;
			case "POST /lectures/N/completion":
				completions.put(id, body);
				System.out.println("lecture " + id + " marked " + body + ", " + completions.size() + " marked in all");
				return "{}";
		}
		return null;
	}

	public static void main(String[] args) throws Exception {
		data.load(new FileReader("stubs/api-data.properties"));
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8089), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath(), body = null;
			int status = 405;
			if (("Bearer " + data.getProperty("token")).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
				body = answer(exchange.getRequestMethod() + " " + path.replaceAll("\\d+", "N"), path.replaceAll("\\D", ""),
						exchange.getRequestURI().getQuery(), new String(exchange.getRequestBody().readAllBytes()));
				status = body == null ? 404 : 200;
			}
			byte[] bytes = body == null ? new byte[0] : body.getBytes("UTF-8");
			exchange.sendResponseHeaders(status, body == null ? -1 : bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
	}
}
