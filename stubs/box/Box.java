/*
 * Stand-in for the Wi-Fi box that serves the camera to the app, written for running and testing
 * the app here. It is not the box's firmware: it serves the calls and events that the app uses,
 * on this machine, with a Camera stand-in behind them.
 *
 * HTTP on port 80, socket.io on port 8080, live view frames on port 890. Standard input takes
 * what happens on the camera's side, one command a line:
 *   unplug | plug | shoot | set NAME VALUE | delete PATH | liveerror
 */
package box;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Box {
	private static final ObjectMapper JSON = new ObjectMapper();

	public final Camera camera = new Camera();
	/** Each call that reached the box, such as "PUT /setconfigvalue autofocusdrive=1". */
	public final List<String> calls = Collections.synchronizedList(new ArrayList<>());
	public volatile boolean plugged = true, tethering, timelapse, live;
	/** Live view frames sent so far. */
	public volatile int framesSent;
	/** The firmware that the last upgrade sent. */
	public volatile byte[] firmware;

	private final String address;
	private HttpServer http;
	private SocketIOServer socket;
	private ServerSocket liveServer;

	public Box(String address) {
		this.address = address;
	}

	public Box start() throws IOException {
		if (camera.paths().isEmpty()) {
			for (int i = 0; i < 3; i++) {
				camera.shoot();
			}
		}
		InetAddress host = InetAddress.getByName(address);
		http = HttpServer.create(new InetSocketAddress(host, 80), 16);
		http.createContext("/", this::handle);
		http.start();
		Configuration config = new Configuration();
		config.setHostname(address);
		config.setPort(8080);
		config.getSocketConfig().setReuseAddress(true);
		socket = new SocketIOServer(config);
		socket.start();
		liveServer = new ServerSocket();
		liveServer.setReuseAddress(true);
		liveServer.bind(new InetSocketAddress(host, 890));
		Thread accept = new Thread(this::acceptLive, "box-live");
		accept.setDaemon(true);
		accept.start();
		return this;
	}

	public void stop() {
		live = false;
		http.stop(0);
		socket.stop();
		try {
			liveServer.close();
		} catch (IOException e) {
		}
	}

	private void emit(String event, Object... args) {
		calls.add("emit " + event);
		socket.getBroadcastOperations().sendEvent(event, args);
	}

	// What happens on the camera's side

	public void unplug() {
		plugged = false;
		live = false;
		emit("camera_remove");
	}

	public void plug() {
		plugged = true;
		emit("camera_add");
	}

	/** A photo taken on the camera body, or through /takepic. Null when the card is full. */
	public Camera.Photo shoot() throws IOException {
		Camera.Photo photo = camera.shoot();
		if (photo != null && tethering) {
			emit("file_added", photo.path);
		}
		return photo;
	}

	public boolean delete(String path) {
		boolean deleted = camera.delete(path);
		if (deleted) {
			emit("file_removed", path);
		}
		return deleted;
	}

	public void liveError() {
		live = false;
		emit("liveshow_error");
	}

	// HTTP

	private void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getRawPath();
		byte[] body = exchange.getRequestBody().readAllBytes();
		try {
			calls.add(method + " " + path + call(path, body));
			answer(exchange, method, path, body);
		} catch (Exception e) {
			send(exchange, 500, e.toString());
		}
		exchange.close();
	}

	private static String call(String path, byte[] body) throws IOException {
		if (path.equals("/setconfigvalue")) {
			JsonNode set = JSON.readTree(body);
			return " " + set.path("name").asText() + "=" + set.path("value").asText();
		}
		return "";
	}

	private void answer(HttpExchange exchange, String method, String path, byte[] body) throws IOException {
		String route = method + " " + path.replaceFirst("^/(thumbnail|image|images|raw|exif|takepic)/.*$", "/$1/*");
		String photoPath = path.indexOf('/', 1) > 0 ? URLDecoder.decode(path.substring(path.indexOf('/', 1) + 1), "UTF-8") : "";
		Camera.Photo photo = camera.photo(photoPath);
		boolean needsCamera = !route.matches("GET /(live|info|network)|POST /.*");
		if (needsCamera && !plugged) {
			send(exchange, 503, "no camera");
			return;
		}
		switch (route) {
		case "GET /live":
			send(exchange, 200, "");
			break;
		case "GET /config":
			send(exchange, 200, JSON.writeValueAsString(camera.config()));
			break;
		case "PUT /setconfigvalue":
			JsonNode set = JSON.readTree(body);
			boolean known = camera.set(set.path("name").asText(), set.path("value").asText());
			send(exchange, known ? 200 : 404, "");
			break;
		case "GET /takepic/*":
			Camera.Photo shot = shoot();
			send(exchange, shot == null ? 507 : 200, shot == null ? "card full" : JSON.writeValueAsString(shot.path));
			break;
		case "GET /images":
			send(exchange, 200, JSON.writeValueAsString(camera.paths()));
			break;
		case "DELETE /images/*":
			send(exchange, delete(photoPath) ? 200 : 404, "");
			break;
		case "GET /thumbnail/*":
		case "GET /image/*":
		case "GET /raw/*":
		case "GET /exif/*":
			if (photo == null) {
				send(exchange, 404, "no photo " + photoPath);
			} else if (route.startsWith("GET /exif")) {
				send(exchange, 200, JSON.writeValueAsString(camera.exif(photo)));
			} else {
				send(exchange, 200, route.startsWith("GET /thumbnail") ? camera.thumbnail(photo) : camera.image(photo));
			}
			break;
		case "GET /capturemovie":
			live = true;
			send(exchange, 200, "");
			break;
		case "GET /stopcapturemovie":
			live = false;
			send(exchange, 200, "");
			break;
		case "GET /info":
			send(exchange, 200, JSON.writeValueAsString(Map.of("version", "1.0.0")));
			break;
		case "GET /network":
			send(exchange, 200, JSON.writeValueAsString(Map.of("ssid", "Briberix-Box")));
			break;
		case "POST /timelapse/start":
		case "POST /timelapse/stop":
			timelapse = path.endsWith("start");
			send(exchange, 200, "");
			break;
		case "POST /tether/start":
		case "POST /tether/stop":
			tethering = path.endsWith("start");
			send(exchange, 200, "");
			break;
		case "POST /upgradefireware":
			firmware = multipartFile(exchange, body, "files");
			send(exchange, firmware == null ? 400 : 200, "");
			break;
		default:
			send(exchange, 404, "");
		}
	}

	/** The bytes of a multipart/form-data field. */
	private static byte[] multipartFile(HttpExchange exchange, byte[] body, String field) {
		String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		int at = type.indexOf("boundary=");
		if (at < 0) {
			return null;
		}
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String boundary = "--" + type.substring(at + 9).replace("\"", "").split(";")[0];
		for (String part : text.split(boundary)) {
			int headersEnd = part.indexOf("\r\n\r\n");
			if (headersEnd > 0 && part.substring(0, headersEnd).contains("name=\"" + field + "\"")) {
				String content = part.substring(headersEnd + 4, part.length() - 2);
				return content.getBytes(StandardCharsets.ISO_8859_1);
			}
		}
		return null;
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		send(exchange, status, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
	}

	// Live view: frames to each client while live view is on

	private void acceptLive() {
		while (!liveServer.isClosed()) {
			try {
				Socket client = liveServer.accept();
				Thread stream = new Thread(() -> streamLive(client), "box-frames");
				stream.setDaemon(true);
				stream.start();
			} catch (IOException e) {
			}
		}
	}

	private void streamLive(Socket client) {
		try (Socket c = client; OutputStream out = c.getOutputStream()) {
			for (int number = 1; live; number++) {
				byte[] frame = camera.liveFrame(number);
				ByteArrayOutputStream part = new ByteArrayOutputStream();
				part.write(("--frame\r\nContent-Type: image/jpeg\r\nContent-Length: " + frame.length + "\r\n\r\n")
						.getBytes(StandardCharsets.US_ASCII));
				part.write(frame);
				part.write("\r\n".getBytes(StandardCharsets.US_ASCII));
				out.write(part.toByteArray());
				out.flush();
				framesSent++;
				Thread.sleep(100);
			}
		} catch (IOException | InterruptedException e) {
		}
	}

	// Standard input

	/** Runs one command line; returns what it did. */
	public String command(String line) throws IOException {
		String[] words = line.trim().split("\\s+", 3);
		switch (words[0]) {
		case "unplug":
			unplug();
			return "camera unplugged";
		case "plug":
			plug();
			return "camera plugged in";
		case "shoot":
			Camera.Photo photo = shoot();
			return photo == null ? "card full" : "shot " + photo.path;
		case "set":
			if (words.length == 3 && camera.set(words[1], words[2])) {
				return words[1] + " = " + words[2];
			}
			return "no setting " + (words.length > 1 ? words[1] : "");
		case "delete":
			return words.length > 1 && delete(line.trim().substring(7).trim()) ? "deleted" : "no such photo";
		case "liveerror":
			liveError();
			return "live view error sent";
		default:
			return "commands: unplug, plug, shoot, set NAME VALUE, delete PATH, liveerror";
		}
	}

	/** Box [ADDRESS [PHOTO_FOLDER]]: serves until standard input ends. */
	public static void main(String[] args) throws Exception {
		Box box = new Box(args.length > 0 ? args[0] : "127.0.0.1");
		if (args.length > 1) {
			box.camera.load(new File(args[1]));
		}
		box.start();
		System.out.println("box on " + box.address + ", photos: " + box.camera.paths());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null) {
			if (!line.trim().isEmpty()) {
				System.out.println(box.command(line));
			}
		}
		box.stop();
		System.exit(0);
	}
}
