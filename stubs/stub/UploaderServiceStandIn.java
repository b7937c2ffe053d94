/*
 * Every request gets HTTP 200 with a JSON body. Success carries status 1 and data; failure carries
 * status -1, null data and one errorMessages entry with an HTTP-style code and a message. Config
 * lines of the form "user NAME PASSWORD" and "institution ID NAME" fill the two maps. Session keys
 * are random UUIDs kept only in memory and never removed. Uploads are Base64-decoded and must hold
 * "DICM" at byte 128. Each one is written to a new temp file under storage/ID, and the reply gives
 * its file URI.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Function;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Stand-in for the uploader's web service, which cannot be reached from here: a small working
 * replacement written from the uploader's own requests and response parsers, not the real service.
 * It serves POST /api/uploader_login, /api/fetch_institution_list and /api/upload_file on
 * 127.0.0.1, checks users and lists institutions from a config file (stubs/service.conf), and
 * stores uploaded DICOM files in a folder, one sub-folder per institution id.
 *
 * Start: java -cp "target/test-classes:target/lib/*" stub.UploaderServiceStandIn PORT CONFIG FOLDER
 */
public class UploaderServiceStandIn {

	private static final byte[] DICOM_MARKER = "DICM".getBytes(StandardCharsets.US_ASCII);
	private static final int DICOM_MARKER_OFFSET = 128;

	private final Map<String, String> passwords = new HashMap<>();
	private final Map<String, String> institutions = new LinkedHashMap<>();
	private final Set<String> sessionKeys = ConcurrentHashMap.newKeySet();
	private final Path storage;

	public UploaderServiceStandIn(Path config, Path storage) throws IOException {
		this.storage = storage;
		for (String line : Files.readAllLines(config, StandardCharsets.UTF_8)) {
			String[] parts = line.trim().split("\\s+", 3);
			if (parts.length == 3 && parts[0].equals("user")) {
				passwords.put(parts[1], parts[2]);
			} else if (parts.length == 3 && parts[0].equals("institution")) {
				institutions.put(parts[1], parts[2]);
			}
		}
	}

	/**
	 * Starts the service on 127.0.0.1 at the given port (0 picks a free one).
	 */
	public static HttpServer start(int port, Path config, Path storage) throws IOException {
		UploaderServiceStandIn service = new UploaderServiceStandIn(config, storage);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/api/uploader_login", exchange -> service.answer(exchange, service::login));
		server.createContext("/api/fetch_institution_list", exchange -> service.answer(exchange, service::institutionList));
		server.createContext("/api/upload_file", exchange -> service.answer(exchange, service::uploadFile));
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]), Paths.get(args[2]));
		System.out.println("Web service stand-in at http://127.0.0.1:" + server.getAddress().getPort() + "/api");
	}

	private void answer(HttpExchange exchange, Function<JSONObject, JSONObject> handler) throws IOException {
		JSONObject reply;
		try {
			Object request = new JSONParser().parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			reply = request instanceof JSONObject && exchange.getRequestMethod().equals("POST")
					? handler.apply((JSONObject) request) : failure(400, "Expected a POST with a JSON object");
		} catch (ParseException e) {
			reply = failure(400, "The request is not JSON");
		}
		byte[] body = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private JSONObject login(JSONObject request) {
		String userName = String.valueOf(request.get("user_name"));
		String password = passwords.get(userName);
		if (password == null || !password.equals(request.get("password"))) {
			return failure(401, "Invalid user name or password");
		}
		String sessionKey = UUID.randomUUID().toString();
		sessionKeys.add(sessionKey);
		JSONObject data = new JSONObject();
		data.put("session_key", sessionKey);
		data.put("user_name", userName);
		return success(data);
	}

	private JSONObject institutionList(JSONObject request) {
		if (!sessionKeys.contains(request.get("session_key"))) {
			return failure(401, "Session expired, please sign in again");
		}
		JSONArray names = new JSONArray();
		for (Map.Entry<String, String> institution : institutions.entrySet()) {
			JSONObject entry = new JSONObject();
			entry.put("id", Integer.parseInt(institution.getKey()));
			entry.put("name", institution.getValue());
			names.add(entry);
		}
		JSONObject data = new JSONObject();
		data.put("institution_names", names);
		return success(data);
	}

	private JSONObject uploadFile(JSONObject request) {
		String institutionId = String.valueOf(request.get("institution_id"));
		if (!sessionKeys.contains(request.get("session_key"))) {
			return failure(401, "Session expired, please sign in again");
		}
		if (!institutions.containsKey(institutionId)) {
			return failure(404, "Unknown institution " + institutionId);
		}
		byte[] file;
		try {
			file = Base64.getDecoder().decode(String.valueOf(request.get("file")));
		} catch (IllegalArgumentException e) {
			return failure(400, "The file is not Base64");
		}
		if (file.length < DICOM_MARKER_OFFSET + DICOM_MARKER.length || !Arrays.equals(DICOM_MARKER,
				Arrays.copyOfRange(file, DICOM_MARKER_OFFSET, DICOM_MARKER_OFFSET + DICOM_MARKER.length))) {
			return failure(415, "The file is not a DICOM file");
		}
		try {
			Path folder = Files.createDirectories(storage.resolve(institutionId));
			Path stored = Files.write(Files.createTempFile(folder, "upload-", ".dcm"), file);
			JSONObject data = new JSONObject();
			data.put("url", stored.toUri().toString());
			data.put("message", "Stored for " + institutions.get(institutionId));
			return success(data);
		} catch (IOException e) {
			return failure(500, "The file could not be stored: " + e.getMessage());
		}
	}

	private static JSONObject success(JSONObject data) {
		return reply(1, data, List.of());
	}

	private static JSONObject failure(int code, String message) {
		JSONObject error = new JSONObject();
		error.put("code", code);
		error.put("message", message);
		return reply(-1, null, List.of(error));
	}

	private static JSONObject reply(int status, JSONObject data, List<JSONObject> errors) {
		JSONObject reply = new JSONObject();
		JSONArray errorMessages = new JSONArray();
		errorMessages.addAll(errors);
		reply.put("status", status);
		reply.put("data", data);
		reply.put("errorMessages", errorMessages);
		return reply;
	}
}
