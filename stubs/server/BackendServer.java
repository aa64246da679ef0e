// A small working replacement of the app's backend, for runs and tests.
//
// One program on the JDK's com.sun.net.httpserver, no other dependencies, all state in memory:
//   java stubs/server/BackendServer.java [port] [seed file]     (default 18080, stubs/server/seed.json)
// or in-process: BackendServer s = BackendServer.start(0); ... s.port() ... s.stop();
// The app keeps its URLs (api.example, appserv.example, api.sportsapp.example, ...) and reaches this
// server as its HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>); the xUtils stand-in
// sends even https URLs to the proxy as plain requests. So requests arrive with the absolute URL in
// the request line, and the server dispatches on the PATH only, whatever the host.
//
// Answers are the JSON the app's beans parse: {"ret":"0","errDesc":<data>} on success (ret is the
// text "0", as the app tests contains("\"ret\":\"0\"")), otherwise {"ret":"<code>","errDesc":"<text>"}
// with the codes the app handles: -10003 lost session (RequestHelper logs out), -10011 phone already
// registered, -11001 account already registered, -1 second sign-in of a day, -18001..-18004 refused
// exchange (too few sweat points, sold out, no such prize, no such address); and codes of this
// stand-in: -10001 missing parameter, -10002 unknown account, -10004 wrong password, -10005 not found
// or not allowed, -10006 wrong verification code, -10007 third-party token not verified.
//
// Who is asking: logging in (accountLogin, Login, phoneCodeLogin, or registering)
// sets the cookies the app reads, "uid" (the session token) and "id" (the user ID), with
// Domain=.<last label of the host> (".example"), so httpclient sends them to every placeholder
// host, not only the one that answered the login. A request whose uid cookie is unknown (e.g. after
// a restart of this server) gets -10003. LIMITATION of this single-user stand-in: a request with no
// uid cookie at all (some app requests go out without the app's cookie store) is taken as coming
// from the most recently logged-in session.
// Verification codes (phone registration, code login, password reset, binding a phone) are checked
// against the code of the SMS this stand-in would have sent; it sends none, so only a caller of
// smsCode(phone), such as a test, learns it. A forgotten e-mail password is replaced by a new one,
// and the mail it would send (address and new password) is printed on standard output.
// Third-party tokens can't be verified here: facebookLogin takes the token it is given and keeps
// the account by its open id (IsFirstLogin "1" until the profile is saved); qqLoginCallBack and
// bindQQorWX are refused.
//
// Starting data (news, live entries, prizes, banners, training courses, firmware version, a few
// users with sport data so rankings show something) come from the seed file; dates of seeded sport
// days are given as days before today.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.ToDoubleFunction;

import javax.imageio.ImageIO;

/**
 * Each request becomes a Q holding its query, body and uploaded-file parameters. handle finds the
 * handler by exact path, or else by a registered prefix ending in '/', and runs it under the
 * server's lock, so handlers touch the shared users, sessions and posts one at a time. A returned
 * string or byte array becomes the reply; a Fail gives err JSON with status 200, null a 404, and
 * any other exception a 500. The JSON writer drops keys starting with _, which keeps post likes
 * and responses and each day's upload time internal. checkCode accepts only a code from smsCode
 * and uses it up, and addSpeed needs the opponent that getPKUser stored.
 */
public class BackendServer {

	/** One user: the profile as the app reads it (info) and what the user has sent. */
	static final class U {
		final Map<String, Object> info = new LinkedHashMap<>();
		String pwd = "", mac = "", signDate = "", taskDay = "", oemType = "", pkDay = "", rewardWeek = "";
		final Map<String, String> bindings = new LinkedHashMap<>(); // account type -> phone/email/openId
		boolean saved;
		int score, level = 1, wins, pkToday, winsToday, taskClaimedDay;
		long lastUpload;
		final TreeMap<String, Map<String, Object>> days = new TreeMap<>(); // yyyy-MM-dd -> day total
		final Map<String, Object> details = new TreeMap<>(); // yyyy-MM-dd -> {Date, Data}
		final Map<String, Integer> tasks = new HashMap<>(); // today's Share/AddTalk/AddResponse
		final Set<String> friends = new LinkedHashSet<>(), likedBy = new LinkedHashSet<>();
		final List<Map<String, Object>> addresses = new ArrayList<>(), orders = new ArrayList<>(),
				trains = new ArrayList<>();
		Map<String, Object> weekTarget, plan, opponent;

		String id() {
			return s(info.get("ID"));
		}
	}

	interface H {
		Object on(Q q) throws Exception;
	}

	/** A refused request, answered with {"ret":code,"errDesc":text}. */
	static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final String code;

