/*
 * Stand-in for the app's answers server (stubs/): the real server can't be had here. It keeps the
 * submitted answers in memory and answers the four URLs that GlobalVars.InitURLs builds:
 *   POST /submit_answer        qid, answer, username -> {"Status":1}, or {"Status":0} if one is missing
 *   POST /get_num_answers      username, qid         -> {"NumAnswers":n}
 *   POST /get_all_num_answers  username              -> {"NumAnswersString":"qid,n;qid,n"}
 *   GET  /online_answers?username=..&qid=..          -> an HTML page of the answers to that question
 * Start: java stubs/server/AnswerServer.java [port]   (port 8080 by default, on localhost)
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class AnswerServer {

	/** Answers by question id, each as {username, answer}, in the order they came. */
	private final Map<String, List<String[]>> answers = new TreeMap<>();
	private final HttpServer http;

	public AnswerServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		http.createContext("/submit_answer", ex -> {
			Map<String, String> p = params(ex);
			boolean complete = !p.getOrDefault("qid", "").isEmpty() && !p.getOrDefault("answer", "").isEmpty()
					&& !p.getOrDefault("username", "").isEmpty();
			if (complete)
				store(p.get("qid"), p.get("username"), p.get("answer"));
			reply(ex, "application/json", "{\"Status\":" + (complete ? 1 : 0) + "}");
		});
		http.createContext("/get_num_answers", ex ->
				reply(ex, "application/json", "{\"NumAnswers\":" + answersTo(params(ex).get("qid")).size() + "}"));
		http.createContext("/get_all_num_answers", ex -> {
			StringBuilder s = new StringBuilder();
			synchronized (this) {
				for (Map.Entry<String, List<String[]>> e : answers.entrySet())
					s.append(s.length() == 0 ? "" : ";").append(e.getKey()).append(',').append(e.getValue().size());
			}
			reply(ex, "application/json", "{\"NumAnswersString\":\"" + s + "\"}");
		});
		http.createContext("/online_answers", ex -> {
			Map<String, String> p = params(ex);
			StringBuilder page = new StringBuilder("<html><body><h3>Answers to question " + escape(p.get("qid")) + "</h3><ol>");
			for (String[] a : answersTo(p.get("qid")))
				page.append("<li><b>").append(escape(a[0])).append(a[0].equals(p.get("username")) ? " (you)" : "")
						.append("</b><p>").append(escape(a[1]).replace("\n", "<br>")).append("</p></li>");
			reply(ex, "text/html", page + "</ol></body></html>");
		});
		http.start();
	}

	public synchronized void store(String qid, String username, String answer) {
		answers.computeIfAbsent(qid, k -> new ArrayList<>()).add(new String[] { username, answer });
	}

	private synchronized List<String[]> answersTo(String qid) {
		return new ArrayList<>(answers.getOrDefault(Objects.toString(qid, ""), new ArrayList<>()));
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The query's and the form body's fields together. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		String raw = Objects.toString(ex.getRequestURI().getRawQuery(), "") + "&"
				+ new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> p = new HashMap<>();
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return p;
	}

	private static String escape(String s) {
		return Objects.toString(s, "").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void reply(HttpExchange ex, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		new AnswerServer(port);
		System.out.println("Answer server stand-in on http://localhost:" + port);
	}
}
