/*
 * Stand-in for the app's backend and storage, which can't be reached here. A small HTTP server on
 * 127.0.0.1 (a free port) answering the endpoints the app calls through BaseService under
 * apiBase(), serving stored files by key under storageBase() (what CommonConfig.URL_7NIU
 * prefixes) and taking uploads at uploadUrl() for tokens it issued (the com.qiniu stand-in posts
 * there). State lives in memory, seeded from the class path resource seed.json; seeded pictures
 * are the class path resources files/<key>.
 *
 * Every answer is {"result":"OK"|"NO","failMessage":"...","data":{...}}; lists are data.results
 * with data.page (page count) and data.count (total); a NO carries data.resultCode (1: not enough
 * gold). vip/* and qiniucdn/* need the SESSIONID cookie that login sets, or answer failMessage
 * "-1".
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.ToLongFunction;

import backend.Model.Bill;
import backend.Model.Comment;
import backend.Model.Favorite;
import backend.Model.Media;
import backend.Model.Org;
import backend.Model.RoseOption;
import backend.Model.User;

public final class BackendServer {
	private static final int PAGE_SIZE = 10;
	/** The least gold one withdrawal takes, as WithdrawActivity's rule text says. */
	private static final long WITHDRAW_MIN = 3000;
	private static final String COOKIE = "SESSIONID";

	private final HttpServer http;
	private final ExecutorService executor;
	private final Gson gson = new Gson();

	private final Model.Seed seed;
	private final Map<Long, User> users = new LinkedHashMap<Long, User>();
	private final Map<Long, Media> media = new LinkedHashMap<Long, Media>();
	private final List<Favorite> favorites;
	private final List<Comment> comments;
	private final List<Bill> bills;
	private final Map<String, Long> sessions = new HashMap<String, Long>();
	/** Upload token -> the key it was issued for; a token is spent by its upload. */
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private long nextAccount = 1;
	private long nextMediaId = 1;
	private long nextCommentId = 1;
	private long nextKey = 1;
	/** A path prefix whose calls are answered NO, as a failing server would answer them; null: none. */
	private String refused;

	/** A refused request: its message becomes failMessage, resultCode goes into data. */
	private static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int resultCode;

		Fail(String message, int resultCode) {
			super(message);
			this.resultCode = resultCode;
		}

		Fail(String message) {
			this(message, 0);
		}
	}

	/** One API call: decoded path segments, query parameters and the signed-in user. */
	private static final class Req {
		List<String> seg = new ArrayList<String>();
		Map<String, String> query = new HashMap<String, String>();
		String sessionId;
		User me;
		String setCookie;

		boolean is(String... prefix) {
			if (seg.size() < prefix.length) {
				return false;
			}
			for (int i = 0; i < prefix.length; i++) {
				if (!prefix[i].equals("*") && !prefix[i].equals(seg.get(i))) {
					return false;
				}
			}
			return true;
		}

		String arg(int i) {
			return i < seg.size() ? seg.get(i) : null;
		}

		String q(String name) {
			String value = query.get(name);
			return value == null || value.isEmpty() ? null : value;
		}
	}

	private BackendServer(Model.Seed seed) throws IOException {
		this.seed = seed;
		for (User u : seed.users) {
			users.put(u.userAccount, u);
			nextAccount = Math.max(nextAccount, u.userAccount + 1);
		}
		for (Media m : seed.media) {
			media.put(m.id, m);
			nextMediaId = Math.max(nextMediaId, m.id + 1);
		}
		favorites = seed.favorites;
		comments = seed.comments;
		for (Comment c : comments) {
			nextCommentId = Math.max(nextCommentId, c.commentId + 1);
		}
		bills = seed.bills;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		executor = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "backend-http");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(executor);
		http.createContext("/api/", this::handleApi);
		http.createContext("/files/", this::handleFile);
		http.createContext("/upload", this::handleUpload);
	}

	/** Loads seed.json from the class path and serves on 127.0.0.1 at a free port. */
	public static BackendServer start() throws IOException {
		InputStream in = BackendServer.class.getClassLoader().getResourceAsStream("seed.json");
		if (in == null) {
			throw new IOException("seed.json is not on the class path");
		}
		Model.Seed seed;
		try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			seed = new Gson().fromJson(reader, Model.Seed.class);
		}
		BackendServer server = new BackendServer(seed);
		server.http.start();
		return server;
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	private String origin() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public String apiBase() {
		return origin() + "api/";
	}

	public String storageBase() {
		return origin() + "files/";
	}

	public String uploadUrl() {
		return origin() + "upload";
	}

	// ---- read-only view for tests ----

	public synchronized User user(long account) {
		return users.get(account);
	}

	/** Bytes stored under key (uploaded or seeded), or null. */
	public synchronized byte[] storedFile(String key) {
		return stored(key);
	}

	/** The user's bills, newest first. */
	public synchronized List<Bill> bills(long account) {
		List<Bill> list = new ArrayList<Bill>();
		for (Bill b : bills) {
			if (b.userAccount == account) {
				list.add(0, b);
			}
		}
		return list;
	}

	/** The owner's photos and videos, newest first. */
	public synchronized List<Media> media(long owner) {
		List<Media> list = new ArrayList<Media>();
		for (Media m : media.values()) {
			if (m.owner == owner) {
				list.add(0, m);
			}
		}
		return list;
	}

	/** Comments on one photo or video, newest first. */
	public synchronized List<Comment> comments(long mediaId) {
		return commentsOf(mediaId);
	}

	/** From now on calls under the path prefix fail with "系统繁忙" (null: none fail). */
	public synchronized void refuse(String prefix) {
		refused = prefix;
	}

	public synchronized boolean follows(long from, long to) {
		Favorite f = relation(from, to, false);
		return f != null && f.active;
	}

	// ---- HTTP ----

	private void handleApi(HttpExchange ex) throws IOException {
		Req r = new Req();
		String path = ex.getRequestURI().getRawPath().substring("/api/".length());
		for (String part : path.split("/+")) {
			if (!part.isEmpty()) {
				r.seg.add(URLDecoder.decode(part, "UTF-8"));
			}
		}
		r.query = query(ex);
		List<String> cookies = ex.getRequestHeaders().get("Cookie");
		if (cookies != null) {
			for (String header : cookies) {
				for (String part : header.split("[;,]")) {
					part = part.trim();
					if (part.startsWith(COOKIE + "=")) {
						r.sessionId = part.substring(COOKIE.length() + 1);
					}
				}
			}
		}
		JsonObject answer;
		synchronized (this) {
			Long account = r.sessionId == null ? null : sessions.get(r.sessionId);
			r.me = account == null ? null : users.get(account);
			answer = answer(r);
		}
		if (r.setCookie != null) {
			ex.getResponseHeaders().add("Set-Cookie", r.setCookie);
		}
		send(ex, 200, answer);
	}

	private JsonObject answer(Req r) {
		JsonObject out = new JsonObject();
		String first = r.arg(0);
		if (("vip".equals(first) || "qiniucdn".equals(first)) && r.me == null) {
			out.addProperty("result", "NO");
			out.addProperty("failMessage", "-1");
			return out;
		}
		try {
			JsonObject data = route(r);
			out.addProperty("result", "OK");
			out.addProperty("failMessage", "");
			out.add("data", data);
		} catch (Fail f) {
			JsonObject data = new JsonObject();
			data.addProperty("resultCode", f.resultCode);
			out.addProperty("result", "NO");
			out.addProperty("failMessage", f.getMessage());
			out.add("data", data);
		}
		return out;
	}

	private void handleFile(HttpExchange ex) throws IOException {
		String key = ex.getRequestURI().getPath().substring("/files/".length());
		byte[] bytes;
		synchronized (this) {
			bytes = stored(key);
			// "key!style" asks for a processed copy; the original serves for it.
			if (bytes == null && key.indexOf('!') > 0) {
				key = key.substring(0, key.lastIndexOf('!'));
				bytes = stored(key);
			}
		}
		if (bytes == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		// The type comes from the key's ending and the mimeType sent with the upload is not kept,
		// where Qiniu serves the type stored at upload.
		String lower = key.toLowerCase();
		String type = lower.endsWith(".png") ? "image/png"
				: lower.endsWith(".mp4") ? "video/mp4"
				: lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
		ex.getResponseHeaders().add("Content-Type", type);
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private void handleUpload(HttpExchange ex) throws IOException {
		Map<String, String> query = query(ex);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = ex.getRequestBody()) {
			in.transferTo(body);
		}
		String key = query.get("key");
		String token = query.get("token");
		JsonObject answer = new JsonObject();
		int status;
		synchronized (this) {
			String issued = token == null ? null : tokens.get(token);
			if (issued == null) {
				status = 401;
				answer.addProperty("error", "bad token");
			} else if (key == null || !(key.equals(issued)
					|| key.startsWith(issued) && key.substring(issued.length()).matches("\\.[A-Za-z0-9]+"))) {
				status = 400;
				answer.addProperty("error", "bad key");
			} else {
				// Spending the token allows one upload per token, where a Qiniu upload token stays
				// usable until its deadline.
				tokens.remove(token);
				uploads.put(key, body.toByteArray());
				status = 200;
				// Qiniu's default success body also carries the file's hash; this one has only the
				// key.
				answer.addProperty("key", key);
			}
		}
		send(ex, status, answer);
	}

	private static Map<String, String> query(HttpExchange ex) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String rawQuery = ex.getRequestURI().getRawQuery();
		for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return query;
	}

	private void send(HttpExchange ex, int status, JsonObject json) throws IOException {
		byte[] bytes = gson.toJson(json).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private byte[] stored(String key) {
		byte[] bytes = uploads.get(key);
		if (bytes == null && !key.contains("..")) {
			try (InputStream in = BackendServer.class.getClassLoader().getResourceAsStream("files/" + key)) {
				if (in != null) {
					bytes = in.readAllBytes();
				}
			} catch (IOException e) {
				bytes = null;
			}
		}
		return bytes;
	}

	// ---- routing ----

	private JsonObject route(Req r) {
		if (refused != null && String.join("/", r.seg).startsWith(refused)) {
			throw new Fail("系统繁忙");
		}
		if (r.is("login")) {
			return login(r);
		} else if (r.is("logout")) {
			sessions.remove(r.sessionId);
			return new JsonObject();
		} else if (r.is("giftlist", "rose")) {
			JsonObject data = new JsonObject();
			data.add("results", gson.toJsonTree(seed.roses));
			return data;
		} else if (r.is("search", "member")) {
			return search(r.q("param"), pageArg(r.arg(2)));
		} else if (r.is("vip", "user", "orgs")) {
			JsonObject data = new JsonObject();
			data.add("orgs", gson.toJsonTree(seed.orgs));
			return data;
		} else if (r.is("vip", "bc", "hot")) {
			List<User> list = usersOfRole(Model.ROLE_ANCHOR);
			list.sort(Comparator.comparingLong((User u) -> -u.rose).thenComparingLong(u -> u.userAccount));
			return page(list, pageArg(r.arg(3)), u -> card(u, u.gold, u.rose));
		} else if (r.is("vip", "bc", "newbc")) {
			List<User> list = usersOfRole(Model.ROLE_ANCHOR);
			list.sort(Comparator.comparingLong((User u) -> -u.userAccount));
			return page(list, pageArg(r.arg(3)), u -> card(u, u.gold, u.rose));
		} else if (r.is("vip", "rank", "*")) {
			ToLongFunction<User> amount = amountOf(r.arg(2));
			List<User> list = ranked(r.arg(2), (int) number(r.arg(3), "角色不正确"));
			return page(list, pageArg(r.arg(4)), u -> card(u, amount.applyAsLong(u), u.rose));
		} else if (r.is("vip", "user", "detail", "*")) {
			return detail(userOf(r.arg(3)), r.me);
		} else if (r.is("vip", "zb", "*", "*")) {
			return mediaPage(r, typeOf(r.arg(2)), userOf(r.arg(3)));
		} else if (r.is("vip", "user", "fans", "*")) {
			return fans(userOf(r.arg(3)).userAccount, true, r.q("roleId"), pageArg(r.arg(4)));
		} else if (r.is("vip", "user", "favorite", "list")) {
			return fans(r.me.userAccount, false, r.q("roleId"), pageArg(r.arg(4)));
		} else if (r.is("vip", "user", "favorite", "remove", "*")) {
			return follow(r.me, userOf(r.arg(4)), false);
		} else if (r.is("vip", "user", "favorite", "*")) {
			return follow(r.me, userOf(r.arg(3)), true);
		} else if (r.is("vip", "gift", "rose", "*", "*")) {
			return giftRose(r.me, userOf(r.arg(3)), number(r.arg(4), "请选择送花数目"));
		} else if (r.is("vip", "gift", "gold", "*", "*")) {
			return giftGold(r.me, userOf(r.arg(3)), number(r.arg(4), "金币数量不正确"));
		} else if (r.is("vip", "unlock", "*", "*", "*")) {
			return unlock(r.me, mediaOf(r, r.arg(2), r.arg(3)), number(r.arg(4), "作品不存在"));
		} else if (r.is("vip", "comment", "*", "*")) {
			return comment(r, mediaOf(r, r.arg(2), r.arg(3)));
		} else if (r.is("vip", "getcomments", "*", "*")) {
			return commentPage(mediaOf(r, r.arg(2), r.arg(3)), r.arg(4), r.arg(5));
		} else if (r.is("vip", "replycomment", "*", "*", "*", "*")) {
			return reply(r, mediaOf(r, r.arg(2), r.arg(3)), number(r.arg(4), "评论不存在"), userOf(r.arg(5)));
		} else if (r.is("vip", "rule", "gold2cnyunit")) {
			JsonObject data = new JsonObject();
			data.addProperty("rate", seed.rate);
			return data;
		} else if (r.is("vip", "modifycard", "headimage")) {
			r.me.userImage = storedKey(r.q("userImage"));
			JsonObject data = new JsonObject();
			data.addProperty("userImage", r.me.userImage);
			return data;
		} else if (r.is("vip", "modifycard")) {
			return modifyCard(r);
		} else if (r.is("qiniucdn", "*")) {
			return uploadToken(r);
		} else if (r.is("vip", "user", "*", "list") && ("picture".equals(r.arg(2)) || "video".equals(r.arg(2)))) {
			List<Media> list = new ArrayList<Media>();
			for (Media m : media(r.me.userAccount)) {
				if (m.type.equals(r.arg(2)) && m.status != -1) {
					list.add(m);
				}
			}
			return page(list, pageArg(r.arg(4)), m -> mediaJson(m, r.me));
		} else if (r.is("vip", "user", "mgr", "uploadpicture") || r.is("vip", "user", "mgr", "uploadvideo")) {
			return saveMedia(r, null);
		} else if (r.is("vip", "user", "mgr", "*", "*")) {
			Media m = media.get(number(r.arg(4), "作品不存在"));
			if (m == null || m.owner != r.me.userAccount || !m.type.equals(typeOf(r.arg(3)))) {
				throw new Fail("作品不存在");
			}
			return saveMedia(r, m);
		} else if (r.is("vip", "mybill")) {
			String type = r.q("qryType");
			List<Bill> list = new ArrayList<Bill>();
			for (Bill b : bills(r.me.userAccount)) {
				if (type == null || "0".equals(type) || type.equals(String.valueOf(b.dealType))) {
					list.add(b);
				}
			}
			return page(list, pageArg(r.arg(2)), this::billJson);
		} else if (r.is("vip", "user", "withdraw", "*")) {
			return withdraw(r.me, number(r.arg(3), "提现金额不正确"));
		} else if (r.is("vip", "user", "alipay")) {
			String account = r.q("alipayAccount");
			String name = r.q("alipayAccountName");
			if (account == null || name == null) {
				throw new Fail("请填写支付宝账号和真实姓名");
			}
			r.me.alipayAccount = account;
			r.me.alipayAccountName = name;
			JsonObject data = new JsonObject();
			data.add("user", detailJson(r.me, r.me));
			return data;
		}
		throw new Fail("unknown endpoint: " + String.join("/", r.seg));
	}

	// ---- session and profile ----

	private JsonObject login(Req r) {
		String openid = r.q("openid");
		if (openid == null || r.q("accessToken") == null) {
			throw new Fail("登录失败，请重新授权");
		}
		User user = null;
		for (User u : users.values()) {
			if (openid.equals(u.openid)) {
				user = u;
			}
		}
		boolean isNew = user == null;
		if (isNew) {
			user = new User();
			user.userAccount = nextAccount++;
			user.openid = openid;
			user.userName = openid;
			users.put(user.userAccount, user);
		}
		String sessionId = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sessionId, user.userAccount);
		r.setCookie = COOKIE + "=" + sessionId + "; Path=/";
		JsonObject data = new JsonObject();
		data.add("user", detailJson(user, user));
		data.addProperty("isNew", isNew);
		data.add("orgs", gson.toJsonTree(seed.orgs));
		return data;
	}

	/** Checks every field the profile screen sends before changing any. */
	private JsonObject modifyCard(Req r) {
		User me = r.me;
		List<Integer> ids = me.orgIds;
		if (r.q("orgs") != null) {
			ids = new ArrayList<Integer>();
			for (String id : r.q("orgs").split(",")) {
				for (Org o : seed.orgs) {
					if (id.trim().equals(String.valueOf(o.organizationId))) {
						ids.add(o.organizationId);
					}
				}
			}
			if (ids.size() != r.q("orgs").split(",").length) {
				throw new Fail("公会不存在");
			}
		}
		String invite = r.q("inviteNo");
		if (invite != null && me.roleId != Model.ROLE_ANCHOR && !seed.inviteCodes.contains(invite)) {
			throw new Fail("邀请码无效");
		}
		if (invite != null) {
			me.roleId = Model.ROLE_ANCHOR;
		}
		me.orgIds = ids;
		if (r.q("userName") != null) {
			me.userName = r.q("userName");
		}
		if (r.q("userGender") != null) {
			me.userGender = r.q("userGender");
		}
		if (r.q("remark") != null) {
			me.remark = r.q("remark");
		}
		JsonObject data = new JsonObject();
		data.add("user", detailJson(me, me));
		return data;
	}

	private JsonObject uploadToken(Req r) {
		String kind = r.arg(1);
		if (!"album".equals(kind) && !"video".equals(kind) && !"user".equals(kind)) {
			throw new Fail("unknown endpoint: " + String.join("/", r.seg));
		}
		if (r.arg(2) != null && !r.arg(2).equals(String.valueOf(r.me.userAccount))) {
			throw new Fail("无权上传");
		}
		String key = kind + "/" + r.me.userAccount + "/" + System.currentTimeMillis() + "-" + nextKey++;
		String token = UUID.randomUUID().toString();
		tokens.put(token, key);
		JsonObject data = new JsonObject();
		data.addProperty("token", token);
		data.addProperty("key", key);
		data.addProperty("realFilePath", storageBase() + key);
		return data;
	}

	private JsonObject withdraw(User me, long gold) {
		if (gold <= 0) {
			throw new Fail("提现金额不正确");
		}
		if (me.alipayAccount == null || me.alipayAccount.isEmpty()) {
			throw new Fail("请先绑定支付宝账号");
		}
		if (gold < WITHDRAW_MIN) {
			throw new Fail("提现最低不能少于 " + WITHDRAW_MIN + " 金币");
		}
		if (me.gold < gold) {
			throw new Fail("您没有足够的金币", 1);
		}
		me.gold -= gold;
		bill(me, Model.DEAL_WITHDRAW, gold, 0, "提现到支付宝账号 " + me.alipayAccount);
		JsonObject data = new JsonObject();
		data.addProperty("gold", me.gold);
		return data;
	}

	// ---- people ----

	private List<User> usersOfRole(int role) {
		List<User> list = new ArrayList<User>();
		for (User u : users.values()) {
			if (u.roleId == role) {
				list.add(u);
			}
		}
		return list;
	}

	private ToLongFunction<User> amountOf(String rank) {
		switch (rank) {
		case "total":
			return u -> u.gold;
		case "monthconsume":
			return u -> u.monthConsume;
		case "consume":
			return u -> u.consume;
		default:
			throw new Fail("unknown endpoint: vip/rank/" + rank);
		}
	}

	/** Users of a role, largest amount first (ties by account). */
	private List<User> ranked(String rank, int role) {
		ToLongFunction<User> amount = amountOf(rank);
		List<User> list = usersOfRole(role);
		list.sort(Comparator.comparingLong((User u) -> -amount.applyAsLong(u)).thenComparingLong(u -> u.userAccount));
		return list;
	}

	private int rankOf(User u, String rank) {
		return ranked(rank, u.roleId).indexOf(u) + 1;
	}

	private JsonObject search(String param, int page) {
		List<User> list = new ArrayList<User>();
		if (param != null) {
			String key = param.trim().toLowerCase();
			for (User u : users.values()) {
				if (!key.isEmpty() && (u.userName.toLowerCase().contains(key)
						|| String.valueOf(u.userAccount).contains(key))) {
					list.add(u);
				}
			}
		}
		list.sort(Comparator.comparingInt((User u) -> u.roleId).thenComparingLong(u -> u.userAccount));
		return page(list, page, u -> card(u, u.gold, u.rose));
	}

	/** Followers of account (fans) or whom account follows, most roses and gold given first. */
	private JsonObject fans(long account, boolean followers, String roleId, int page) {
		List<Favorite> list = new ArrayList<Favorite>();
		for (Favorite f : favorites) {
			User other = users.get(followers ? f.from : f.to);
			if (f.active && (followers ? f.to : f.from) == account && other != null
					&& (roleId == null || "0".equals(roleId) || roleId.equals(String.valueOf(other.roleId)))) {
				list.add(f);
			}
		}
		list.sort(Comparator.comparingLong((Favorite f) -> -f.rose).thenComparingLong(f -> -f.gold));
		return page(list, page, f -> card(users.get(followers ? f.from : f.to), f.gold, f.rose));
	}

	private Favorite relation(long from, long to, boolean create) {
		for (Favorite f : favorites) {
			if (f.from == from && f.to == to) {
				return f;
			}
		}
		if (!create) {
			return null;
		}
		Favorite f = new Favorite();
		f.from = from;
		f.to = to;
		f.active = false;
		favorites.add(f);
		return f;
	}

	private long count(long account, boolean followers) {
		long n = 0;
		for (Favorite f : favorites) {
			if (f.active && (followers ? f.to : f.from) == account && users.containsKey(followers ? f.from : f.to)) {
				n++;
			}
		}
		return n;
	}

	private JsonObject follow(User me, User target, boolean on) {
		if (me == target) {
			throw new Fail("不能关注自己");
		}
		Favorite f = relation(me.userAccount, target.userAccount, on);
		if (f != null) {
			f.active = on;
		}
		JsonObject data = new JsonObject();
		data.addProperty("fans", count(target.userAccount, true));
		return data;
	}

	// ---- gold ----

	private void spend(User u, long gold) {
		if (u.gold < gold) {
			throw new Fail("金币不足", 1);
		}
		u.gold -= gold;
		u.consume += gold;
		u.monthConsume += gold;
	}

	private void bill(User u, int dealType, long gold, long rose, String dscr) {
		Bill b = new Bill();
		b.userAccount = u.userAccount;
		b.dealType = dealType;
		b.gold = gold;
		b.rose = rose;
		b.dscr = dscr;
		b.createDate = now();
		bills.add(b);
	}

	private JsonObject giftRose(User me, User target, long count) {
		RoseOption option = null;
		for (RoseOption o : seed.roses) {
			if (o.count == count) {
				option = o;
			}
		}
		if (option == null) {
			throw new Fail("请选择送花数目");
		}
		if (me == target) {
			throw new Fail("不能给自己送花");
		}
		spend(me, option.gold);
		target.rose += count;
		Favorite f = relation(me.userAccount, target.userAccount, true);
		f.rose += count;
		f.active = true;
		bill(me, Model.DEAL_ROSE_SENT, option.gold, count, "给" + target.userName + "送了" + count + "朵玫瑰");
		bill(target, Model.DEAL_ROSE_RECEIVED, 0, count, me.userName + "送了" + count + "朵玫瑰");
		JsonObject data = new JsonObject();
		data.addProperty("gold", me.gold);
		data.addProperty("rose", target.rose);
		return data;
	}

	private JsonObject giftGold(User me, User target, long gold) {
		if (gold <= 0) {
			throw new Fail("金币数量不正确");
		}
		if (me == target) {
			throw new Fail("不能给自己赠送金币");
		}
		spend(me, gold);
		target.gold += gold;
		relation(me.userAccount, target.userAccount, true).gold += gold;
		bill(me, Model.DEAL_GOLD_SENT, gold, 0, "赠送" + target.userName + " " + gold + "金币");
		bill(target, Model.DEAL_GOLD_RECEIVED, gold, 0, "收到" + me.userName + "赠送的" + gold + "金币");
		JsonObject data = new JsonObject();
		data.addProperty("gold", me.gold);
		return data;
	}

	// ---- media ----

	private long price(Media m) {
		User owner = users.get(m.owner);
		return m.free || owner == null ? 0 : m.isVideo() ? owner.videoPrice : owner.picturePrice;
	}

	private boolean unlocked(Media m, User viewer) {
		return price(m) == 0 || m.owner == viewer.userAccount || m.unlockedBy.contains(viewer.userAccount);
	}

	private boolean visible(Media m, User viewer) {
		return m.status == 1 || m.status != -1 && m.owner == viewer.userAccount;
	}

	private Media mediaOf(Req r, String type, String id) {
		Media m = media.get(number(id, "作品不存在"));
		if (m == null || !m.type.equals(typeOf(type)) || !visible(m, r.me)) {
			throw new Fail("作品不存在");
		}
		return m;
	}

	private String typeOf(String type) {
		if (!"picture".equals(type) && !"video".equals(type)) {
			throw new Fail("unknown media type: " + type);
		}
		return type;
	}

	/** An owner's public photos or videos, newest first, with the owner's price for them. */
	private JsonObject mediaPage(Req r, String type, User owner) {
		String only = r.q("id");
		List<Media> list = new ArrayList<Media>();
		for (Media m : media(owner.userAccount)) {
			if (m.type.equals(type) && visible(m, r.me) && (only == null || only.equals(String.valueOf(m.id)))) {
				list.add(m);
			}
		}
		JsonObject data = page(list, pageArg(r.arg(4)), m -> mediaJson(m, r.me));
		data.addProperty("preview", list.isEmpty() ? "" : preview(list.get(0)));
		data.addProperty("video".equals(type) ? "unlockpay" : "gold",
				"video".equals(type) ? owner.videoPrice : owner.picturePrice);
		return data;
	}

	private JsonObject unlock(User me, Media m, long owner) {
		if (m.owner != owner) {
			throw new Fail("作品不存在");
		}
		if (!unlocked(m, me)) {
			long gold = price(m);
			User anchor = users.get(m.owner);
			spend(me, gold);
			anchor.gold += gold;
			m.unlockedBy.add(me.userAccount);
			bill(me, Model.DEAL_UNLOCK_PAY, gold, 0, "解锁" + anchor.userName + "的《" + m.title + "》");
			bill(anchor, Model.DEAL_UNLOCK_INCOME, gold, 0, me.userName + "解锁了《" + m.title + "》");
		}
		JsonObject data = new JsonObject();
		data.addProperty("gold", me.gold);
		return data;
	}

	/** Creates (m == null) or edits the signed-in user's photo or video from the query. */
	private JsonObject saveMedia(Req r, Media m) {
		if (m == null) {
			m = new Media();
			m.type = r.is("vip", "user", "mgr", "uploadvideo") ? "video" : "picture";
			m.url = storedKey(r.q("key"));
			m.cover = m.isVideo() ? storedKey(r.q("cover")) : "";
			m.id = nextMediaId++;
			m.owner = r.me.userAccount;
			m.createDate = now();
			media.put(m.id, m);
		} else {
			if (r.q("url") != null) {
				m.url = storedKey(r.q("url"));
			}
			if (r.q("cover") != null && m.isVideo()) {
				m.cover = storedKey(r.q("cover"));
			}
		}
		if (r.q("title") != null) {
			m.title = r.q("title");
		}
		if (r.q("dscr") != null) {
			m.dscr = r.q("dscr");
		}
		if (r.q("policy") != null) {
			m.status = (int) number(r.q("policy"), "policy不正确");
		}
		JsonObject data = new JsonObject();
		data.add("media", mediaJson(m, r.me));
		return data;
	}

	private String storedKey(String key) {
		if (key == null || stored(key) == null) {
			throw new Fail("文件不存在，请重新上传");
		}
		return key;
	}

	private String preview(Media m) {
		return m.isVideo() ? m.cover : m.url;
	}

	// ---- comments and hearts ----

	private List<Comment> commentsOf(long mediaId) {
		List<Comment> list = new ArrayList<Comment>();
		for (Comment c : comments) {
			if (c.mediaId == mediaId) {
				list.add(c);
			}
		}
		list.sort(Comparator.comparingLong((Comment c) -> -c.commentId));
		return list;
	}

	/** A comment when content is given, otherwise the user's heart (1), broken heart (2) or none. */
	private JsonObject comment(Req r, Media m) {
		JsonObject data = new JsonObject();
		if (r.q("content") != null) {
			Comment c = addComment(r.me, m, r.q("content"));
			c.commentLevel = (int) number(r.q("commentLevel") == null ? "1" : r.q("commentLevel"), "参数不正确");
			data.add("comment", commentJson(c));
			return data;
		}
		int level = r.q("commentLevel") == null ? 0 : (int) number(r.q("commentLevel"), "参数不正确");
		if (level < 0 || level > 2) {
			throw new Fail("参数不正确");
		}
		Integer old = m.votes.get(r.me.userAccount);
		if (old == null || old != level) {
			if (old != null && old == 1) {
				m.perfit--;
			} else if (old != null && old == 2) {
				m.bad--;
			}
			if (level == 1) {
				m.perfit++;
			} else if (level == 2) {
				m.bad++;
			}
			if (level == 0) {
				m.votes.remove(r.me.userAccount);
			} else {
				m.votes.put(r.me.userAccount, level);
			}
		}
		data.addProperty("perfit", m.perfit);
		data.addProperty("bad", m.bad);
		data.addProperty("commentLevel", level);
		return data;
	}

	private JsonObject reply(Req r, Media m, long commentId, User who) {
		boolean found = false;
		for (Comment c : commentsOf(m.id)) {
			found |= c.commentId == commentId;
		}
		if (!found) {
			throw new Fail("评论不存在");
		}
		if (r.q("content") == null) {
			throw new Fail("评论内容不能为空");
		}
		Comment c = addComment(r.me, m, r.q("content"));
		c.replyCommentId = commentId;
		c.replyWho = who.userAccount;
		JsonObject data = new JsonObject();
		data.add("comment", commentJson(c));
		return data;
	}

	private Comment addComment(User me, Media m, String text) {
		Comment c = new Comment();
		c.commentId = nextCommentId++;
		c.mediaId = m.id;
		c.userAccount = me.userAccount;
		c.commentDesc = text;
		c.commentDate = now();
		comments.add(c);
		return c;
	}

	/**
	 * Newest page first; with a comment id, "new" gives the page of comments just newer than it and
	 * "old" the page just older, both newest first.
	 */
	private JsonObject commentPage(Media m, String commentId, String way) {
		List<Comment> all = commentsOf(m.id);
		List<Comment> list = new ArrayList<Comment>();
		if (commentId == null) {
			list.addAll(all);
		} else {
			long id = number(commentId, "评论不存在");
			if ("new".equals(way)) {
				for (Comment c : all) {
					if (c.commentId > id) {
						list.add(0, c);
					}
				}
			} else if ("old".equals(way)) {
				for (Comment c : all) {
					if (c.commentId < id) {
						list.add(c);
					}
				}
			} else {
				throw new Fail("参数不正确");
			}
		}
		list = new ArrayList<Comment>(list.subList(0, Math.min(PAGE_SIZE, list.size())));
		if ("new".equals(way)) {
			Collections.reverse(list);
		}
		JsonObject data = new JsonObject();
		JsonArray results = new JsonArray();
		for (Comment c : list) {
			results.add(commentJson(c));
		}
		data.add("results", results);
		data.addProperty("page", pages(all.size()));
		data.addProperty("count", all.size());
		return data;
	}

	// ---- JSON shapes ----

	private static int pages(int count) {
		return (count + PAGE_SIZE - 1) / PAGE_SIZE;
	}

	private <T> JsonObject page(List<T> all, int page, Function<T, JsonElement> json) {
		JsonArray results = new JsonArray();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
			results.add(json.apply(all.get(i)));
		}
		JsonObject data = new JsonObject();
		data.add("results", results);
		data.addProperty("page", pages(all.size()));
		data.addProperty("count", all.size());
		return data;
	}

	private String orgs(User u) {
		StringBuilder names = new StringBuilder();
		for (Integer id : u.orgIds) {
			for (Org o : seed.orgs) {
				if (o.organizationId == id) {
					names.append(names.length() > 0 ? "," : "").append(o.organizationFullName);
				}
			}
		}
		return names.toString();
	}

	/** A list entry (AnchorInfo / FansInfo); gold and rose depend on the list. */
	private JsonObject card(User u, long gold, long rose) {
		JsonObject o = new JsonObject();
		o.addProperty("userAccount", u.userAccount);
		o.addProperty("roleId", u.roleId);
		o.addProperty("userName", u.userName);
		o.addProperty("userImage", u.userImage);
		o.addProperty("orgs", orgs(u));
		o.addProperty("userGender", u.userGender);
		o.addProperty("gold", gold);
		o.addProperty("rose", rose);
		o.addProperty("dukeId", u.dukeId);
		return o;
	}

	/** A profile (AnchorDetail) as viewer sees it. */
	private JsonObject detailJson(User u, User viewer) {
		JsonObject o = card(u, u.gold, u.rose);
		o.addProperty("remark", u.remark);
		o.addProperty("fans", count(u.userAccount, true));
		o.addProperty("favorite", count(u.userAccount, false));
		o.addProperty("goldRank", rankOf(u, "total"));
		o.addProperty("consumeRank", rankOf(u, "consume"));
		o.addProperty("consume", rankOf(u, "monthconsume"));
		o.addProperty("isInterested", viewer != null && follows(viewer.userAccount, u.userAccount));
		o.addProperty("alipayAccount", u.alipayAccount);
		o.addProperty("alipayAccountName", u.alipayAccountName);
		return o;
	}

	/** vip/user/detail: the profile plus the first page of its videos. */
	private JsonObject detail(User u, User viewer) {
		JsonObject data = detailJson(u, viewer);
		Req videos = new Req();
		videos.me = viewer;
		JsonObject page = mediaPage(videos, "video", u);
		for (Map.Entry<String, JsonElement> e : page.entrySet()) {
			if (!"page".equals(e.getKey()) && !"count".equals(e.getKey())) {
				data.add(e.getKey(), e.getValue());
			}
		}
		return data;
	}

	private JsonObject mediaJson(Media m, User viewer) {
		JsonObject o = new JsonObject();
		o.addProperty("id", m.id);
		o.addProperty(m.isVideo() ? "userVideoId" : "userAlbumId", m.id);
		o.addProperty("status", m.status);
		o.addProperty("title", m.title);
		o.addProperty("dscr", m.dscr);
		o.addProperty("url", m.url);
		o.addProperty("cover", m.cover);
		o.addProperty("preview", preview(m));
		o.addProperty("createDate", m.createDate);
		o.addProperty("stateDate", m.createDate);
		o.addProperty("comment", commentsOf(m.id).size());
		o.addProperty("visit", m.visit);
		o.addProperty("perfit", m.perfit);
		o.addProperty("bad", m.bad);
		o.addProperty("gold", price(m));
		o.addProperty("unlock", unlocked(m, viewer) ? 1 : 0);
		Integer vote = m.votes.get(viewer.userAccount);
		o.addProperty("commentLevel", vote == null ? 0 : vote);
		return o;
	}

	private JsonObject commentJson(Comment c) {
		User author = users.get(c.userAccount);
		User to = users.get(c.replyWho);
		JsonObject o = new JsonObject();
		o.addProperty("commentId", c.commentId);
		o.addProperty("userAccount", c.userAccount);
		o.addProperty("userName", author == null ? "" : author.userName);
		o.addProperty("userImage", author == null ? "" : author.userImage);
		o.addProperty("userRoleId", author == null ? 0 : author.roleId);
		o.addProperty("dukeId", author == null ? -1 : author.dukeId);
		o.addProperty("commentDesc", c.commentDesc);
		o.addProperty("commentLevel", c.commentLevel);
		o.addProperty("status", 1);
		o.addProperty("commentDate", c.commentDate);
		o.addProperty("replyCommentId", c.replyCommentId);
		o.addProperty("replyWho", c.replyWho);
		o.addProperty("replyName", to == null ? "" : to.userName);
		o.addProperty("replyImage", to == null ? "" : to.userImage);
		o.addProperty("replyRoleId", to == null ? 0 : to.roleId);
		return o;
	}

	private JsonObject billJson(Bill b) {
		JsonObject o = new JsonObject();
		o.addProperty("dscr", b.dscr);
		o.addProperty("createDate", b.createDate);
		o.addProperty("dealType", b.dealType);
		o.addProperty("gold", b.gold);
		o.addProperty("rose", b.rose);
		return o;
	}

	// ---- arguments ----

	private User userOf(String account) {
		User u = users.get(number(account, "用户不存在"));
		if (u == null) {
			throw new Fail("用户不存在");
		}
		return u;
	}

	private static long number(String text, String failMessage) {
		try {
			return Long.parseLong(text.trim());
		} catch (RuntimeException e) {
			throw new Fail(failMessage);
		}
	}

	private static int pageArg(String text) {
		try {
			return Math.max(1, Integer.parseInt(text));
		} catch (RuntimeException e) {
			return 1;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
