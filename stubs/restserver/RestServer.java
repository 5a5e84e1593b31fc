/*
 * RestServer: a STAND-IN for the app's REST server, not the real one.
 *
 * It keeps every piece of state in memory (nothing is persisted) and serves the routes that
 * serviceinterface/ServiceInterfaceDef calls, with the JSON shapes and key spellings the callers
 * parse. It exists for tests and for running the app against this machine. It is built on the
 * JDK's com.sun.net.httpserver only and binds 127.0.0.1.
 *
 * Conventions:
 * - Requests arrive as <prefix>/api/rest//user/7/contacts (the app's prefix ends in "/" and every
 *   path starts with "/"): repeated slashes are collapsed and the /api/rest prefix is stripped.
 * - Reads are GET with a query string, writes are POST with an application/x-www-form-urlencoded
 *   UTF-8 body. Four paths take both verbs: /user, /user/{id}/contact/apply, /user/{id}/activity,
 *   /user/{id}/contacts/content/comment. A known path with the wrong verb gives 405, an unknown path 404.
 * - Query strings and bodies are decoded tolerantly: %XX escapes are decoded (UTF-8), '+' is a
 *   space, anything else is taken as it is. NOTE: the JDK server itself refuses a request line that
 *   carries raw non-ASCII bytes (400 before any handler runs) and cuts the target at a raw space,
 *   so the client must percent-encode such query values.
 * - Success is HTTP 200 with JSON, or with an empty body for writes whose reply the app ignores
 *   (and for track/delete, contact/watching and "no activity", where the app needs it empty).
 *   Business errors are HTTP 400 with a short text body.
 * - Ids: users and tracks are numbers from 1, activities are numeric strings from 1. A share is
 *   (userId, createTime); a comment is (fromUser, createTime).
 */
package restserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RestServer {

	private static final String API_PREFIX = "/api/rest";
	private static final int NEAR_PAGE_SIZE = 20;
	private static final int TOP_PRAISES = 8;
	private static final int TOP_COMMENTS = 5;
	/** Two users "meet by chance" (oy) when their positions, reported at most this far apart in time, are this close. */
	private static final double ENCOUNTER_METERS = 1000;
	private static final long ENCOUNTER_WINDOW_MS = 30 * 60 * 1000L;
	/** nearUsers are the users whose position is at most this far from mine. */
	private static final double NEAR_METERS = 20000;

	/** Every route as "VERB path", where path is relative to /user/{id}/ unless it starts with "/". */
	private static final Set<String> ROUTES = new HashSet<>(Arrays.asList(
			"POST /login", "GET /user", "POST /user", "POST /password", "POST /verify_code", "POST /verify_code_reset",
			"GET contacts", "GET contact/apply", "POST contact/apply", "POST contact/apply/approve",
			"POST contact/apply/reject", "POST contact/apply/ignore", "POST contact/delete", "POST contact/black",
			"POST contact/comment", "POST contact/interests", "POST contact/watching", "POST report",
			"GET contacts/content", "GET contents", "GET stranger/content", "GET contacts/content/single",
			"POST content", "POST delete_content", "POST contacts/content/praise", "POST contacts/content/cancelpraise",
			"POST contacts/content/comment", "GET contacts/content/comment", "GET contacts/content/praises",
			"POST contacts/content/delete_comment", "POST update_password", "POST feedback", "POST nickname",
			"POST introduction", "POST birthday", "POST weight", "POST height", "GET activity", "POST activity",
			"GET activity/users", "POST activity/update", "POST activity/status", "POST activity/user/add",
			"POST activity/user/remove", "POST activity/accept", "POST activity/reject", "POST activity/cancel",
			"GET activities", "GET activities/manage", "GET missport", "POST oy/ignore", "POST track",
			"POST track/delete", "GET track/history", "POST location"));

	private final HttpServer http;
	private final ExecutorService pool;
	private final SecureRandom random = new SecureRandom();
	private volatile boolean printCodes; // main(): show issued verify codes on stdout, standing in for the SMS

	// ------------------------------------------------------------------ state (guarded by "this")
	private final Map<String, User> users = new LinkedHashMap<>();
	private long nextUserId = 1;
	private final Map<String, String> verifyCodes = new HashMap<>();           // mobile -> last code issued
	private final List<Link> links = new ArrayList<>();                         // one row per direction
	private final Set<String> blacklist = new HashSet<>();                      // "owner>blocked"
	private final List<ContactRequest> requests = new ArrayList<>();
	private final List<Share> shares = new ArrayList<>();
	private final Map<String, Long> lastShareTime = new HashMap<>();           // user -> last share createTime
	private final Map<String, Long> lastCommentTime = new HashMap<>();         // user -> last comment createTime
	private final Map<String, Activity> activities = new LinkedHashMap<>();
	private long nextActivityId = 1;
	private final List<Track> tracks = new ArrayList<>();
	private long nextTrackId = 1;
	private final Map<String, Position> positions = new HashMap<>();           // user -> latest position
	private final Map<String, Integer> encounters = new HashMap<>();           // "a|b" (a<b) -> oy count
	private final Set<String> closeNow = new HashSet<>();                       // pairs currently within range
	private final Set<String> oyIgnored = new HashSet<>();                      // "me>other"
	private final List<String> reports = new ArrayList<>();                     // "reporter:key"
	private final List<String> feedback = new ArrayList<>();                    // "user:text"

	private static final class User {
		String id, mobile, password, nickname = "", gender = "0", introduction = "", hxUser, hxPassword, token;
		long birthday;
		int height = 170, weight = 60000;
	}

	/** My side of a contact: my remark, the shared interests and whether I watch him on the map. */
	private static final class Link { String owner, contact, comment = "", interestIds = ""; int watchStatus; }

	private static final class ContactRequest {
		static final int PENDING = 0, APPROVED = 1, REJECTED = 2, IGNORED = 3;
		String userId, contactId, interestIds, comment;
		long applyTime;
		int status = PENDING;
	}

	private static final class Share {
		String userId, interest, message;
		long createTime;
		int files;
		final List<Praise> praises = new ArrayList<>();
		final List<Comment> comments = new ArrayList<>();
	}

	private static final class Praise { String userId; long time; }

	private static final class Comment { String fromUser, toUser, message; long createTime; }

	private static final class Activity {
		static final int NOT_STARTED = -1, RUNNING = 0;
		static final int INVITED = 0, ACCEPTED = 1, REJECTED = 2;
		String id, publisherId, collectionPlace = "", remark = "", title = "";
		long collectionTime, publishTime, startTime, finishTime;
		int type = 1, status = NOT_STARTED, groupId;
		double length = 12;
		boolean cancelled;
		final Map<String, Integer> members = new LinkedHashMap<>(); // userId -> accepted

		/** Not cancelled and not ended (callers use 1 or 2 for ended). */
		boolean valid() { return !cancelled && status <= RUNNING; }
	}

	private static final class Track {
		long id, activityId, startTime, finishTime;
		String userId;
		int interestId, avgSpeed, kal;
		double distance, altitudeUp, altitudeDown;
	}

	private static final class Position {
		double latitude, longitude, speed, distance, altitude;
		long updateTime, trackStartTime;
		String interest = "0", activityId = "0", status = "0", songName = "";
	}

	// ------------------------------------------------------------------ life cycle and test API

	private RestServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "restserver");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
	}

	/** Starts a server on 127.0.0.1; port 0 picks a free port. */
	public static RestServer start(int port) {
		try {
			RestServer server = new RestServer(port);
			server.http.start();
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int getPort() { return http.getAddress().getPort(); }

	/** The value the app's SERVICE_URL_PREFIX must have to reach this server. */
	public String getUrlPrefix() { return "http://127.0.0.1:" + getPort() + API_PREFIX + "/"; }

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** The last verify code issued to this mobile (there is no SMS here), or null. */
	public synchronized String getVerifyCode(String mobile) { return verifyCodes.get(mobile); }

	/** The feedback received so far, each as "userId:text". */
	public synchronized List<String> getFeedback() { return new ArrayList<>(feedback); }
	/** Every report received, as "reporter:key". */
	public synchronized List<String> getReports() { return new ArrayList<>(reports); }

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : 8080;
		RestServer server = start(port);
		server.printCodes = true;
		System.out.println(server.getUrlPrefix());
		Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
		try {
			Thread.currentThread().join(); // serve until the process is killed
		} catch (InterruptedException e) {
			server.stop();
		}
	}

	// ------------------------------------------------------------------ HTTP plumbing

	private record Resp(int code, String body) {}

	/** A business or protocol error, answered with its code and a short text body. */
	private static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;

		Fail(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	private static Fail bad(String message) { return new Fail(400, message); }

	private static Resp ok(Object json) { return new Resp(200, json(json)); }

	private static Resp empty() { return new Resp(200, ""); }

	private void handle(HttpExchange ex) throws IOException {
		Resp resp;
		try {
			String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
			Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
			if (method.equals("POST"))
				params.putAll(parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			List<String> segments = segments(ex.getRequestURI().getRawPath());
			synchronized (this) {
				resp = route(method, segments, params);
			}
		} catch (Fail f) {
			resp = new Resp(f.code, f.getMessage());
		} catch (RuntimeException e) {
			resp = new Resp(500, "server error: " + e);
		}
		byte[] body = resp.body().getBytes(StandardCharsets.UTF_8);
		boolean isJson = resp.code() == 200 && body.length > 0;
		ex.getResponseHeaders().set("Content-Type", (isJson ? "application/json" : "text/plain") + "; charset=utf-8");
		ex.sendResponseHeaders(resp.code(), body.length == 0 ? -1 : body.length);
		if (body.length > 0)
			try (OutputStream out = ex.getResponseBody()) { out.write(body); }
		ex.close();
	}

	/** Path segments with empty ones (from "//") dropped and the /api/rest prefix removed. */
	private static List<String> segments(String rawPath) {
		List<String> out = new ArrayList<>();
		for (String s : (rawPath == null ? "" : rawPath).split("/"))
			if (!s.isEmpty()) out.add(decode(s, false));
		if (out.size() >= 2 && out.get(0).equals("api") && out.get(1).equals("rest"))
			out = new ArrayList<>(out.subList(2, out.size()));
		return out;
	}

	private static Map<String, String> parseForm(String s) {
		Map<String, String> out = new LinkedHashMap<>();
		if (s == null || s.isEmpty()) return out;
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String key = decode(eq < 0 ? pair : pair.substring(0, eq), true);
			out.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1), true));
		}
		return out;
	}

	/** Decodes %XX escapes as UTF-8 (and '+' as space when asked); malformed escapes and raw text pass through. */
	private static String decode(String s, boolean plusIsSpace) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); ) {
			char c = s.charAt(i);
			if (c == '+' && plusIsSpace) {
				out.write(' ');
				i += 1;
			} else if (c == '%' && hex(s, i + 1) >= 0 && hex(s, i + 2) >= 0) {
				out.write(hex(s, i + 1) * 16 + hex(s, i + 2));
				i += 3;
			} else {
				int cp = s.codePointAt(i);
				byte[] b = new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8);
				out.write(b, 0, b.length);
				i += Character.charCount(cp);
			}
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	private static int hex(String s, int i) { return i < s.length() ? Character.digit(s.charAt(i), 16) : -1; }

	// ------------------------------------------------------------------ parameters

	private static String str(Map<String, String> p, String name) {
		String v = p.get(name);
		return v == null ? "" : v.trim();
	}

	private static String required(Map<String, String> p, String name) {
		String v = str(p, name);
		if (v.isEmpty()) throw bad("missing " + name);
		return v;
	}

	/** The parameter's text, or null when it is absent/empty/"null" and has a default; 400 when it is required. */
	private static String numText(Map<String, String> p, String name, Object dflt) {
		String v = str(p, name);
		if (!v.isEmpty() && !v.equals("null")) return v;
		if (dflt == null) throw bad("missing " + name);
		return null;
	}

	private static long longOf(Map<String, String> p, String name, Long dflt) {
		String v = numText(p, name, dflt);
		if (v == null) return dflt;
		try {
			return v.matches("-?\\d+") ? Long.parseLong(v) : (long) doubleOf(p, name, null);
		} catch (NumberFormatException e) {
			throw bad("bad number " + name);
		}
	}

	private static int intOf(Map<String, String> p, String name, Integer dflt) {
		return (int) longOf(p, name, dflt == null ? null : (long) dflt);
	}

	private static double doubleOf(Map<String, String> p, String name, Double dflt) {
		String v = numText(p, name, dflt);
		if (v == null) return dflt;
		try {
			double d = Double.parseDouble(v);
			if (Double.isFinite(d)) return d;
		} catch (NumberFormatException e) {
			// fall through
		}
		throw bad("bad number " + name);
	}

	/** "", "0", "-1" and "null" mean "no filter". */
	private static boolean isAny(String v) { return v.isEmpty() || v.equals("0") || v.equals("-1") || v.equals("null"); }

	// ------------------------------------------------------------------ routing

	private Resp route(String m, List<String> s, Map<String, String> p) {
		String key;
		User me = null;
		if (s.size() == 1) {
			key = m + " /" + s.get(0);
		} else if (s.size() >= 3 && s.get(0).equals("user")) {
			key = m + " " + String.join("/", s.subList(2, s.size()));
		} else {
			throw new Fail(404, "no such route");
		}
		if (!ROUTES.contains(key)) {
			String path = key.substring(key.indexOf(' '));
			boolean otherVerb = ROUTES.stream().anyMatch(r -> r.substring(r.indexOf(' ')).equals(path));
			throw new Fail(otherVerb ? 405 : 404, otherVerb ? "method not allowed" : "no such route");
		}
		if (s.size() >= 3) {
			me = users.get(s.get(1));
			if (me == null) throw bad("unknown user " + s.get(1));
		}
		switch (key) {
			// accounts
			case "POST /login": return login(p);
			case "GET /user": return searchUser(p);
			case "POST /user": return register(p);
			case "POST /password": return resetPassword(p);
			case "POST /verify_code": return issueCode(p, false);
			case "POST /verify_code_reset": return issueCode(p, true);
			case "POST update_password": return changePassword(me, p);
			case "POST nickname": me.nickname = required(p, "nickname"); return empty();
			case "POST introduction": me.introduction = str(p, "introduction"); return empty();
			case "POST birthday": me.birthday = longOf(p, "birthday", null); return empty();
			case "POST weight": me.weight = intOf(p, "weight", null); return empty();
			case "POST height": me.height = intOf(p, "height", null); return empty();
			case "POST feedback": feedback.add(me.id + ":" + str(p, "feedback")); return empty();
			case "POST report": reports.add(me.id + ":" + required(p, "key")); return empty();
			// contacts
			case "GET contacts": return contacts(me);
			case "GET contact/apply": return pendingRequests(me);
			case "POST contact/apply": return applyContact(me, p);
			case "POST contact/apply/approve": return answerRequest(me, p, ContactRequest.APPROVED);
			case "POST contact/apply/reject": return answerRequest(me, p, ContactRequest.REJECTED);
			case "POST contact/apply/ignore": return answerRequest(me, p, ContactRequest.IGNORED);
			case "POST contact/delete": return deleteContact(me, p);
			case "POST contact/black": return blackContact(me, p);
			case "POST contact/comment": myLink(me, p).comment = str(p, "comment"); return empty();
			case "POST contact/interests": myLink(me, p).interestIds = str(p, "interestIds"); return empty();
			case "POST contact/watching": return watching(me, p);
			// shares
			case "POST content": return publish(me, p);
			case "GET contacts/content": return feed(me, p, true);
			case "GET contents": return feed(me, p, false);
			case "GET stranger/content": return strangerShares(me, p);
			case "GET contacts/content/single": return ok(shareJson(findShare(p, "contentUserId", "contentCreateTime"), me));
			case "POST delete_content": return deleteShare(me, p);
			case "POST contacts/content/praise": return praise(me, p, true);
			case "POST contacts/content/cancelpraise": return praise(me, p, false);
			case "POST contacts/content/comment": return addComment(me, p);
			case "GET contacts/content/comment": return comments(p);
			case "GET contacts/content/praises": return praises(p);
			case "POST contacts/content/delete_comment": return deleteComment(me, p);
			// activities
			case "GET activity": return currentActivity(me);
			case "POST activity": return createActivity(me, p);
			case "GET activity/users": return ok(memberList(activity(p)));
			case "POST activity/update": return updateActivity(me, p);
			case "POST activity/status": return activityStatus(me, p);
			case "POST activity/user/add": return addMembers(me, p);
			case "POST activity/user/remove": return removeMembers(me, p);
			case "POST activity/accept": return answerInvitation(me, p, Activity.ACCEPTED);
			case "POST activity/reject": return answerInvitation(me, p, Activity.REJECTED);
			case "POST activity/cancel": ownActivity(me, p).cancelled = true; return empty();
			case "GET activities": return activityList(me, false);
			case "GET activities/manage": return activityList(me, true);
			// tracks, live location, map
			case "POST track": return uploadTrack(me, p);
			case "POST track/delete": return deleteTrack(me, p);
			case "GET track/history": return trackHistory(me);
			case "POST location": return location(me, p);
			case "GET missport": return missport(me, p);
			case "POST oy/ignore": oyIgnored.add(me.id + ">" + user(required(p, "oyUserId")).id); return empty();
			default: throw new Fail(404, "no such route");
		}
	}

	private User user(String id) {
		User u = users.get(id);
		if (u == null) throw bad("unknown user " + id);
		return u;
	}

	// ------------------------------------------------------------------ accounts

	private Obj userJson(User u) {
		long managed = activities.values().stream().filter(a -> a.valid() && a.publisherId.equals(u.id)).count();
		return new Obj().put("id", u.id).put("gender", u.gender).put("nickname", u.nickname).put("mobile", u.mobile)
				.put("introduction", u.introduction).put("hxUser", u.hxUser).put("hxPassword", u.hxPassword)
				.put("manageActivity", (int) managed).put("invitationCode", u.id).put("token", u.token)
				.put("birthday", u.birthday).put("height", u.height).put("weight", u.weight);
	}

	private User byMobile(String mobile) {
		for (User u : users.values())
			if (u.mobile.equals(mobile)) return u;
		return null;
	}

	private Resp login(Map<String, String> p) {
		User u = byMobile(required(p, "mobile"));
		// the app reads a success with an empty body as a refused login (登录失败)
		if (u == null || !u.password.equals(str(p, "password"))) return empty();
		return ok(userJson(u));
	}

	private Resp issueCode(Map<String, String> p, boolean forReset) {
		String mobile = required(p, "mobile");
		if (forReset && byMobile(mobile) == null) throw bad("unknown mobile");
		String code = String.format("%04d", random.nextInt(10000));
		verifyCodes.put(mobile, code);
		if (printCodes) System.out.println("verify code for " + mobile + ": " + code);
		return empty();
	}

	private void checkCode(String mobile, Map<String, String> p) {
		String code = verifyCodes.get(mobile);
		if (code == null || !code.equals(str(p, "verify_code"))) throw bad("wrong verify code");
		verifyCodes.remove(mobile);
	}

	private Resp register(Map<String, String> p) {
		String mobile = required(p, "mobile");
		String password = required(p, "password");
		if (byMobile(mobile) != null) throw bad("mobile already registered");
		checkCode(mobile, p);
		User u = new User();
		u.id = String.valueOf(nextUserId++);
		u.mobile = mobile;
		u.password = password;
		u.nickname = str(p, "nickname");
		u.introduction = str(p, "introduction");
		u.gender = str(p, "gender").equals("1") ? "1" : "0";
		u.hxUser = md5(u.id); // the chat user name: UserContact.getHxUserId() = md5(id)
		u.hxPassword = md5(u.id + ":hx");
		u.token = UUID.randomUUID().toString().replace("-", "");
		users.put(u.id, u);
		return ok(userJson(u));
	}

	private Resp resetPassword(Map<String, String> p) {
		String mobile = required(p, "mobile");
		User u = byMobile(mobile);
		if (u == null) throw bad("unknown mobile");
		String password = required(p, "password");
		checkCode(mobile, p);
		u.password = password;
		return empty();
	}

	private Resp changePassword(User me, Map<String, String> p) {
		if (!me.password.equals(str(p, "old_password"))) throw bad("wrong old password");
		String password = required(p, "password");
		if (p.containsKey("password2") && !password.equals(str(p, "password2"))) throw bad("passwords differ");
		me.password = password;
		return empty();
	}

	/** GET /user?condition=: one user by exact nickname, then mobile, then id, then nickname substring. */
	private Resp searchUser(Map<String, String> p) {
		String c = required(p, "condition");
		User found = null;
		for (User u : users.values())
			if (u.nickname.equals(c)) { found = u; break; }
		if (found == null) found = byMobile(c);
		if (found == null) found = users.get(c);
		if (found == null)
			for (User u : users.values())
				if (!u.nickname.isEmpty() && u.nickname.contains(c)) { found = u; break; }
		if (found == null) throw bad("no such user");
		return ok(contactJson(found, null));
	}

	// ------------------------------------------------------------------ contacts

	private Obj contactJson(User u, Link l) {
		return new Obj().put("id", u.id).put("gender", u.gender).put("mobile", u.mobile).put("nickname", u.nickname)
				.put("interestIds", l == null ? "" : l.interestIds).put("introduction", u.introduction)
				.put("contactComment", l == null ? "" : l.comment).put("email", "").put("qq", "").put("weixin", "")
				.put("weibo", "").put("watchStatus", l == null ? 0 : l.watchStatus);
	}

	private Link link(String owner, String contact) {
		for (Link l : links)
			if (l.owner.equals(owner) && l.contact.equals(contact)) return l;
		return null;
	}

	private List<String> contactIds(String owner) {
		List<String> out = new ArrayList<>();
		for (Link l : links)
			if (l.owner.equals(owner)) out.add(l.contact);
		return out;
	}

	private void addLink(String owner, String contact, String interestIds) {
		Link l = link(owner, contact);
		if (l == null) {
			l = new Link();
			l.owner = owner;
			l.contact = contact;
			links.add(l);
		}
		l.interestIds = interestIds == null ? "" : interestIds;
	}

	private boolean removeLinks(String a, String b) {
		return links.removeIf(l -> (l.owner.equals(a) && l.contact.equals(b)) || (l.owner.equals(b) && l.contact.equals(a)));
	}

	private boolean blocked(String a, String b) { return blacklist.contains(a + ">" + b) || blacklist.contains(b + ">" + a); }

	private Link myLink(User me, Map<String, String> p) {
		Link l = link(me.id, user(required(p, "contactId")).id);
		if (l == null) throw bad("not a contact");
		return l;
	}

	private Resp contacts(User me) {
		List<Obj> out = new ArrayList<>();
		for (Link l : links)
			if (l.owner.equals(me.id)) out.add(contactJson(users.get(l.contact), l));
		return ok(out);
	}

	private Resp pendingRequests(User me) {
		List<Obj> out = new ArrayList<>();
		for (int i = requests.size() - 1; i >= 0; i--) {
			ContactRequest r = requests.get(i);
			if (r.contactId.equals(me.id) && r.status == ContactRequest.PENDING)
				out.add(new Obj().put("userId", r.userId).put("contactId", r.contactId).put("interestIds", r.interestIds)
						.put("status", r.status).put("comment", r.comment).put("nickName", users.get(r.userId).nickname)
						.put("applyTime", r.applyTime));
		}
		return ok(out);
	}

	private ContactRequest pending(String from, String to) {
		for (ContactRequest r : requests)
			if (r.userId.equals(from) && r.contactId.equals(to) && r.status == ContactRequest.PENDING) return r;
		return null;
	}

	private Resp applyContact(User me, Map<String, String> p) {
		User target = user(required(p, "contactId"));
		if (target.id.equals(me.id)) throw bad("cannot add yourself");
		if (blocked(me.id, target.id)) throw bad("not allowed");
		if (link(me.id, target.id) != null) throw bad("already a contact");
		ContactRequest r = pending(me.id, target.id);
		if (r == null) {
			r = new ContactRequest();
			r.userId = me.id;
			r.contactId = target.id;
			requests.add(r);
		}
		r.interestIds = str(p, "interestIds");
		r.comment = str(p, "comment");
		r.applyTime = System.currentTimeMillis();
		return empty();
	}

	/** approve/reject/ignore: userId = the requester, the acting user ({id}) is the invitee. */
	private Resp answerRequest(User me, Map<String, String> p, int status) {
		String requester = user(required(p, "userId")).id;
		ContactRequest r = pending(requester, me.id);
		if (r == null) throw bad("no pending request");
		r.status = status;
		if (status == ContactRequest.APPROVED) {
			addLink(me.id, requester, r.interestIds);
			addLink(requester, me.id, r.interestIds);
			ContactRequest back = pending(me.id, requester);
			if (back != null) back.status = ContactRequest.APPROVED;
		}
		return empty();
	}

	private Resp deleteContact(User me, Map<String, String> p) {
		if (!removeLinks(me.id, user(required(p, "contactId")).id)) throw bad("not a contact");
		return empty();
	}

	private Resp blackContact(User me, Map<String, String> p) {
		String other = user(required(p, "contactId")).id;
		removeLinks(me.id, other);
		requests.removeIf(r -> r.status == ContactRequest.PENDING
				&& ((r.userId.equals(me.id) && r.contactId.equals(other)) || (r.userId.equals(other) && r.contactId.equals(me.id))));
		blacklist.add(me.id + ">" + other);
		return empty();
	}

	/** settings = "id:0|1;id:0|1" (may be empty). All entries are checked before any is applied. */
	private Resp watching(User me, Map<String, String> p) {
		Map<Link, Integer> changes = new LinkedHashMap<>();
		for (String item : str(p, "settings").split(";")) {
			if (item.trim().isEmpty()) continue;
			String[] kv = item.trim().split(":");
			if (kv.length != 2 || !(kv[1].trim().equals("0") || kv[1].trim().equals("1")))
				throw bad("bad setting " + item);
			Link l = link(me.id, kv[0].trim());
			if (l == null) throw bad("not a contact " + kv[0].trim());
			changes.put(l, Integer.parseInt(kv[1].trim()));
		}
		changes.forEach((l, v) -> l.watchStatus = v);
		return empty();
	}

	// ------------------------------------------------------------------ shares

	private static long uniqueTime(Map<String, Long> last, String userId) {
		long t = Math.max(System.currentTimeMillis(), last.getOrDefault(userId, 0L) + 1);
		last.put(userId, t);
		return t;
	}

	private Share share(String userId, long createTime) {
		for (Share s : shares)
			if (s.userId.equals(userId) && s.createTime == createTime) return s;
		return null;
	}

	private Share findShare(Map<String, String> p, String userParam, String timeParam) {
		String owner = str(p, userParam);
		if (owner.isEmpty()) owner = str(p, "shareUserId");
		if (owner.isEmpty()) throw bad("missing " + userParam);
		Share s = share(owner, longOf(p, timeParam, null));
		if (s == null) throw bad("unknown share");
		return s;
	}

	private long latestShareTime(String userId) {
		long t = 0;
		for (Share s : shares)
			if (s.userId.equals(userId)) t = Math.max(t, s.createTime);
		return t;
	}

	private String nick(String userId) { return users.containsKey(userId) ? users.get(userId).nickname : ""; }

	private Obj commentJson(Share s, Comment c) {
		return new Obj().put("contentTime", s.createTime).put("createTime", c.createTime).put("fromUser", c.fromUser)
				.put("toUser", c.toUser).put("message", c.message).put("nickName", nick(c.fromUser))
				.put("toUserName", nick(c.toUser));
	}

	/**
	 * A share as the feed, "my shares", stranger list and single-share callers read it. topPraise:
	 * the newest 8 praises {shareUserId (praiser), nickName, shareTime}; topCmt: the newest 5
	 * comments, oldest first.
	 */
	private Obj shareJson(Share s, User viewer) {
		List<Obj> top = new ArrayList<>();
		for (int i = s.praises.size() - 1; i >= 0 && top.size() < TOP_PRAISES; i--) {
			Praise pr = s.praises.get(i);
			top.add(new Obj().put("shareUserId", pr.userId).put("nickName", nick(pr.userId)).put("shareTime", pr.time));
		}
		List<Obj> cmts = new ArrayList<>();
		for (Comment c : s.comments.subList(Math.max(0, s.comments.size() - TOP_COMMENTS), s.comments.size()))
			cmts.add(commentJson(s, c));
		boolean praised = s.praises.stream().anyMatch(pr -> pr.userId.equals(viewer.id));
		return new Obj().put("createTime", s.createTime).put("userId", s.userId).put("interest", s.interest)
				.put("type", "0").put("title", "").put("message", s.message).put("url", "").put("files", s.files)
				.put("good", s.praises.size()).put("badGood", praised ? 1 : 0).put("commentNumber", s.comments.size())
				.put("bad", 0).put("nickname", nick(s.userId)).put("deleted", "0").put("topPraise", top).put("topCmt", cmts);
	}

	private Resp publish(User me, Map<String, String> p) {
		Share s = new Share();
		s.userId = me.id;
		s.interest = str(p, "interest");
		s.message = p.getOrDefault("message", "");
		s.files = intOf(p, "files", 0);
		s.createTime = uniqueTime(lastShareTime, me.id);
		shares.add(s);
		return ok(new Obj().put("value", s.createTime));
	}

	/** Shares with beginTime <= createTime < endTime (endTime 0 or absent = no limit), newest first, one page. */
	private Resp feed(User me, Map<String, String> p, boolean withContacts) {
		Set<String> owners = new HashSet<>();
		owners.add(me.id);
		if (withContacts) owners.addAll(contactIds(me.id));
		long begin = longOf(p, "beginTime", 0L);
		long end = longOf(p, "endTime", 0L);
		int page = Math.max(1, intOf(p, "pageNumber", 1));
		int size = intOf(p, "pageSize", 20);
		if (size <= 0) size = 20;
		List<Share> list = new ArrayList<>();
		for (Share s : shares)
			if (owners.contains(s.userId) && s.createTime >= begin && (end <= 0 || s.createTime < end)) list.add(s);
		list.sort(Comparator.comparingLong((Share s) -> s.createTime).reversed());
		List<Obj> out = new ArrayList<>();
		for (int i = (page - 1) * size; i < list.size() && i < page * size; i++) out.add(shareJson(list.get(i), me));
		return ok(out);
	}

	/** All shares of shareUserId whose interest list contains interestId ("null", "" or "0" = any), newest first. */
	private Resp strangerShares(User me, Map<String, String> p) {
		String owner = user(required(p, "shareUserId")).id;
		String interest = str(p, "interestId");
		List<Share> list = new ArrayList<>();
		for (Share s : shares)
			if (s.userId.equals(owner) && (isAny(interest) || Arrays.asList(s.interest.split("\\s*,\\s*")).contains(interest)))
				list.add(s);
		list.sort(Comparator.comparingLong((Share s) -> s.createTime).reversed());
		List<Obj> out = new ArrayList<>();
		for (Share s : list) out.add(shareJson(s, me));
		return ok(out);
	}

	private Resp deleteShare(User me, Map<String, String> p) {
		Share s = share(me.id, longOf(p, "createTime", null));
		if (s == null) throw bad("unknown share");
		shares.remove(s);
		return empty();
	}

	private Resp praise(User me, Map<String, String> p, boolean add) {
		Share s = findShare(p, "contentUserId", "contentCreateTime");
		boolean has = s.praises.stream().anyMatch(pr -> pr.userId.equals(me.id));
		if (add && !has) {
			Praise pr = new Praise();
			pr.userId = me.id;
			pr.time = System.currentTimeMillis();
			s.praises.add(pr);
		}
		if (!add) s.praises.removeIf(pr -> pr.userId.equals(me.id));
		return empty();
	}

	private Resp addComment(User me, Map<String, String> p) {
		Share s = findShare(p, "contentUser", "contentTime");
		Comment c = new Comment();
		c.fromUser = me.id;
		c.toUser = s.userId;
		c.message = p.getOrDefault("message", "");
		c.createTime = uniqueTime(lastCommentTime, me.id);
		s.comments.add(c);
		return empty();
	}

	/** Comments of one share with createTime <= endTime (0/absent = no limit), oldest first. */
	private Resp comments(Map<String, String> p) {
		Share s = findShare(p, "contentUserId", "contentCreateTime");
		long end = longOf(p, "endTime", 0L);
		List<Obj> out = new ArrayList<>();
		for (Comment c : s.comments)
			if (end <= 0 || c.createTime <= end) out.add(commentJson(s, c));
		return ok(out);
	}

	/** Praises of one share, newest first: {commentUserId (praiser), nickName, createTime}. */
	private Resp praises(Map<String, String> p) {
		Share s = findShare(p, "contentUserId", "contentCreateTime");
		long end = longOf(p, "endTime", 0L);
		List<Obj> out = new ArrayList<>();
		for (int i = s.praises.size() - 1; i >= 0; i--) {
			Praise pr = s.praises.get(i);
			if (end <= 0 || pr.time <= end)
				out.add(new Obj().put("createTime", pr.time).put("commentUserId", pr.userId).put("nickName", nick(pr.userId)));
		}
		return ok(out);
	}

	/** Deletes my comment with that createTime (and that message, when one is sent); no share is named. */
	private Resp deleteComment(User me, Map<String, String> p) {
		long time = longOf(p, "commentCreateTime", null);
		String message = p.get("message");
		for (Share s : shares)
			for (Comment c : s.comments)
				if (c.fromUser.equals(me.id) && c.createTime == time && (message == null || c.message.equals(message))) {
					s.comments.remove(c);
					return empty();
				}
		throw bad("unknown comment");
	}

	// ------------------------------------------------------------------ activities

	private Activity activity(Map<String, String> p) {
		Activity a = activities.get(required(p, "activityId"));
		if (a == null) throw bad("unknown activity");
		return a;
	}

	private Activity ownActivity(User me, Map<String, String> p) {
		Activity a = activity(p);
		if (!a.publisherId.equals(me.id)) throw bad("not the publisher");
		return a;
	}

	/** accepted: the publisher 1; a member 0 invited, 1 accepted, 2 rejected. */
	private Obj activityJson(Activity a, String viewerId) {
		User pub = users.get(a.publisherId);
		int accepted = a.publisherId.equals(viewerId) ? 1 : a.members.getOrDefault(viewerId, Activity.INVITED);
		return new Obj().put("id", a.id).put("publisherId", a.publisherId).put("nickName", pub.nickname)
				.put("mobile", pub.mobile).put("collectionTime", a.collectionTime).put("collectionPlace", a.collectionPlace)
				.put("type", a.type).put("remark", a.remark).put("activityLength", a.length).put("status", a.status)
				.put("publishTime", a.publishTime).put("startTime", a.startTime).put("finishTime", a.finishTime)
				.put("groupId", a.groupId).put("title", a.title).put("accepted", accepted);
	}

	private List<Obj> memberList(Activity a) {
		List<Obj> out = new ArrayList<>();
		a.members.forEach((id, acc) -> out.add(new Obj().put("userId", id).put("nickName", nick(id)).put("accepted", acc)));
		return out;
	}

	/** Takes the first integer of the interest text ("2" or "2,3"); 1 when there is none. */
	private static int interestType(String v) {
		for (String part : v.split("[^0-9]+"))
			if (!part.isEmpty()) return Integer.parseInt(part);
		return 1;
	}

	private void applyActivityFields(Activity a, Map<String, String> p) {
		if (p.containsKey("collectionTime")) a.collectionTime = longOf(p, "collectionTime", 0L);
		if (p.containsKey("collectionPlace")) a.collectionPlace = str(p, "collectionPlace");
		if (p.containsKey("type")) a.type = interestType(str(p, "type"));
		if (p.containsKey("remark")) a.remark = p.get("remark");
		if (p.containsKey("activityLength")) a.length = doubleOf(p, "activityLength", 12.0);
		if (p.containsKey("title")) a.title = p.get("title");
	}

	private Resp createActivity(User me, Map<String, String> p) {
		Activity a = new Activity();
		a.id = String.valueOf(nextActivityId++);
		a.publisherId = me.id;
		a.publishTime = System.currentTimeMillis();
		applyActivityFields(a, p);
		activities.put(a.id, a);
		return ok(new Obj().put("value", a.id));
	}

	/** My newest valid activity as publisher, with its members in "users"; empty body when there is none. */
	private Resp currentActivity(User me) {
		Activity found = null;
		for (Activity a : activities.values())
			if (a.valid() && a.publisherId.equals(me.id)) found = a;
		return found == null ? empty() : ok(activityJson(found, me.id).put("users", memberList(found)));
	}

	private Resp updateActivity(User me, Map<String, String> p) { applyActivityFields(ownActivity(me, p), p); return empty(); }

	/** status: -1 not started, 0 running (sets startTime), 1 or more ended (sets finishTime). */
	private Resp activityStatus(User me, Map<String, String> p) {
		Activity a = ownActivity(me, p);
		a.status = intOf(p, "status", null);
		if (a.status == Activity.RUNNING && a.startTime == 0) a.startTime = System.currentTimeMillis();
		if (a.status > Activity.RUNNING && a.finishTime == 0) a.finishTime = System.currentTimeMillis();
		return empty();
	}

	private List<String> idList(Map<String, String> p) {
		List<String> out = new ArrayList<>();
		for (String id : required(p, "userIds").split(","))
			if (!id.trim().isEmpty()) out.add(user(id.trim()).id);
		return out;
	}

	private Resp addMembers(User me, Map<String, String> p) {
		Activity a = ownActivity(me, p);
		for (String id : idList(p))
			if (!id.equals(a.publisherId) && a.members.getOrDefault(id, Activity.REJECTED) == Activity.REJECTED)
				a.members.put(id, Activity.INVITED);
		return empty();
	}

	/** The publisher removes anyone; a member may remove only himself (quit). */
	private Resp removeMembers(User me, Map<String, String> p) {
		Activity a = activity(p);
		List<String> ids = idList(p);
		if (!a.publisherId.equals(me.id) && !ids.stream().allMatch(me.id::equals)) throw bad("not the publisher");
		ids.forEach(a.members::remove);
		return empty();
	}

	private Resp answerInvitation(User me, Map<String, String> p, int accepted) {
		Activity a = activity(p);
		if (!a.members.containsKey(me.id)) throw bad("not invited");
		a.members.put(me.id, accepted);
		return empty();
	}

	/**
	 * activities: valid ones I publish or accepted. manage: not cancelled ones I publish or am
	 * invited to / in (accepted 0 or 1). Newest first.
	 */
	private Resp activityList(User me, boolean manage) {
		List<Obj> out = new ArrayList<>();
		List<Activity> list = new ArrayList<>(activities.values());
		for (int i = list.size() - 1; i >= 0; i--) {
			Activity a = list.get(i);
			int acc = a.members.getOrDefault(me.id, -1);
			boolean mine = a.publisherId.equals(me.id);
			boolean show = manage ? !a.cancelled && (mine || acc == Activity.INVITED || acc == Activity.ACCEPTED)
					: a.valid() && (mine || acc == Activity.ACCEPTED);
			if (show) out.add(activityJson(a, me.id));
		}
		return ok(out);
	}

	// ------------------------------------------------------------------ tracks

	private Resp uploadTrack(User me, Map<String, String> p) {
		Track t = new Track();
		t.id = nextTrackId++;
		t.userId = me.id;
		t.activityId = longOf(p, "activityId", 0L);
		t.startTime = longOf(p, "startTime", 0L);
		t.finishTime = longOf(p, "finishTime", 0L);
		t.interestId = intOf(p, "interestId", 1);
		t.distance = doubleOf(p, "distance", 0.0);
		t.avgSpeed = intOf(p, "avgSpeed", 0);
		t.kal = intOf(p, "kal", 0);
		t.altitudeUp = doubleOf(p, "altitudeUp", 0.0);
		t.altitudeDown = doubleOf(p, "altitudeDown", 0.0);
		tracks.add(t);
		return ok(new Obj().put("value", t.id));
	}

	/** Empty body = deleted. trackId 0 (a track never uploaded) has nothing to delete and also answers empty. */
	private Resp deleteTrack(User me, Map<String, String> p) {
		long id = longOf(p, "trackId", null);
		if (id <= 0) return empty();
		if (!tracks.removeIf(t -> t.id == id && t.userId.equals(me.id))) throw bad("unknown track");
		return empty();
	}

	private Resp trackHistory(User me) {
		List<Track> list = new ArrayList<>();
		for (Track t : tracks)
			if (t.userId.equals(me.id)) list.add(t);
		list.sort(Comparator.comparingLong((Track t) -> t.startTime).reversed());
		List<Obj> out = new ArrayList<>();
		for (Track t : list)
			out.add(new Obj().put("id", t.id).put("activityId", t.activityId).put("startTime", t.startTime)
					.put("finishTime", t.finishTime).put("userId", Integer.parseInt(t.userId)).put("distance", t.distance)
					.put("avgSpeed", t.avgSpeed).put("kal", t.kal).put("interestId", t.interestId)
					.put("altitudeUp", t.altitudeUp).put("altitudeDown", t.altitudeDown));
		return ok(out);
	}

	// ------------------------------------------------------------------ live location and the map

	private Position positionOf(String userId) { return positions.computeIfAbsent(userId, k -> new Position()); }

	/** POST location: upserts my live position (speed m/h, distance m, as the app sends them). */
	private Resp location(User me, Map<String, String> p) {
		double lat = doubleOf(p, "latitude", null), lng = doubleOf(p, "longitude", null);
		Position pos = positionOf(me.id);
		pos.latitude = lat;
		pos.longitude = lng;
		pos.updateTime = System.currentTimeMillis();
		pos.speed = doubleOf(p, "speed", 0.0);
		pos.distance = doubleOf(p, "distance", 0.0);
		pos.altitude = doubleOf(p, "altitude", 0.0);
		pos.trackStartTime = longOf(p, "trackStartTime", 0L);
		pos.interest = str(p, "interest").isEmpty() ? "0" : str(p, "interest");
		pos.activityId = str(p, "activityId").isEmpty() ? "0" : str(p, "activityId");
		pos.status = str(p, "status");
		pos.songName = str(p, "songName");
		noteEncounters(me.id);
		return empty();
	}

	private static String pair(String a, String b) { return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a; }

	/**
	 * An encounter (oy) starts when two positions reported within ENCOUNTER_WINDOW_MS of each
	 * other are at most ENCOUNTER_METERS apart; it counts once until they are apart again.
	 */
	private void noteEncounters(String userId) {
		Position mine = positions.get(userId);
		for (Map.Entry<String, Position> e : positions.entrySet()) {
			if (e.getKey().equals(userId)) continue;
			String key = pair(userId, e.getKey());
			Position other = e.getValue();
			boolean close = Math.abs(mine.updateTime - other.updateTime) <= ENCOUNTER_WINDOW_MS
					&& meters(mine.latitude, mine.longitude, other.latitude, other.longitude) <= ENCOUNTER_METERS;
			if (!close) closeNow.remove(key);
			else if (closeNow.add(key)) encounters.merge(key, 1, Integer::sum);
		}
	}

	private static double meters(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	/** Keys as nearUsers/oyUsers (NearUserBean, OyUserBean) read them; note lastContentCreateTIme. */
	private Obj mapUserJson(User u, Position pos) {
		Activity a = activities.get(pos.activityId);
		String title = a == null ? "" : a.title.isEmpty() ? a.remark : a.title;
		return new Obj().put("id", u.id).put("nickname", u.nickname).put("gender", u.gender)
				.put("introduction", u.introduction).put("songName", pos.songName).put("activityId", pos.activityId)
				.put("activityTitle", title).put("latitude", pos.latitude).put("longitude", pos.longitude)
				.put("lastContentCreateTIme", latestShareTime(u.id));
	}

	/**
	 * GET missport?interest=&gender=&latitude=&longitude=&page_count=&activity_id= answers
	 * {activityUsers:[..], nearUsers:[..], oyUsers:[..]}. The latitude/longitude sent also become
	 * my position (with the interest and activity sent, when I had none before).
	 *
	 * nearUsers: other users with a known position within NEAR_METERS of mine, not blacklisted
	 * either way, not in oyUsers (the app draws each user once: ignoring an oy user removes one
	 * marker), whose position's interest matches (either side "0"/"" = any) and whose gender
	 * matches (-1 = all), nearest first, 20 per page (page_count from 1).
	 * oyUsers: users I met by chance (see noteEncounters) minus my oy-ignore list, most encounters
	 * first, same keys plus "oy" (int).
	 * activityUsers: the publisher and accepted members of activity_id, other than me, that have a
	 * position. Keys for map.ActivityUserBean:
	 *   id (String), nickname (String), latitude (double), longitude (double),
	 *   speed (double, m/h), distance (double, m), updateTime (long, ms)
	 */
	private Resp missport(User me, Map<String, String> p) {
		String interest = str(p, "interest"), gender = str(p, "gender"), activityId = str(p, "activity_id");
		int page = Math.max(1, intOf(p, "page_count", 1));
		Position mine = positions.get(me.id);
		try {
			double lat = Double.parseDouble(str(p, "latitude")), lng = Double.parseDouble(str(p, "longitude"));
			if (Double.isFinite(lat) && Double.isFinite(lng)) {
				boolean fresh = mine == null;
				mine = positionOf(me.id);
				mine.latitude = lat;
				mine.longitude = lng;
				mine.updateTime = System.currentTimeMillis();
				if (fresh) {
					mine.interest = isAny(interest) ? "0" : interest;
					mine.activityId = isAny(activityId) ? "0" : activityId;
				}
				noteEncounters(me.id);
			}
		} catch (NumberFormatException e) {
			// no usable position in this request: keep the last one
		}
		final Position here = mine;

		List<Obj> activityUsers = new ArrayList<>();
		Activity a = activities.get(activityId);
		if (a != null) {
			List<String> ids = new ArrayList<>();
			ids.add(a.publisherId);
			a.members.forEach((id, acc) -> { if (acc == Activity.ACCEPTED) ids.add(id); });
			for (String id : ids) {
				Position pos = positions.get(id);
				if (!id.equals(me.id) && pos != null)
					activityUsers.add(new Obj().put("id", id).put("nickname", nick(id)).put("latitude", pos.latitude)
							.put("longitude", pos.longitude).put("speed", pos.speed).put("distance", pos.distance)
							.put("updateTime", pos.updateTime));
			}
		}

		List<String> oy = new ArrayList<>();
		for (String id : users.keySet())
			if (!id.equals(me.id) && encounters.containsKey(pair(me.id, id)) && positions.containsKey(id)
					&& !oyIgnored.contains(me.id + ">" + id) && !blocked(me.id, id))
				oy.add(id);
		boolean allGenders = gender.isEmpty() || gender.equals("-1") || gender.equals("null");
		List<String> near = new ArrayList<>();
		for (Map.Entry<String, Position> e : positions.entrySet()) {
			String id = e.getKey();
			User u = users.get(id);
			String posInterest = e.getValue().interest;
			if (id.equals(me.id) || u == null || blocked(me.id, id) || oy.contains(id)) continue;
			if (!isAny(interest) && !isAny(posInterest) && !posInterest.equals(interest)) continue;
			if (!allGenders && !u.gender.equals(gender)) continue;
			if (here != null && meters(here.latitude, here.longitude, e.getValue().latitude, e.getValue().longitude) > NEAR_METERS) continue;
			near.add(id);
		}
		near.sort(Comparator.comparingDouble((String id) -> here == null ? 0
				: meters(here.latitude, here.longitude, positions.get(id).latitude, positions.get(id).longitude))
				.thenComparingLong(Long::parseLong));
		List<Obj> nearUsers = new ArrayList<>();
		for (int i = (page - 1) * NEAR_PAGE_SIZE; i < near.size() && i < page * NEAR_PAGE_SIZE; i++)
			nearUsers.add(mapUserJson(users.get(near.get(i)), positions.get(near.get(i))));

		oy.sort(Comparator.comparingInt((String id) -> -encounters.get(pair(me.id, id))).thenComparingLong(Long::parseLong));
		List<Obj> oyUsers = new ArrayList<>();
		for (String id : oy)
			oyUsers.add(mapUserJson(users.get(id), positions.get(id)).put("oy", encounters.get(pair(me.id, id))));

		return ok(new Obj().put("activityUsers", activityUsers).put("nearUsers", nearUsers).put("oyUsers", oyUsers));
	}

	// ------------------------------------------------------------------ small helpers: MD5, JSON writing

	/** Lowercase hex MD5 of the UTF-8 text, 32 characters (the chat user name of a user id). */
	static String md5(String text) {
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A JSON object written in insertion order. */
	private static final class Obj {
		private final StringBuilder sb = new StringBuilder("{");

		Obj put(String key, Object value) {
			if (sb.length() > 1) sb.append(',');
			quote(sb, key);
			sb.append(':');
			write(sb, value);
			return this;
		}

		@Override
		public String toString() { return sb + "}"; }
	}

	private static String json(Object value) {
		StringBuilder sb = new StringBuilder();
		write(sb, value);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object v) {
		if (v == null) {
			sb.append("null");
		} else if (v instanceof Obj) {
			sb.append(v);
		} else if (v instanceof Collection) {
			sb.append('[');
			boolean first = true;
			for (Object o : (Collection<?>) v) {
				if (!first) sb.append(',');
				first = false;
				write(sb, o);
			}
			sb.append(']');
		} else if (v instanceof Double || v instanceof Float) {
			double d = ((Number) v).doubleValue();
			sb.append(Double.isFinite(d) ? String.valueOf(d) : "0");
		} else if (v instanceof Number || v instanceof Boolean) {
			sb.append(v);
		} else {
			quote(sb, v.toString());
		}
	}

	private static void quote(StringBuilder sb, String s) {
		sb.append('"');
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') sb.append('\\').append(c);
			else if (c == '\n') sb.append("\\n");
			else if (c < 0x20 || c == '\u2028' || c == '\u2029') sb.append(String.format("\\u%04x", (int) c));
			else sb.append(c);
		}
		sb.append('"');
	}
}