		Fail(String code, String text) {
			super(text);
			this.code = code;
		}
	}

	static final String LOST = "-10003", MISSING = "-10001", NO_ACCOUNT = "-10002", BAD_PWD = "-10004",
			NOT_FOUND = "-10005", BAD_CODE = "-10006", NOT_VERIFIED = "-10007";
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd"),
			TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private final HttpServer http;
	private final Map<String, String> smsCodes = new HashMap<>();
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final Map<String, H> routes = new HashMap<>();
	final Map<String, U> users = new LinkedHashMap<>();
	final Map<String, String> accounts = new HashMap<>(), sessions = new HashMap<>();
	final Map<String, byte[]> files = new HashMap<>();
	final List<Map<String, Object>> posts = new ArrayList<>(), reports = new ArrayList<>(),
			received = new ArrayList<>();
	Map<String, Object> seed = new LinkedHashMap<>();
	String lastSession;
	int seq = 1000;

	public static BackendServer start(int port) throws IOException {
		return start(port, System.getProperty("backend.seed", "stubs/server/seed.json"));
	}

	public static BackendServer start(int port, String seedFile) throws IOException {
		return new BackendServer(port, seedFile);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080,
				args.length > 1 ? args[1] : System.getProperty("backend.seed", "stubs/server/seed.json"));
		System.out.println("BackendServer listening on 127.0.0.1:" + s.port()
				+ " (run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.port() + ")");
	}

	private BackendServer(int port, String seedFile) throws IOException {
		Path p = Paths.get(seedFile);
		if (Files.exists(p)) {
			seed = obj(new Json(Files.readString(p, StandardCharsets.UTF_8)).value());
		}
		load();
		routes();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
	}

	// ------------------------------------------------------------------ request handling

	/** One request: its parameters (query, url-encoded or multipart body), uploaded files, caller. */
	final class Q {
		final HttpExchange ex;
		final String path, host;
		final Map<String, String> p = new LinkedHashMap<>();
		final Map<String, byte[]> files = new LinkedHashMap<>();

		Q(HttpExchange ex) throws IOException {
			this.ex = ex;
			path = ex.getRequestURI().getPath();
			String h = ex.getRequestURI().getHost();
			if (h == null) {
				h = ex.getRequestHeaders().getFirst("Host");
				h = h == null ? "localhost" : h.replaceAll(":\\d+$", "");
			}
			host = h;
			form(ex.getRequestURI().getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
				multipart(body, param(type, "boundary"));
			} else if (body.length > 0) {
				form(new String(body, StandardCharsets.UTF_8));
			}
		}

		private void form(String s) {
			if (s == null || s.isEmpty()) return;
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				String k = dec(i < 0 ? kv : kv.substring(0, i)), v = i < 0 ? "" : dec(kv.substring(i + 1));
				p.putIfAbsent(k, v);
			}
		}

		/** multipart/form-data; boundary=...; charset=UTF-8 as the xUtils stand-in sends it. */
		private void multipart(byte[] body, String boundary) {
			byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int at = indexOf(body, sep, 0);
			while (at >= 0) {
				int start = at + sep.length;
				if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
				int next = indexOf(body, sep, start);
				if (next < 0) break;
				int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				if (headEnd > 0 && headEnd < next) {
					String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
					byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
					String name = param(head, "name"), file = param(head, "filename");
					if (file != null) files.put(name, data);
					else p.putIfAbsent(name, new String(data, StandardCharsets.UTF_8));
				}
				at = next;
			}
		}

		String get(String k) {
			return p.getOrDefault(k, "");
		}

		/** A parameter holding JSON, parsed (missing or malformed: -10001). */
		Object json(String k) {
			try {
				return new Json(need(k)).value();
			} catch (RuntimeException e) {
				throw new Fail(MISSING, "parameter " + k + " is not JSON");
			}
		}

		String need(String k) {
			String v = p.get(k);
			if (v == null || v.isEmpty()) throw new Fail(MISSING, "missing parameter " + k);
			return v;
		}

		String cookie(String name) {
			List<String> all = ex.getRequestHeaders().get("Cookie");
			if (all != null) for (String line : all) for (String c : line.split(";")) {
				String[] kv = c.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals(name)) return kv[1];
			}
			return null;
		}

		/** The calling user: by the uid cookie, else (no cookie at all) the most recent login. */
		U me() {
			String token = cookie("uid");
			String id = sessions.get(token != null ? token : lastSession == null ? "" : lastSession);
			if (id == null || users.get(id) == null) throw new Fail(LOST, "login expired");
			return users.get(id);
		}

		/** Starts a session for u and sets the cookies the app reads (uid, id). */
		void login(U u) {
			String token = UUID.randomUUID().toString().replace("-", "");
			sessions.put(token, u.id());
			lastSession = token;
			String domain = host.matches("[0-9.]+|localhost") || !host.contains(".") ? ""
					: "; Domain=." + host.substring(host.lastIndexOf('.') + 1);
			ex.getResponseHeaders().add("Set-Cookie", "uid=" + token + domain + "; Path=/");
			ex.getResponseHeaders().add("Set-Cookie", "id=" + u.id() + domain + "; Path=/");
		}

		String url(String path) {
			return "http://" + host + path;
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		Object out;
		int status = 200;
		try {
			Q q = new Q(ex);
			H h = routes.get(q.path);
			if (h == null) {
				for (Map.Entry<String, H> e : routes.entrySet())
					if (e.getKey().endsWith("/") && q.path.startsWith(e.getKey())) h = e.getValue();
			}
			synchronized (this) {
				out = h == null ? null : h.on(q);
			}
			if (out == null) {
				status = 404;
				out = "not found: " + q.path;
			}
		} catch (Fail e) {
			out = err(e.code, e.getMessage());
		} catch (Exception e) {
			status = 500;
			out = String.valueOf(e);
		}
		byte[] bytes = out instanceof byte[] ? (byte[]) out : String.valueOf(out).getBytes(StandardCharsets.UTF_8);
		String text = out instanceof String ? (String) out : "";
		ex.getResponseHeaders().set("Content-Type", out instanceof byte[] ? "application/octet-stream"
				: text.startsWith("<") ? "text/html; charset=UTF-8" : "application/json; charset=UTF-8");
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	static String ok(Object data) {
		return "{\"ret\":\"0\",\"errDesc\":" + json(data) + "}";
	}

	static String err(String code, String text) {
		return "{\"ret\":\"" + code + "\",\"errDesc\":" + json(text) + "}";
	}

	// ------------------------------------------------------------------ routes by controller

	private void on(H h, String... paths) {
		for (String p : paths) routes.put(p, h);
	}

	private void routes() {
		// --- BadmintonLoginController, MemberController (accounts), AccountMngController, AccountUserManagerController
		on(q -> login(q, q.get("account"), q.get("pwd")), "/BadmintonLoginController/accountLogin");
		on(q -> login(q, q.get("username"), q.get("password")), "/MemberController/Login");
		on(q -> {
			q.me();
			return ok("");
		}, "/BadmintonLoginController/refreshLogin");
		on(q -> accounts.containsKey(key(q.need("phone"))) ? err("-10011", "phone already registered") : ok(""),
				"/BadmintonLoginController/checkPhoneRegistered");
		on(q -> register(q, q.need("useraccount"), q.need("pwd"), "4"), "/BadmintonLoginController/emailRegister",
				"/Register");
		on(q -> {
			String account = q.get("phone").isEmpty() ? q.get("account") : q.get("phone");
			if (!q.get("phone").isEmpty()) checkCode(q, account);
			if (!account.isEmpty()) return register(q, account, q.need("pwd"), "3");
			q.me().pwd = q.need("pwd");
			return ok("");
		}, "/MemberController/registerPwd");
		on(q -> {
			U u = users.get(accounts.get(key(q.need("phone"))));
			if (u == null) return err(NO_ACCOUNT, "phone not registered");
			checkCode(q, q.get("phone"));
			u.pwd = q.need("pwd");
			return ok("password changed");
		}, "/BadmintonLoginController/getPwdByPhoneCode");
		on(q -> {
			U u = users.get(accounts.get(key(q.need("phone"))));
			if (u == null) return err(NO_ACCOUNT, "phone not registered");
			checkCode(q, q.get("phone"));
			q.login(u);
			return ok(m("ID", u.id(), "IsFirstLogin", u.saved ? "0" : "1"));
		}, "/BadmintonLoginController/phoneCodeLogin");
		on(q -> {
			U u = users.get(accounts.get(key(q.need("email"))));
			if (u == null) return err(NO_ACCOUNT, "email not registered");
			u.pwd = String.format("%06d", new java.util.Random().nextInt(1000000));
			System.out.println("mail to " + q.get("email") + ": your new password is " + u.pwd);
			return ok("mail sent");
		}, "/MemberController/GetPassword");
		on(q -> {
			U u = q.me();
			if (!u.pwd.equals(q.get("oldPwd"))) return err(BAD_PWD, "wrong password");
			u.pwd = q.need("pwd");
			return ok("");
		}, "/MemberController/changePwd");
		on(q -> {
			List<Object> list = new ArrayList<>();
			q.me().bindings.forEach((type, id) -> list.add(m("type", type, "ID", type, "userID", id)));
			return ok(list);
		}, "/AccountMngController/getMyAccount");
		on(q -> {
			q.need("token"); // Facebook's token can't be verified here: the account is kept by its open id
			String open = "open:" + q.need("type") + ":" + q.need("openId");
			U u = users.get(accounts.get(open));
			if (u == null) {
				u = newUser(q.get("userName"));
				u.bindings.put(q.get("type"), q.get("openId"));
				accounts.put(open, u.id());
			}
			q.login(u);
			return ok(m("ID", u.id(), "IsFirstLogin", u.saved ? "0" : "1"));
		}, "/APACS/APACSBadmintonLoginController/facebookLogin");
		on(q -> err(NOT_VERIFIED, "the provider's token can't be verified here"),
				"/APACS/APACSBadmintonLoginController/qqLoginCallBack", "/AccountMngController/bindQQorWX");
		on(q -> {
			U u = q.me();
			String type = q.need("userID");
			String id = u.bindings.remove(type);
			if (id == null) return err(NOT_FOUND, "not bound");
			accounts.remove(type.equals("3") || type.equals("4") ? key(id) : "open:" + type + ":" + id);
			return ok("unbound");
		}, "/AccountMngController/unbind");
		on(q -> {
			U u = q.me();
			String phone = q.need("phone");
			checkCode(q, phone);
			if (accounts.containsKey(key(phone)) && !accounts.get(key(phone)).equals(u.id()))
				return err("-10011", "phone already registered");
			accounts.put(key(phone), u.id());
			u.bindings.put("3", phone);
			if (!q.get("pwd").isEmpty()) u.pwd = q.get("pwd");
			return ok("bound");
		}, "/AccountMngController/bindPhone");

		// --- MemberController: profile, avatar, sign-in, addresses
		on(q -> ok(profile(q.me())), "/MemberController/getUserInfo", "/MemberController/getUserInfoOfNew");
		on(this::saveUser, "/MemberController/SaveUserNew");
		on(q -> {
			U u = q.me();
			byte[] img = q.files.values().stream().findFirst().orElseThrow(() -> new Fail(MISSING, "missing file userfile"));
			String path = "/upload/" + u.id() + "_" + (++seq) + ".jpg";
			files.put(path, img);
			u.info.put("Icon", q.url(path));
			return ok(q.url(path));
		}, "/MemberController/uploadUserHeadIcon", "/MemberController/do_upload");
		on(q -> {
			U u = q.me();
			if (u.signDate.equals(today())) return err("-1", "already signed in today");
			u.signDate = today();
			u.score += i(seed.getOrDefault("signInScore", "5"));
			return ok(String.valueOf(u.score));
		}, "/MemberController/signIn");
		on(q -> ok(q.me().addresses), "/MemberController/getAddress");
		on(q -> {
			U u = q.me();
			Map<String, Object> a = m("ID", next(), "Name", q.need("name"), "Phone", q.need("phone"), "Address", q.need("address"));
			u.addresses.add(0, a);
			return ok(m("AddressID", a.get("ID")));
		}, "/MemberController/addAddress");
		on(q -> {
			U u = q.me();
			if (u.addresses.isEmpty()) return err(NOT_FOUND, "no address to update");
			Map<String, Object> a = u.addresses.get(0);
			a.put("Name", q.need("name"));
			a.put("Phone", q.need("phone"));
			a.put("Address", q.need("address"));
			return ok(m("AddressID", a.get("ID")));
		}, "/MemberController/updateAddress");

		// --- HardwareController, UserConfigController, VersionController, WxSportController
		on(q -> {
			q.me().mac = q.need("mac");
			return ok("");
		}, "/HardwareController/bindHardware");
		on(q -> {
			U u = q.me();
			u.oemType = q.get("oemType").isEmpty() ? q.get("") : q.get("oemType");
			if (!q.get("mac").isEmpty()) u.mac = q.get("mac");
			return ok("");
		}, "/HardwareController/bindUserOemType");
		on(q -> {
			q.me().mac = "";
			return ok("");
		}, "/HardwareController/unbind");
		on(q -> {
			U u = q.me();
			return ok(m("InviteQrUrl", q.url("/InviteController/showInvitePage?uid=" + u.id()), "BindMac", m("Mac", u.mac)));
		}, "/UserConfigController/getUserConfig");
		on(q -> {
			U u = q.me();
			return u.weekTarget == null ? ok(List.of()) : ok(u.weekTarget);
		}, "/UserConfigController/getWeekTarget");
		on(q -> {
			String hour = q.need("hour");
			q.me().weekTarget = m("Duration", hour, "Week", String.valueOf(LocalDate.now().get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)),
					"CreateTime", now());
			return ok("");
		}, "/UserConfigController/setWeekTarget");
		on(q -> {
			Map<String, Object> fw = obj(seed.get("firmware"));
			return ok(m("Version", fw.get("Version"), "ForceUpdate", fw.get("ForceUpdate"),
					"Path", q.url("/firmware/" + s(fw.get("File")))));
		}, "/VersionController/getLastVersion");
		on(q -> {
			Map<String, Object> fw = obj(seed.get("firmware"));
			return q.path.equals("/firmware/" + s(fw.get("File"))) ? bytes(s(fw.get("File")), i(fw.get("Size"))) : null;
		}, "/firmware/");
		on(q -> ok(m("qrticket", "qr" + Integer.toHexString((q.me().id() + "wx").hashCode()))), "/WxSportController/getQr");

		// --- SportController, SportTimesController, PracticeController, LogController, FeedbackController
		on(this::addDailyTotal, "/SportController/addSportRecordDailyTotal");
		on(q -> {
			U u = q.me();
			for (Object o : list(q.json("data"))) {
				Map<String, Object> d = obj(o);
				u.details.put(day(s(d.get("Date"))), d);
			}
			return ok("");
		}, "/SportController/addSportDetailTotal");
		on(q -> ok(m("LastUploadTime", String.valueOf(q.me().lastUpload))), "/SportController/getUserUploadTime");
		on(this::getData, "/SportController/getData");
		on(q -> {
			Object d = q.me().details.get(day(q.need("date")));
			return ok(d == null ? List.of() : List.of(d));
		}, "/SportController/getSportDetailTotal");
		on(q -> {
			U u = q.me();
			return ok(m("CarolineWeek", fmt(sum(u, 0, "CarolineTotal"), 0), "CarolineTotal", fmt(sum(u, 2, "CarolineTotal"), 0)));
		}, "/SportController/getWeekAndTotalCaroline");
		on(this::durationHistory, "/SportController/getWeekSportDurationHistory");
		on(this::rankByType, "/SportController/getRankByType", "/SportController/getRanking");
		on(this::smashRank, "/SportController/getSmashSpeedRank");
		on(q -> {
			U u = q.me(), liked = users.get(q.need("likeuid"));
			if (liked == null) return err(NOT_FOUND, "no such user");
			liked.likedBy.add(u.id());
			return ok(String.valueOf(liked.likedBy.size()));
		}, "/SportController/addRankLike");
		on(q -> keep(q, "bin/Data"), "/SportTimesController/addSportTimes");
		on(q -> keep(q, "LinePointInfo"), "/PracticeController/addPracticeLinePoint");
		on(q -> keep(q, "softVersion"), "/LogController/addLog");
		on(q -> keep(q, "remark"), "/FeedbackController/addRemark");

		// --- SnsController (community)
		on(q -> {
			U me = q.me();
			List<Object> list = new ArrayList<>();
			for (Map<String, Object> p : page(visible(me, null), q.get("page"), 10))
				list.add(pick(full(p, me), "ID", "userID", "userName", "icon", "content", "file", "viewTimes", "brand",
						"position", "createTime", "likeCount", "responseCount", "isLike"));
			List<Object> banners = new ArrayList<>();
			for (Object b : list(seed.get("postBanners"))) banners.add(pick(obj(b), "ID", "title", "icon", "url", "describe"));
			return ok(m("postList", list, "banner", banners));
		}, "/SnsController/getPostListOf32");
		on(q -> {
			U me = q.me();
			String who = q.get("userID").isEmpty() ? q.get("userId") : q.get("userID");
			List<Object> list = new ArrayList<>();
			for (Map<String, Object> p : page(visible(me, q.path.endsWith("OfNew") ? null : who.isEmpty() ? me.id() : who),
					q.get("page"), 10))
				list.add(pick(full(p, me), "ID", "UserID", "UserName", "Icon", "Position", "CreateTime", "Subject", "Content",
						"File", "ViewTimes", "brand", "isLike", "responseLike", "responseTotal"));
			return ok(list);
		}, "/SnsController/getMemberPostList", "/SnsController/getMyPostList", "/SnsController/getPostListOfNew");
		on(this::postDetail, "/SnsController/getPostOf32");
		on(this::addTalk, "/SnsController/addTalk");
		on(this::addResponse, "/SnsController/addResponse");
		on(q -> {
			U me = q.me();
			set(post(q.need("postID")).get("_likes")).remove(me.id());
			return ok("");
		}, "/SnsController/deleteLike");
		on(q -> {
			U me = q.me();
			Map<String, Object> p = post(q.need("ID"));
			if (!me.id().equals(p.get("UserID"))) return err(NOT_FOUND, "not your post");
			posts.remove(p);
			return ok("");
		}, "/SnsController/delMyPost");
		on(q -> {
			U me = q.me();
			post(q.need("postID"));
			reports.add(m("postID", q.get("postID"), "reportID", q.get("reportID"), "UserID", me.id(), "CreateTime", now()));
			return ok("");
		}, "/SnsController/reportPostBlack");
		on(q -> {
			U me = q.me(), other = users.get(q.need("userID"));
			if (other == null || other == me) return err(NOT_FOUND, "no such user");
			if (q.path.endsWith("addFriend")) me.friends.add(other.id());
			else me.friends.remove(other.id());
			return ok("");
		}, "/SnsController/addFriend", "/SnsController/delFriend");
		on(this::snsInfo, "/SnsController/getUserSnsInfo");
		on(q -> {
			count(q.me(), "Share");
			return ok("");
		}, "/SnsController/share");
		// The inbox (InformActivity): the replies others wrote under the caller's posts, newest first.
		on(q -> {
			U me = q.me();
			List<Map<String, Object>> informs = new ArrayList<>();
			for (Map<String, Object> p : posts) {
				if (!me.id().equals(p.get("UserID"))) continue;
				for (Object o : list(p.get("_responses"))) {
					Map<String, Object> r = fullResponse(obj(o));
					if (!me.id().equals(r.get("UserID")))
						informs.add(m("Content", s(r.get("UserName")) + ": " + s(r.get("Content")), "CreateTime", r.get("CreateTime")));
				}
			}
			informs.sort(Comparator.comparing((Map<String, Object> x) -> s(x.get("CreateTime"))).reversed());
			return ok(informs);
		}, "/InformController/getInformList");

		// --- ScoreController, PrizeController, OrderController (sweat points and exchange)
		on(q -> {
			U u = q.me();
			Map<String, Object> d = u.days.get(today());
			return ok(m("BattingTimes", d == null ? "0" : s(d.get("BattingTimes")), "Share", task(u, "Share"),
					"AddTalk", task(u, "AddTalk"), "AddResponse", task(u, "AddResponse")));
		}, "/ScoreController/getMemberTaskFinished");
		on(q -> ok(m("Score", String.valueOf(q.me().score), "bannerInfo", seed.getOrDefault("prizeBanners", List.of()),
				"Prizes", seed.getOrDefault("prizes", List.of()))), "/PrizeController/getPrizes", "/PrizeController/getExchangePrizes");
		on(this::exchange, "/OrderController/exchange");
		on(q -> ok(m("ExchangeList", q.me().orders, "LotteryList", List.of())), "/OrderController/getOrders");
		on(q -> {
			for (Map<String, Object> o : q.me().orders) if (o.get("ID").equals(q.need("ID"))) return ok(o);
			return err(NOT_FOUND, "no such order");
		}, "/OrderController/getOrderByID");

		// --- SmashRankController (smash PK)
		on(this::pkTask, "/SmashRankController/getTask");
		on(q -> {
			U u = q.me();
			Map<String, Object> t = pkTaskData(u);
			if (!"1".equals(t.get("state"))) return err(NOT_FOUND, "task not finished or already claimed");
			u.taskClaimedDay = LocalDate.now().getDayOfYear();
			u.score += i(t.get("taskScore"));
			return ok(String.valueOf(u.score));
		}, "/SmashRankController/getTaskScore");
		on(this::pkUser, "/SmashRankController/getPKUser");
		on(this::addSpeed, "/SmashRankController/addSpeed");
		on(this::weekReward, "/SmashRankController/getWeekDiffNo");

		// --- Badminton/TrainController (courses, plans, finished classes)
		on(q -> {
			U u = q.me();
			List<Object> list = new ArrayList<>();
			for (Object t : list(seed.get("trains"))) {
				Map<String, Object> tr = obj(t);
				list.add(m("TrainID", tr.get("TrainID"), "Title", tr.get("Title"), "Describe", tr.get("Describe"),
						"Icon", tr.get("Icon"), "planState", planState(u, s(tr.get("TrainID")))));
			}
			return ok(list);
		}, "/Badminton/TrainController/getMainTrain");
		on(this::trainDetail, "/Badminton/TrainController/getTrainDetail");
		on(q -> {
			Map<String, Object> c = course(q.need("ID"));
			return c == null ? err(NOT_FOUND, "no such class") : ok(c);
		}, "/Badminton/TrainController/getClass");
		on(q -> {
			U u = q.me();
			if (train(q.need("trainID")) == null) return err(NOT_FOUND, "no such training");
			u.plan = m("ID", next(), "TrainID", q.get("trainID"), "Week", q.need("week"), "CreateTime", now());
			return ok(m("ID", u.plan.get("ID")));
		}, "/Badminton/TrainController/addPlan");
		on(q -> {
			U u = q.me();
			return u.plan == null ? ok(List.of()) : ok(u.plan);
		}, "/Badminton/TrainController/getPlan");
		on(q -> {
			U u = q.me();
			if (u.plan == null || !u.plan.get("ID").equals(q.need("planID"))) return err(NOT_FOUND, "no such plan");
			u.plan = null;
			return ok("");
		}, "/Badminton/TrainController/deletePlan");
		on(this::doneTrain, "/Badminton/TrainController/doneClass", "/Badminton/TrainController/doneSingleTrain");
		on(q -> {
			List<Object> list = new ArrayList<>();
			for (Map<String, Object> t : page(q.me().trains, q.get("page"), 10))
				list.add(pick(t, "ID", "type", "title", "date", "amount", "duration", "maxSpeed"));
			return ok(list);
		}, "/Badminton/TrainController/getTrainHistory");
		on(q -> {
			for (Map<String, Object> t : q.me().trains)
				if (t.get("ID").equals(q.need("ID")))
					return ok(pick(t, "ID", "MaxSpeed", "TargetAmount", "Amount", "Duration", "Finished", "UpdateTime", "Detail"));
			return err(NOT_FOUND, "no such training record");
		}, "/Badminton/TrainController/getTrainHistoryDetailByID");

		// --- BadmintonLiveController, NewsController
		on(q -> ok(page(lists("lives"), q.get("page"), 10)), "/BadmintonLiveController/getLiveStreamList");
		on(q -> {
			Map<String, Object> l = find(lists("lives"), q.need("ID"));
			if (l == null) return err(NOT_FOUND, "no such live entry");
			l.put("viewTimes", String.valueOf(i(l.get("viewTimes")) + 1));
			return ok("");
		}, "/BadmintonLiveController/viewTimes");
		on(q -> {
			String type = q.get("type").isEmpty() ? "0" : q.get("type");
			List<Map<String, Object>> news = new ArrayList<>();
			for (Map<String, Object> n : lists("news")) if (type.equals(s(n.getOrDefault("type", "0")))) news.add(n);
			List<Object> items = new ArrayList<>(), banners = new ArrayList<>();
			for (Map<String, Object> n : page(news, q.get("page"), 10)) {
				Map<String, Object> v = pick(n, "ID", "Title", "PublishTime", "NewsIcon", "Describe", "From", "Times");
				v.put("Url", "NewsController/shareNews/" + n.get("ID"));
				items.add(v);
			}
			for (Map<String, Object> n : news)
				if ("1".equals(s(n.get("banner")))) banners.add(m("ID", n.get("ID"), "Icon", n.get("NewsIcon"),
						"Title", n.get("Title"), "Url", "NewsController/shareNews/" + n.get("ID")));
			return ok(m("bannerInfo", banners, "newsList", items));
		}, "/NewsController/getNewsList");

		// --- web pages and files the app opens or downloads
		on(q -> {
			Map<String, Object> n = find(lists("news"), q.path.substring(q.path.lastIndexOf('/') + 1));
			if (n == null) return null;
			n.put("Times", String.valueOf(i(n.get("Times")) + 1));
			return page(s(n.get("Title")), s(n.get("PublishTime")) + " " + s(n.get("From")), esc(s(n.get("Content"))));
		}, "/NewsController/shareNews/");
		on(q -> {
			Map<String, Object> p = find(posts, q.path.substring(q.path.lastIndexOf('/') + 1));
			if (p == null) return null;
			Map<String, Object> f = full(p, null);
			StringBuilder imgs = new StringBuilder();
			for (Object u : list(p.get("File"))) imgs.append("<img src=\"").append(esc(s(u))).append("\">");
			return page(s(f.get("UserName")), s(f.get("CreateTime")), esc(s(f.get("Content"))) + imgs);
		}, "/Share/post/");
		on(q -> page("Invite friends", "", "Invite friends with your code: " + esc(q.get("uid"))), "/InviteController/showInvitePage");
		on(q -> page("Sweat points", "", esc(s(seed.get("scoreRule")))), "/WebPageController/getScoreRule");
		on(q -> page("Buy a racket", "", "Invite code: " + esc(q.me().id())), "/WebViewController/inviteCodeJD");
		on(q -> page("Smart racket", "", "The smart racket sensor."), "/smart-one.html");
		on(q -> Base64.getDecoder().decode(PNG), "/images/logo.png");
		on(q -> files.get(q.path), "/upload/");
		on(q -> bytes(q.path, i(obj(seed.get("files")).get(q.path))), "/files/");
	}

	// ------------------------------------------------------------------ accounts and profile

	private Object register(Q q, String account, String pwd, String type) {
		if (accounts.containsKey(key(account))) return err("-11001", "account already registered");
		U u = newUser(account);
		u.pwd = pwd;
		u.bindings.put(account.contains("@") ? "4" : type, account);
		accounts.put(key(account), u.id());
		q.login(u);
		return ok(m("ID", u.id(), "IsFirstLogin", "1"));
	}

	private Object login(Q q, String account, String pwd) {
		U u = users.get(accounts.get(key(account)));
		if (u == null) return err(NO_ACCOUNT, "account not registered");
		if (!u.pwd.equals(pwd)) return err(BAD_PWD, "wrong password");
		q.login(u);
		return ok(m("ID", u.id(), "IsFirstLogin", u.saved ? "0" : "1"));
	}

	/** The SMS this stand-in would send to phone: a new code, the only one checkCode takes for it. */
	public synchronized String smsCode(String phone) {
		String code = String.format("%04d", new java.util.Random().nextInt(10000));
		smsCodes.put(phone, code);
		return code;
	}

	private void checkCode(Q q, String phone) {
		if (!q.need("code").equals(smsCodes.remove(phone))) throw new Fail(BAD_CODE, "wrong verification code");
	}

	private U newUser(String name) {
		U u = new U();
		String id = next();
		u.info.putAll(m("ID", id, "UserName", name.contains("@") ? name.substring(0, name.indexOf('@')) : name,
				"Icon", "", "Signature", "", "Sex", "1", "Height", "170", "Weight", "60", "Birthday", "1990-07-16",
				"Address", "", "Hand", "1", "SportAge", "-1", "Brand", ""));
		users.put(id, u);
		return u;
	}

	private Map<String, Object> profile(U u) {
		Map<String, Object> p = new LinkedHashMap<>(u.info);
		p.put("Score", String.valueOf(u.score));
		p.put("Phone", s(u.bindings.get("3")));
		p.put("Email", s(u.bindings.get("4")));
		return p;
	}

	private Object saveUser(Q q) {
		U u = q.me();
		String[][] names = {{"username", "UserName"}, {"icon", "Icon"}, {"sex", "Sex"}, {"birthday", "Birthday"},
				{"height", "Height"}, {"weight", "Weight"}, {"signature", "Signature"}, {"address", "Address"},
				{"hand", "Hand"}, {"brand", "Brand"}, {"sportAge", "SportAge"}};
		for (String[] n : names) {
			String v = q.p.get(n[0]);
			// Height and weight are kept as whole numbers, as the app reads them.
			if (v != null && (n[1].equals("Height") || n[1].equals("Weight"))) v = String.valueOf(i(v));
			if (v != null && !(v.isEmpty() && n[1].equals("Icon"))) u.info.put(n[1], v);
		}
		String first = u.saved ? "0" : "1";
		u.saved = true;
		return ok(m("firstSave", first));
	}

	// ------------------------------------------------------------------ sport data and rankings

	/**
	 * DailyTotal: a JSON array of day totals, flat or as {date, data:{...}} (SportMainBean, whose swing
	 * count is TotalTimes and which has no SmashSpeed: the day's MaxSpeed stands in for it then).
	 */
	private Object addDailyTotal(Q q) {
		U u = q.me();
		u.lastUpload = Math.max(u.lastUpload + 1, System.currentTimeMillis() / 1000);
		for (Object o : list(q.json("DailyTotal"))) {
			Map<String, Object> in = new LinkedHashMap<>(obj(o));
			in.putAll(obj(in.get("data")));
			String date = first(in, "SportDate", "date", "Date");
			Map<String, Object> d = m("SportDate", date, "CarolineTotal", first(in, "CarolineTotal"),
					"MaxSpeed", first(in, "MaxSpeed"), "BattingTimes", first(in, "BattingTimes", "TotalTimes"),
					"Session", first(in, "Session"), "SportDuration", first(in, "SportDuration"),
					"SmashSpeed", first(in, "SmashSpeed", "MaxSpeed"), "SportTypeAmount", obj(in.get("SportTypeAmount")),
					"_t", u.lastUpload);
			u.days.put(day(date), d);
		}
		if (!q.get("mac").isEmpty()) u.mac = q.get("mac");
		return ok(m("LastUploadTime", String.valueOf(u.lastUpload)));
	}

	/** The days uploaded after LastUploadTime, with their swing details. */
	private Object getData(Q q) {
		U u = q.me();
		long since = (long) d(q.get("LastUploadTime"));
		List<Object> out = new ArrayList<>();
		u.days.forEach((date, d) -> {
			if (((Number) d.get("_t")).longValue() > since) {
				Map<String, Object> v = new LinkedHashMap<>(d);
				v.put("DetailData", obj(u.details.get(date)).getOrDefault("Data", List.of()));
				out.add(v);
			}
		});
		return out.isEmpty() ? ok(List.of()) : ok(m("Data", out));
	}

	/** Sum of a day field over class 0 = this week, 1 = this month, 2 = all. */
	static double sum(U u, int period, String field) {
		double t = 0;
		for (Map.Entry<String, Map<String, Object>> e : u.days.entrySet())
			if (inPeriod(e.getKey(), period)) t += d(e.getValue().get(field));
		return t;
	}

	static double max(U u, int period, String field) {
		double t = 0;
		for (Map.Entry<String, Map<String, Object>> e : u.days.entrySet())
			if (inPeriod(e.getKey(), period)) t = Math.max(t, d(e.getValue().get(field)));
		return t;
	}

	static boolean inPeriod(String day, int period) {
		LocalDate d, now = LocalDate.now();
		try {
			d = LocalDate.parse(day, DAY);
		} catch (Exception e) {
			return period == 2;
		}
		if (period == 0) return d.get(IsoFields.WEEK_BASED_YEAR) == now.get(IsoFields.WEEK_BASED_YEAR)
				&& d.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR) == now.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
		if (period == 1) return d.getYear() == now.getYear() && d.getMonth() == now.getMonth();
		if (period == 3) return !d.isBefore(now.minusWeeks(1).with(java.time.DayOfWeek.MONDAY)) && d.isBefore(now.with(java.time.DayOfWeek.MONDAY));
		return true;
	}

	/** All users ordered by value (highest first); ties by ID. */
	private List<U> ranked(ToDoubleFunction<U> value) {
		List<U> all = new ArrayList<>(users.values());
		all.sort(Comparator.comparingDouble(value).reversed().thenComparing(U::id));
		return all;
	}

	private Map<String, Object> rankRow(U u, U me, String field, String value) {
		return m("ID", u.id(), "UserName", u.info.get("UserName"), "Icon", u.info.get("Icon"),
				"Signature", u.info.get("Signature"), "Address", u.info.get("Address"), field, value,
				"likes", String.valueOf(u.likedBy.size()), "isLike", u.likedBy.contains(me.id()) ? "1" : "0");
	}

	/**
	 * type 0 swings, 1 calories, 2 hours played; class 0 week, 1 month, 2 total. The app cuts the reply
	 * as text: {"ret":"0","errDesc":{"0":{row},"1":{row},...,"my":{rank,allRankMember,info}}}.
	 */
	private Object rankByType(Q q) {
		U me = q.me();
		int type = i(q.get("type")), period = q.get("class").isEmpty() ? 0 : i(q.get("class"));
		String field = type == 1 ? "Caroline" : type == 2 ? "Duration" : "BattingTimes";
		String source = type == 1 ? "CarolineTotal" : type == 2 ? "SportDuration" : "BattingTimes";
		ToDoubleFunction<U> value = u -> sum(u, period, source);
		List<U> all = ranked(value);
		Map<String, Object> out = new LinkedHashMap<>();
		int n = 0, from = i(q.get("page")) * 20;
		for (U u : all) {
			double v = value.applyAsDouble(u);
			if (v <= 0) break;
			if (n >= from && n < from + 20) {
				Map<String, Object> row = rankRow(u, me, field, type == 2 ? fmt(v / 60, 1) : fmt(v, 0));
				row.put("rank", String.valueOf(n + 1));
				out.put(String.valueOf(n - from), row);
			}
			n++;
		}
		double mine = value.applyAsDouble(me);
		String rank = String.valueOf(all.indexOf(me) + 1);
		out.put("my", m("rank", rank, "reRank", rank, "allRankMember", String.valueOf(n),
				"info", rankRow(me, me, field, type == 2 ? fmt(mine / 60, 1) : fmt(mine, 0))));
		return ok(out);
	}

	/** Best smash speed of the period (class 0 week, 1 month, 2 total). */
	private Object smashRank(Q q) {
		U me = q.me();
		int period = q.get("class").isEmpty() ? 0 : i(q.get("class"));
		ToDoubleFunction<U> value = u -> max(u, period, "SmashSpeed");
		List<U> all = ranked(value);
		List<Object> rows = new ArrayList<>();
		for (U u : all) {
			if (value.applyAsDouble(u) <= 0 || rows.size() >= 50) break;
			rows.add(smashRow(u, me, all.indexOf(u) + 1, value));
		}
		return ok(m("my", smashRow(me, me, all.indexOf(me) + 1, value), "rankList", rows));
	}

	private Map<String, Object> smashRow(U u, U me, int no, ToDoubleFunction<U> value) {
		return m("no", String.valueOf(no), "userID", u.id(), "icon", u.info.get("Icon"), "userName", u.info.get("UserName"),
				"signature", u.info.get("Signature"), "address", u.info.get("Address"),
				"smashSpeed", fmt(value.applyAsDouble(u), 0), "likes", String.valueOf(u.likedBy.size()),
				"isLike", u.likedBy.contains(me.id()) ? "1" : "0");
	}

	/** Personal page: profile, totals and one row per day played (its SportDuration in hours, DS in minutes). */
	private Object durationHistory(Q q) {
		U u = q.me();
		List<Map<String, Object>> rows = new ArrayList<>();
		double target = u.weekTarget == null ? 0 : d(u.weekTarget.get("Duration")) * 60;
		for (Map<String, Object> d : u.days.descendingMap().values()) {
			LocalDate date = parseDay(s(d.get("SportDate")));
			if (date != null) rows.add(m("Year", String.valueOf(date.get(IsoFields.WEEK_BASED_YEAR)),
					"YearWeek", String.valueOf(date.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)), "SportDate", date.format(DAY),
					"SportDuration", fmt(d(d.get("SportDuration")) / 60, 1), "DS", fmt(d(d.get("SportDuration")), 0),
					"Percent", fmt(target <= 0 ? 0 : Math.min(1, d(d.get("SportDuration")) / target), 2),
					"BattingTimes", d.get("BattingTimes"), "MaxSpeed", d.get("MaxSpeed"), "CarolineTotal", d.get("CarolineTotal")));
		}
		return ok(m("UserInfo", pick(u.info, "UserName", "Icon", "Sex", "Address", "SportAge"), "history",
				page(rows, q.get("page"), 20), "historyCount", String.valueOf(rows.size()),
				"DurationTotal", fmt(sum(u, 2, "SportDuration") / 60, 1), "BattingTimes", fmt(sum(u, 2, "BattingTimes"), 0),
				"Score", String.valueOf(u.score)));
	}

	// ------------------------------------------------------------------ community

	/** Posts u may see (not the ones u reported), all or those of one author, newest first. */
	private List<Map<String, Object>> visible(U u, String author) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> p : posts) {
			boolean reported = reports.stream().anyMatch(r -> r.get("postID").equals(p.get("ID")) && r.get("UserID").equals(u.id()));
			if (!reported && (author == null || author.equals(p.get("UserID")))) out.add(p);
		}
		return out;
	}

	private Map<String, Object> post(String id) {
		Map<String, Object> p = find(posts, id);
		if (p == null) throw new Fail(NOT_FOUND, "no such post");
		return p;
	}

	/** A post with its author's current name and icon and its like/response counts. */
	private Map<String, Object> full(Map<String, Object> p, U me) {
		Map<String, Object> f = new LinkedHashMap<>(p);
		U a = users.get(s(p.get("UserID")));
		f.put("UserName", a == null ? "" : a.info.get("UserName"));
		f.put("Icon", a == null ? "" : a.info.get("Icon"));
		String likes = String.valueOf(set(p.get("_likes")).size()), responses = String.valueOf(list(p.get("_responses")).size());
		f.putAll(m("likeCount", likes, "responseLike", likes, "responseCount", responses, "responseTotal", responses,
				"isLike", me != null && set(p.get("_likes")).contains(me.id()) ? "1" : "0"));
		return f;
	}

	private Object postDetail(Q q) {
		U me = q.me();
		Map<String, Object> p = post(q.need("postID"));
		p.put("ViewTimes", String.valueOf(i(p.get("ViewTimes")) + 1));
		Map<String, Object> f = full(p, me);
		List<Object> likes = new ArrayList<>(), responses = new ArrayList<>();
		for (Object id : set(p.get("_likes"))) {
			U u = users.get(s(id));
			if (u != null) likes.add(pick(u.info, "ID", "UserName", "Icon", "Sex", "Signature"));
		}
		for (Object o : list(p.get("_responses"))) {
			Map<String, Object> r = obj(o), v = fullResponse(r);
			Map<String, Object> parent = find(castList(p.get("_responses")), s(r.get("ParentID")));
			// A reply to the post itself has an empty Quote (the reply list reads Quote.ID == null).
			v.put("Quote", parent == null ? m() : pick(fullResponse(parent), "ID", "UserName", "Content"));
			responses.add(v);
		}
		String author = s(p.get("UserID"));
		return ok(m("postDetail", pick(f, "ID", "UserID", "UserName", "Icon", "Brand", "Position", "CreateTime", "Content", "File",
				"ViewTimes", "Subject"), "isFriend", author.equals(me.id()) ? "3" : me.friends.contains(author) ? "1" : "0",
				"isLike", f.get("isLike"), "likeCount", f.get("likeCount"), "responseCount", f.get("responseCount"),
				"likeList", likes, "responseList", responses));
	}

	private Map<String, Object> fullResponse(Map<String, Object> r) {
		U a = users.get(s(r.get("UserID")));
		return m("ID", r.get("ID"), "UserID", r.get("UserID"), "UserName", a == null ? "" : a.info.get("UserName"),
				"Icon", a == null ? "" : a.info.get("Icon"), "CreateTime", r.get("CreateTime"), "Content", r.get("Content"));
	}

	/**
	 * New post ("talk", counted by the AddTalk task) from the post screen PostActivity0608: content,
	 * subject, position, brand and any uploaded pictures (file0, file1, ...). A picture's URL carries
	 * its size as "?width=W&height=H", which the post screens read to lay out a single picture.
	 * Answers the new post's ID as errDesc.
	 */
	private Object addTalk(Q q) throws IOException {
		U me = q.me();
		if (q.get("content").isEmpty() && q.files.isEmpty()) throw new Fail(MISSING, "missing parameter content");
		List<Object> pics = new ArrayList<>();
		for (byte[] img : q.files.values()) {
			String path = "/upload/" + me.id() + "_" + (++seq) + ".jpg";
			files.put(path, img);
			BufferedImage size = ImageIO.read(new ByteArrayInputStream(img));
			if (size == null) throw new Fail(MISSING, "a picture is not an image");
			pics.add(q.url(path) + "?width=" + size.getWidth() + "&height=" + size.getHeight());
		}
		Map<String, Object> p = newPost(me.id(), q.get("content"), pics);
		p.putAll(m("Subject", q.get("subject"), "Position", q.get("position"),
				"Brand", q.get("brand").isEmpty() ? me.info.get("Brand") : q.get("brand")));
		count(me, "AddTalk");
		return ok(p.get("ID"));
	}

	private Map<String, Object> newPost(String author, String content, List<Object> pics) {
		Map<String, Object> p = m("ID", next(), "UserID", author, "Content", content, "File", pics, "CreateTime", now(),
				"Position", "", "Brand", "", "Subject", "", "ViewTimes", "0", "_likes", new LinkedHashSet<>(), "_responses", new ArrayList<>());
		posts.add(0, p);
		return p;
	}

	/** type/like 1: like the post; 0: comment (content, parentID: the response it answers). */
	private Object addResponse(Q q) {
		U me = q.me();
		Map<String, Object> p = post(q.need("postID"));
		if ("1".equals(q.get("type")) || "1".equals(q.get("like"))) {
			set(p.get("_likes")).add(me.id());
			return ok("");
		}
		Map<String, Object> r = m("ID", next(), "UserID", me.id(), "Content", q.need("content"), "ParentID", q.get("parentID"),
				"CreateTime", now());
		castList(p.get("_responses")).add(r);
		count(me, "AddResponse");
		return ok(m("ID", r.get("ID")));
	}

	/** Another user's page: by userId (or userID), by UserName, else the caller. */
	private Object snsInfo(Q q) {
		U me = q.me(), u = users.get(q.get("userId").isEmpty() ? q.get("userID") : q.get("userId"));
		if (u == null && !q.get("UserName").isEmpty())
			u = users.values().stream().filter(x -> q.get("UserName").equals(x.info.get("UserName"))).findFirst().orElse(null);
		if (u == null) u = me;
		final U who = u;
		Map<String, Object> v = pick(u.info, "ID", "UserName", "Icon", "Sex", "Address", "Signature");
		// FriendCount: the users who follow u (the page's fans); BeFriendCount: the users u follows.
		v.putAll(m("PostCount", String.valueOf(visible(me, u.id()).size()),
				"FriendCount", String.valueOf(users.values().stream().filter(x -> x.friends.contains(who.id())).count()),
				"BeFriendCount", String.valueOf(u.friends.size()),
				"WeekSportTimes", fmt(sum(u, 0, "SportDuration") / 60, 1), "IsFriend", u == me ? "3" : me.friends.contains(u.id()) ? "1" : "0",
				"CarolineTotal", fmt(sum(u, 2, "CarolineTotal"), 0), "BattingCount", fmt(sum(u, 2, "BattingTimes"), 0)));
		return ok(v);
	}

	private static void count(U u, String task) {
		task(u, task);
		u.tasks.merge(task, 1, Integer::sum);
	}

	/** Today's count of a task (the counters start again each day). */
	private static String task(U u, String task) {
		if (!u.taskDay.equals(today())) {
			u.taskDay = today();
			u.tasks.clear();
		}
		return String.valueOf(u.tasks.getOrDefault(task, 0));
	}

	// ------------------------------------------------------------------ sweat points, prizes, orders

	private Object exchange(Q q) {
		U u = q.me();
		Map<String, Object> prize = find(lists("prizes"), q.need("prizeID"));
		if (prize == null) return err("-18003", "no such prize");
		if (i(prize.get("Amount")) <= 0) return err("-18002", "prize sold out");
		if (u.score < i(prize.get("Price"))) return err("-18001", "not enough sweat points");
		Map<String, Object> a = find(u.addresses, q.get("addressID"));
		if (a == null) return err("-18004", "no such address");
		u.score -= i(prize.get("Price"));
		prize.put("Amount", String.valueOf(i(prize.get("Amount")) - 1));
		Map<String, Object> o = m("ID", next(), "PrizeID", prize.get("ID"), "PrizeName", prize.get("Name"),
				"PrizeIcon", prize.get("Icon"), "Price", prize.get("Price"), "State", "0", "CreateTime", now(),
				"Name", a.get("Name"), "Phone", a.get("Phone"), "Address", a.get("Address"));
		u.orders.add(0, o);
		return ok(m("ID", o.get("ID"), "Score", String.valueOf(u.score)));
	}

	// ------------------------------------------------------------------ smash PK

	/** Today's task, by day: 1 play 3 PKs, 2 win 1, 3 win 2, 4 swing 100 times, 5 smash at 150 km/h. */
	private Map<String, Object> pkTaskData(U u) {
		pkToday(u);
		int day = LocalDate.now().getDayOfYear(), task = day % 5 + 1;
		int[] goal = {3, 1, 2, 100, 150};
		Map<String, Object> d = u.days.get(today());
		double have = task == 1 ? u.pkToday : task <= 3 ? u.winsToday : task == 4 ? d(d == null ? 0 : d.get("BattingTimes"))
				: d(d == null ? 0 : d.get("SmashSpeed"));
		String state = u.taskClaimedDay == day ? "2" : have >= goal[task - 1] ? "1" : "0";
		return m("task", String.valueOf(task), "value", String.valueOf(goal[task - 1]), "state", state, "taskScore", "20");
	}

	private void pkToday(U u) {
		if (!u.pkDay.equals(today())) {
			u.pkDay = today();
			u.pkToday = u.winsToday = 0;
		}
	}

	static final int PK_PER_DAY = 5;

	private Object pkTask(Q q) {
		U u = q.me();
		Map<String, Object> t = pkTaskData(u);
		return ok(m("level", String.valueOf(u.level), "score", String.valueOf(u.score), "times", String.valueOf(u.wins),
				"levelUpTotalTimes", String.valueOf(u.level + 2), "dateSmashTimes", String.valueOf(PK_PER_DAY - u.pkToday), "taskData", t));
	}

	/** An opponent: the other user nearest in level (best smash speed decides the duel). */
	private Object pkUser(Q q) {
		U u = q.me();
		U o = users.values().stream().filter(x -> x != u).min(Comparator.comparingInt((U x) -> Math.abs(x.level - u.level))
				.thenComparing(U::id)).orElse(null);
		if (o == null) return err(NOT_FOUND, "no opponent");
		u.opponent = m("ID", o.id(), "userName", o.info.get("UserName"), "icon", o.info.get("Icon"),
				"level", String.valueOf(o.level), "speed", fmt(max(o, 2, "SmashSpeed"), 0));
		return ok(pick(u.opponent, "userName", "icon", "level"));
	}

	/** The smash of a PK (speed): won when faster than the opponent; wins raise the level. */
	private Object addSpeed(Q q) {
		U u = q.me();
		if (u.opponent == null) return err(NOT_FOUND, "no opponent: call getPKUser first");
		pkToday(u);
		if (u.pkToday >= PK_PER_DAY) return err(NOT_FOUND, "no PK left today");
		int speed = i(q.need("speed"));
		boolean won = speed > i(u.opponent.get("speed"));
		u.pkToday++;
		u.score = Math.max(0, u.score + (won ? 5 : -5));
		boolean up = false;
		if (won) u.winsToday++;
		if (won && ++u.wins >= u.level + 2) {
			u.level++;
			u.wins = 0;
			up = true;
		}
		Map<String, Object> r = m("result", won ? "1" : "0", "mySpeed", String.valueOf(speed), "level", String.valueOf(u.level),
				"levelUp", up ? "1" : "0", "levelUpNo", String.valueOf(u.level), "score", String.valueOf(u.score),
				"dateSmashTimes", String.valueOf(PK_PER_DAY - u.pkToday), "PKUser", pick(u.opponent, "userName", "icon", "level", "speed"));
		u.opponent = null;
		return ok(r);
	}

	/**
	 * Weekly smash reward: last week's place (preNumber) and this week's (curNumber), the speed gap to
	 * the place above (diff). A place in the top 20 last week earns (21 - place) * 5 points once:
	 * state 0 (just given), 3 (given before this week), 1 (nothing to give).
	 */
	private Object weekReward(Q q) {
		U u = q.me();
		ToDoubleFunction<U> last = x -> max(x, 3, "SmashSpeed"), now = x -> max(x, 0, "SmashSpeed");
		List<U> prev = ranked(last), cur = ranked(now);
		int pre = last.applyAsDouble(u) > 0 ? prev.indexOf(u) + 1 : 0, curNo = cur.indexOf(u) + 1;
		double gap = curNo > 1 ? now.applyAsDouble(cur.get(curNo - 2)) - now.applyAsDouble(u) : 0;
		String week = LocalDate.now().get(IsoFields.WEEK_BASED_YEAR) + "-" + LocalDate.now().get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
		String state = "1";
		int score = 0;
		if (pre > 0 && pre <= 20) {
			score = (21 - pre) * 5;
			state = week.equals(u.rewardWeek) ? "3" : "0";
			if (state.equals("0")) {
				u.rewardWeek = week;
				u.score += score;
			}
		}
		return ok(m("state", state, "curNumber", String.valueOf(curNo), "preNumber", String.valueOf(pre),
				"diff", fmt(gap, 0), "score", String.valueOf(score)));
	}

	// ------------------------------------------------------------------ training

	private Map<String, Object> train(String id) {
		for (Map<String, Object> t : lists("trains")) if (id.equals(s(t.get("TrainID")))) return t;
		return null;
	}

	private Map<String, Object> course(String classId) {
		for (Map<String, Object> t : lists("trains"))
			for (Object c : list(t.get("classes")))
				if (classId.equals(s(obj(c).get("ClassID")))) {
					Map<String, Object> v = new LinkedHashMap<>(obj(c));
					v.put("TrainID", t.get("TrainID"));
					return v;
				}
		return null;
	}

	private String planState(U u, String trainId) {
		return u.plan != null && trainId.equals(u.plan.get("TrainID")) ? "1" : "0";
	}

	/** A course with the caller's progress: finished amounts per class, plan state, totals. */
	private Object trainDetail(Q q) {
		U u = q.me();
		Map<String, Object> t = train(q.need("ID"));
		if (t == null) return err(NOT_FOUND, "no such training");
		List<Object> classes = new ArrayList<>();
		int done = 0, swings = 0, times = 0;
		Set<Object> dates = new LinkedHashSet<>();
		for (Object o : list(t.get("classes"))) {
			Map<String, Object> c = new LinkedHashMap<>(obj(o));
			int finished = 0;
			for (Map<String, Object> r : u.trains)
				if ("train".equals(r.get("type")) && s(c.get("ClassID")).equals(r.get("ClassID"))) {
					finished += i(r.get("Amount"));
					times++;
					dates.add(r.get("date"));
				}
			swings += finished;
			boolean ok = finished >= i(c.get("Amount"));
			if (ok) done++;
			c.putAll(m("TrainID", t.get("TrainID"), "FinishedAmount", String.valueOf(finished), "Finished", ok ? "1" : "0",
					"ClassDate", "", "Week", u.plan != null && planState(u, s(t.get("TrainID"))).equals("1") ? u.plan.get("Week") : ""));
			classes.add(c);
		}
		return ok(m("planState", planState(u, s(t.get("TrainID"))), "percent", fmt(classes.isEmpty() ? 0 : 100.0 * done / classes.size(), 0),
				"battingTimes", String.valueOf(swings), "trainTimes", String.valueOf(times), "trainDays", String.valueOf(dates.size()),
				"videoList", t.getOrDefault("videoList", List.of()), "classes", classes));
	}

	/** doneClass (classID) and doneSingleTrain (typeID, targetAmount): a finished session. */
	private Object doneTrain(Q q) {
		U u = q.me();
		boolean isClass = q.path.endsWith("doneClass");
		Map<String, Object> c = isClass ? course(q.need("classID")) : null;
		if (isClass && c == null) return err(NOT_FOUND, "no such class");
		String target = isClass ? s(c.get("Amount")) : q.get("targetAmount");
		Map<String, Object> r = m("ID", next(), "type", isClass ? "train" : "action", "ClassID", q.get("classID"),
				"TypeID", q.get("typeID"), "title", isClass ? s(c.get("Title")) : "action " + q.get("typeID"),
				"date", q.get("date"), "amount", q.get("amount"), "duration", q.get("duration"), "maxSpeed", q.get("maxSpeed"));
		r.putAll(m("MaxSpeed", q.get("maxSpeed"), "TargetAmount", target, "Amount", q.get("amount"), "Duration", q.get("duration"),
				"Finished", i(q.get("amount")) >= i(target) ? "1" : "0", "UpdateTime", now(),
				"Detail", q.get("detail").isEmpty() ? List.of() : q.json("detail")));
		u.trains.add(0, r);
		return ok(m("ID", r.get("ID")));
	}

	// ------------------------------------------------------------------ misc

	/** Keeps what the app sent (logs, feedback, sessions, line points) with who sent it and when. */
	private Object keep(Q q, String what) {
		U u = q.me();
		q.need(what);
		Map<String, Object> r = new LinkedHashMap<>(q.p);
		r.putAll(m("path", q.path, "UserID", u.id(), "files", String.valueOf(q.files.size()), "CreateTime", now()));
		received.add(r);
		return ok("");
	}

	private List<Map<String, Object>> lists(String name) {
		return castList(seed.computeIfAbsent(name, k -> new ArrayList<>()));
	}

	/** Seed users (with sport days given as daysAgo) and posts. */
	private void load() {
		for (Object o : list(seed.get("users"))) {
			Map<String, Object> su = obj(o);
			U u = newUser(s(su.get("UserName")));
			for (String k : su.keySet())
				if (Character.isUpperCase(k.charAt(0)) && !k.equals("ID") && !(su.get(k) instanceof List)) u.info.put(k, s(su.get(k)));
			u.pwd = s(su.get("pwd"));
			u.score = i(su.get("Score"));
			u.level = Math.max(1, i(su.get("level")));
			u.saved = true;
			if (!s(su.get("account")).isEmpty()) {
				accounts.put(key(s(su.get("account"))), u.id());
				u.bindings.put(s(su.get("account")).contains("@") ? "4" : "3", s(su.get("account")));
			}
			for (Object d : list(su.get("days"))) {
				Map<String, Object> day = new LinkedHashMap<>(obj(d));
				String date = LocalDate.now().minusDays(i(day.remove("daysAgo"))).format(DAY);
				day.put("SportDate", date);
				day.put("_t", 1L);
				u.days.put(date, day);
				u.lastUpload = 1;
			}
			su.put("ID", u.id());
		}
		List<Object> seeded = list(seed.get("posts"));
		for (int k = seeded.size() - 1; k >= 0; k--) {
			Map<String, Object> sp = obj(seeded.get(k));
			String author = s(obj(list(seed.get("users")).get(i(sp.get("user")))).get("ID"));
			Map<String, Object> p = newPost(author, s(sp.get("Content")), new ArrayList<>(list(sp.get("File"))));
			p.put("Position", s(sp.get("Position")));
			p.put("Brand", s(sp.get("Brand")));
		}
	}

	// ------------------------------------------------------------------ small helpers

	private synchronized String next() {
		return String.valueOf(++seq);
	}

	static String today() {
		return LocalDate.now().format(DAY);
	}

	static String now() {
		return LocalDateTime.now().format(TIME);
	}

	/** A day as yyyy-MM-dd from yyyy-MM-dd, yyyy/M/d or yyyyMMdd (unparseable: as given). */
	static String day(String s) {
		LocalDate d = parseDay(s);
		return d == null ? s : d.format(DAY);
	}

	static LocalDate parseDay(String s) {
		String[] p = s.trim().split("[^0-9]+");
		try {
			if (p.length >= 3) return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
			if (p.length == 1 && p[0].length() == 8) return LocalDate.parse(p[0], DateTimeFormatter.BASIC_ISO_DATE);
		} catch (Exception e) {
			// not a date
		}
		return null;
	}

	static String key(String account) {
		return account.trim().toLowerCase(Locale.ROOT);
	}

	static String first(Map<String, Object> m, String... keys) {
		for (String k : keys) if (m.get(k) != null && !s(m.get(k)).isEmpty()) return s(m.get(k));
		return "0";
	}

	static String s(Object o) {
		return o == null ? "" : String.valueOf(o);
	}

	static double d(Object o) {
		try {
			return Double.parseDouble(s(o).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static int i(Object o) {
		return (int) d(o);
	}

	static String fmt(double v, int decimals) {
		return decimals == 0 ? String.valueOf(Math.round(v)) : String.format(Locale.ROOT, "%." + decimals + "f", v);
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
		return m;
	}

	/** The given keys of src, looked up ignoring case, in the casing the bean uses. */
	static Map<String, Object> pick(Map<String, Object> src, String... keys) {
		Map<String, Object> out = new LinkedHashMap<>();
		for (String k : keys) {
			Object v = src.get(k);
			if (v == null) for (Map.Entry<String, Object> e : src.entrySet()) if (e.getKey().equalsIgnoreCase(k)) v = e.getValue();
			out.put(k, v == null ? "" : v);
		}
		return out;
	}

	static Map<String, Object> find(List<Map<String, Object>> list, String id) {
		for (Map<String, Object> m : list) if (s(m.get("ID")).equals(id)) return m;
		return null;
	}

	/** Page p (1-based; 0 or empty = first) of size n. */
	static <T> List<T> page(List<T> list, String p, int n) {
		int from = Math.max(0, i(p) - 1) * n;
		return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + n)));
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> obj(Object o) {
		return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
	}

	@SuppressWarnings("unchecked")
	static List<Object> list(Object o) {
		return o instanceof List ? (List<Object>) o : new ArrayList<>();
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> castList(Object o) {
		return (List<Map<String, Object>>) o;
	}

	@SuppressWarnings("unchecked")
	static Set<Object> set(Object o) {
		return (Set<Object>) o;
	}

	static String dec(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	/** Parameter name=value (quoted or not) in a header value such as Content-Type or Content-Disposition. */
	static String param(String header, String name) {
		java.util.regex.Matcher mt = java.util.regex.Pattern.compile("(?i)(?:^|[;\\s])" + name + "=(\"([^\"]*)\"|[^;\\s]*)").matcher(header);
		return mt.find() ? (mt.group(2) != null ? mt.group(2) : mt.group(1)) : null;
	}

	static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int k = from; k <= a.length - b.length; k++) {
			for (int j = 0; j < b.length; j++) if (a[k + j] != b[j]) continue outer;
			return k;
		}
		return -1;
	}

	/** The content of a served file (firmware, videos): size bytes derived from its name. */
	static byte[] bytes(String name, int size) {
		if (size <= 0) return null;
		byte[] b = new byte[size];
		int h = name.hashCode();
		for (int k = 0; k < size; k++) {
			h = h * 1103515245 + 12345;
			b[k] = (byte) (h >>> 16);
		}
		return b;
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String page(String title, String sub, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + esc(title) + "</title></head><body><h1>"
				+ esc(title) + "</h1><p>" + esc(sub) + "</p><div>" + body + "</div></body></html>";
	}

	static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

	// ------------------------------------------------------------------ JSON

	/** Writes maps, lists, arrays and values; every value is written as a string; keys starting with _ are internal. */
	static String json(Object o) {
		StringBuilder sb = new StringBuilder();
		write(sb, o);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object o) {
		if (o == null) {
			sb.append("null");
		} else if (o instanceof Map) {
			sb.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				if (s(e.getKey()).startsWith("_")) continue;
				sb.append(sep);
				write(sb, s(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
				sep = ",";
			}
			sb.append('}');
		} else if (o instanceof Collection || o instanceof Object[]) {
			sb.append('[');
			String sep = "";
			for (Object v : o instanceof Collection ? (Collection<?>) o : List.of((Object[]) o)) {
				sb.append(sep);
				write(sb, v);
				sep = ",";
			}
			sb.append(']');
		} else if (o instanceof Boolean) {
			sb.append(o);
		} else {
			sb.append('"');
			for (char c : s(o).toCharArray()) {
				if (c == '"' || c == '\\') sb.append('\\').append(c);
				else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
				else sb.append(c);
			}
			sb.append('"');
		}
	}

	/** A small JSON reader: objects become LinkedHashMaps, arrays Lists, numbers their text. */
	static final class Json {
		private final String t;
		private int k;

		Json(String text) {
			t = text;
		}

		Object value() {
			ws();
			char c = t.charAt(k);
			if (c == '{') {
				Map<String, Object> m = new LinkedHashMap<>();
				k++;
				ws();
				if (t.charAt(k) == '}') {
					k++;
					return m;
				}
				do {
					ws();
					String key = (String) value();
					ws();
					k++; // ':'
					m.put(key, value());
					ws();
				} while (t.charAt(k++) == ',');
				return m;
			}
			if (c == '[') {
				List<Object> l = new ArrayList<>();
				k++;
				ws();
				if (t.charAt(k) == ']') {
					k++;
					return l;
				}
				do {
					l.add(value());
					ws();
				} while (t.charAt(k++) == ',');
				return l;
			}
			if (c == '"') {
				StringBuilder sb = new StringBuilder();
				for (k++; t.charAt(k) != '"'; k++) {
					char ch = t.charAt(k);
					if (ch == '\\') {
						ch = t.charAt(++k);
						if (ch == 'u') {
							ch = (char) Integer.parseInt(t.substring(k + 1, k + 5), 16);
							k += 4;
						} else if (ch == 'n') ch = '\n';
						else if (ch == 't') ch = '\t';
						else if (ch == 'r') ch = '\r';
						else if (ch == 'b') ch = '\b';
						else if (ch == 'f') ch = '\f';
					}
					sb.append(ch);
				}
				k++;
				return sb.toString();
			}
			int start = k;
			while (k < t.length() && ",}] \t\r\n".indexOf(t.charAt(k)) < 0) k++;
			String word = t.substring(start, k);
			return word.equals("true") ? Boolean.TRUE : word.equals("false") ? Boolean.FALSE : word.equals("null") ? null : word;
		}

		private void ws() {
			while (k < t.length() && Character.isWhitespace(t.charAt(k))) k++;
		}
	}
}
