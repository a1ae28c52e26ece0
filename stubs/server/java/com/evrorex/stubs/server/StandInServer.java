/*
 * Stand-in for the app's content and API servers (package list, content packages, feeds and the endpoints the
 * app posts to). It serves the sample app in stubs/server/content on 127.0.0.1, where the app's string
 * resources point. Not part of the app.
 */
package com.evrorex.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import net.lingala.zip4j.io.outputstream.ZipOutputStream;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class StandInServer {

	public static final int PORT = 18080;
	public static final String BASE = "http://127.0.0.1:" + PORT;

	/** An endpoint: gets the request, returns the response (status, content type, body). */
	public interface Endpoint {
		Response handle(Request request) throws IOException;
	}

	public static class Request {
		public final String method;
		public final String path;
		public final Map<String, String> params = new LinkedHashMap<>();
		public final Map<String, List<String>> headers;
		public final String body;

		Request(HttpExchange ex) throws IOException {
			method = ex.getRequestMethod();
			path = ex.getRequestURI().getPath();
			headers = ex.getRequestHeaders();
			body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			parse(ex.getRequestURI().getRawQuery());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				parse(body);
			}
		}

		private void parse(String query) {
			if (query == null || query.isEmpty()) {
				return;
			}
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
				params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}

		public String header(String name) {
			for (Map.Entry<String, List<String>> e : headers.entrySet()) {
				if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
					return e.getValue().get(0);
				}
			}
			return null;
		}
	}

	public static class Response {
		public final int status;
		public final String type;
		public final byte[] body;
		public final Map<String, String> headers = new LinkedHashMap<>();

		public Response(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		public static Response json(String json) {
			return new Response(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
		}

		public static Response text(int status, String text) {
			return new Response(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
		}
	}

	private volatile File content;
	private final HttpServer http;
	private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
	/** Every request seen, "METHOD path?query", in order. */
	public final List<String> requests = java.util.Collections.synchronizedList(new ArrayList<>());

	public StandInServer(File content) throws IOException {
		this.content = content;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		http.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(8));
		http.createContext("/", this::serve);
		endpoints.put("/packages", this::packageList);
		endpoints.put("/package", this::contentPackage);
		CameraEndpoints.register(this);
		SocketEndpoints.register(this);
		AccountEndpoints.register(this);
		ActionEndpoints.register(this);
		FeedEndpoints.register(this);
	}

	/** Starts a server on the sample content of this checkout. */
	public static StandInServer start() throws IOException {
		return start(new File("stubs/server/content"));
	}

	public static StandInServer start(File content) throws IOException {
		StandInServer server = new StandInServer(content);
		server.http.start();
		return server;
	}

	public void stop() {
		http.stop(0);
	}

	public File getContent() {
		return content;
	}

	/** Serves another content folder from now on (e.g. a test's changed copy of the sample app). */
	public void setContent(File content) {
		this.content = content;
	}

	/**
	 * Serves a copy of the current content from now on, for a test that changes it, until the copy is closed:
	 * then the content served before is served again and the copy is deleted.
	 */
	public ContentCopy serveCopy() throws IOException {
		Path from = content.toPath();
		Path copy = Files.createTempDirectory("content");
		try (Stream<Path> files = Files.walk(from)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path target = copy.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(target);
				} else {
					Files.copy(p, target);
				}
			}
		}
		ContentCopy served = new ContentCopy(content, copy);
		content = copy.toFile();
		return served;
	}

	/** A served copy of the content (serveCopy). */
	public class ContentCopy implements AutoCloseable {
		private final File before;
		private final Path copy;

		private ContentCopy(File before, Path copy) {
			this.before = before;
			this.copy = copy;
		}

		/** The copy's file at this path under the content folder. */
		public File file(String path) {
			return copy.resolve(path).toFile();
		}

		@Override
		public void close() throws IOException {
			content = before;
			try (Stream<Path> files = Files.walk(copy)) {
				files.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		}
	}

	/**
	 * Registers an endpoint for a path; the longest registered prefix of a request's path wins. Returns the
	 * endpoint it replaces, if any.
	 */
	public Endpoint handle(String path, Endpoint endpoint) {
		return endpoints.put(path, endpoint);
	}

	private void serve(HttpExchange ex) throws IOException {
		Response response;
		try {
			Request request = new Request(ex);
			requests.add(request.method + " " + ex.getRequestURI());
			Endpoint endpoint = null;
			String best = "";
			for (Map.Entry<String, Endpoint> e : endpoints.entrySet()) {
				String p = e.getKey();
				if ((request.path.equals(p) || request.path.startsWith(p + "/")) && p.length() > best.length()) {
					best = p;
					endpoint = e.getValue();
				}
			}
			response = endpoint != null ? endpoint.handle(request) : file(request.path);
		} catch (Exception e) {
			response = Response.text(500, String.valueOf(e));
		}
		for (Map.Entry<String, String> h : response.headers.entrySet()) {
			ex.getResponseHeaders().add(h.getKey(), h.getValue());
		}
		ex.getResponseHeaders().add("Content-Type", response.type);
		ex.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(response.body);
		}
	}

	/** Files under content/files, as they are. */
	private Response file(String path) throws IOException {
		File f = new File(new File(content, "files"), path).getCanonicalFile();
		if (!f.getPath().startsWith(new File(content, "files").getCanonicalPath()) || !f.isFile()) {
			return Response.text(404, "not found: " + path);
		}
		String type = Files.probeContentType(f.toPath());
		return new Response(200, type != null ? type : "application/octet-stream", Files.readAllBytes(f.toPath()));
	}

	private File[] packageDirs() {
		File[] dirs = new File(content, "packages").listFiles(File::isDirectory);
		if (dirs == null) {
			return new File[0];
		}
		Arrays.sort(dirs);
		return dirs;
	}

	/** A package's version: the newest modification time (in seconds) of the files it holds. */
	static int version(File dir) {
		long newest = dir.lastModified();
		File[] files = dir.listFiles();
		for (File f : files == null ? new File[0] : files) {
			newest = Math.max(newest, f.isDirectory() ? version(f) * 1000L : f.lastModified());
		}
		return (int) (newest / 1000);
	}

	/** GET /packages?appid=..&device=android&locale=..: the packages present, each with its version and URL. */
	private Response packageList(Request request) {
		String appId = request.params.getOrDefault("appid", "");
		String locale = request.params.getOrDefault("locale", "en");
		StringBuilder json = new StringBuilder("{\"packages\":[");
		for (File dir : packageDirs()) {
			String name = dir.getName();
			// Map artwork is fetched on demand (load 0); every other package loads at start.
			int load = name.startsWith("package-map") ? 0 : 1;
			if (json.charAt(json.length() - 1) != '[') {
				json.append(',');
			}
			json.append(String.format("{\"name\":\"%s\",\"url\":\"%s/package/%s.zip?appid=%s&locale=%s\",\"version\":%d,\"locale\":\"%s\",\"load\":%d}",
					name, BASE, name, appId, locale, version(dir), locale, load));
		}
		return Response.json(json.append("]}").toString());
	}

	/** GET /package/<name>.zip: the package folder zipped; the config package with ZipCrypto. */
	private Response contentPackage(Request request) throws IOException {
		String name = request.path.substring("/package/".length()).replaceAll("\\.zip$", "");
		File dir = new File(new File(content, "packages"), name);
		if (name.contains("/") || name.contains("..") || !dir.isDirectory()) {
			return Response.text(404, "no package " + name);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		boolean encrypt = "config".equals(name);
		try (ZipOutputStream zip = encrypt ? new ZipOutputStream(bytes, configPassword().toCharArray()) : new ZipOutputStream(bytes)) {
			if (encrypt) {
				add(zip, "config.json", mergedConfig(dir, new File(content, "apps/" + request.params.getOrDefault("appid", "").replaceAll("[^A-Za-z0-9]", "") + "/config")), true);
			} else {
				addTree(zip, dir, "", false);
			}
		}
		return new Response(200, "application/zip", bytes.toByteArray());
	}

	private void addTree(ZipOutputStream zip, File dir, String prefix, boolean encrypt) throws IOException {
		File[] files = dir.listFiles();
		Arrays.sort(files);
		for (File f : files) {
			if (f.isDirectory()) {
				addTree(zip, f, prefix + f.getName() + "/", encrypt);
				continue;
			}
			add(zip, prefix + f.getName(), Files.readAllBytes(f.toPath()), encrypt);
		}
	}

	private static void add(ZipOutputStream zip, String name, byte[] data, boolean encrypt) throws IOException {
		ZipParameters parameters = new ZipParameters();
		parameters.setFileNameInZip(name);
		if (encrypt) {
			parameters.setEncryptFiles(true);
			parameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
		}
		zip.putNextEntry(parameters);
		zip.write(data);
		zip.closeEntry();
	}

	/**
	 * The app config: the JSON files of the config folder, in name order, merged into one (objects merged
	 * key by key, arrays joined, a module named again by its moduleId merged into the first one), so each
	 * part of the sample app keeps its modules, feeds and templates in its own file. An app flavour (another
	 * app id) gets the JSON files of content/apps/<appid>/config merged on top, if that folder exists.
	 */
	static byte[] mergedConfig(File dir, File appDir) throws IOException {
		ObjectMapper mapper = new ObjectMapper();
		JsonNode merged = mapper.createObjectNode();
		File[] files = dir.listFiles((d, n) -> n.endsWith(".json"));
		File[] own = appDir.listFiles((d, n) -> n.endsWith(".json"));
		Arrays.sort(files);
		Arrays.sort(own = own != null ? own : new File[0]);
		List<File> all = new ArrayList<>(Arrays.asList(files));
		all.addAll(Arrays.asList(own));
		for (File f : all) {
			merged = merge(merged, mapper.readTree(f));
		}
		return mapper.writerWithDefaultPrettyPrinter().writeValueAsBytes(merged);
	}

	private static JsonNode merge(JsonNode into, JsonNode from) {
		if (into instanceof ObjectNode && from instanceof ObjectNode) {
			from.fields().forEachRemaining(e -> ((ObjectNode) into).set(e.getKey(),
					into.has(e.getKey()) ? merge(into.get(e.getKey()), e.getValue()) : e.getValue()));
			return into;
		}
		if (into instanceof ArrayNode && from instanceof ArrayNode) {
			for (JsonNode item : from) {
				JsonNode same = null;
				for (JsonNode old : into) {
					same = item.has("moduleId") && item.get("moduleId").equals(old.get("moduleId")) ? old : same;
				}
				if (same != null) {
					merge(same, item);
				} else {
					((ArrayNode) into).add(item);
				}
			}
			return into;
		}
		return from;
	}

	/** The config package's password: the app's own setting, R.string.server_config_pwd. */
	static String configPassword() throws IOException {
		String strings = new String(Files.readAllBytes(new File("src/main/res/values/strings.xml").toPath()), StandardCharsets.UTF_8);
		Matcher m = Pattern.compile("<string name=\"server_config_pwd\">([^<]*)</string>").matcher(strings);
		if (!m.find()) {
			throw new IOException("server_config_pwd not set");
		}
		return m.group(1);
	}

	public static void main(String[] args) throws Exception {
		StandInServer server = start(new File(args.length > 0 ? args[0] : "stubs/server/content"));
		System.out.println("stand-in server on " + BASE);
		Thread.currentThread().join();
	}
}
