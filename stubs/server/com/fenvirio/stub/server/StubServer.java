// Stand-in for the app's backend (http://HOST/nav/<service>?...): answers every service the app calls from stubs/server/data.json, keeps users, tickets, codes, favourites, history, comments, orders, feedback and uploads in memory.
package com.fenvirio.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
	static final DateTimeFormatter F = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final String GUEST = "defaultAcc01";

	// content of data.json
	static class Data { Version version; List<User> users; List<Node> nodes; List<Asset> assets; List<Channel> channels;
		List<Map<String, String>> goods, news, history; List<Plan> plans; }
	static class Version { int versionCode; String versionName, path, content; }
	static class Node { String id, parentId, name, layoutType, layoutName, imagURL; List<String> programs = new ArrayList<>(); }
	static class Asset { String id, title, listImage, detailImage, score, summaryShort, summaryLong, assetType, year, director, actor,
		country, language, tags, genre, runtime, resolution; int episodes = 1, playTimes; }
	static class Channel { String id, title, iconImage; List<Slot> schedule; }
	static class Slot { String at, title; }
	static class Plan { String id, code, name, price; int days; }
	static class User { String id, userCode, password, nickname, phone = "", sex = "1", areaName = "", headPicUrl = "", platform = "0", registerDate;
		transient Set<String> tickets = new HashSet<>(); transient LocalDateTime vipBegin, vipEnd; }
	// what the app sends
	static class Fav { String user, assetId, title, listImage, episodeId, playType, createTime; }
	static class Hist { String user, assetId, episodeId; LocalDateTime time; }
	static class Comment { String id, resourceId, playType, userCode, commentMsg, createTime; Set<String> upvoters = new HashSet<>(); }
	static class Line { String itemId, itemNo, itemName, color, listImage, summaryShort; int count; BigDecimal price; }
	static class Order { String orderNo, userCode, type, status = "1", createTime, payTime = "", desc = ""; BigDecimal amount = BigDecimal.ZERO;
		List<Line> lines = new ArrayList<>(); Map<String, String> delivery = new HashMap<>(); }

	final Data data;
	final Map<String, User> users = new LinkedHashMap<>();
	final Map<String, String> smsCodes = new HashMap<>();
	final List<Fav> favs = new ArrayList<>();
	final List<Hist> history = new ArrayList<>();
	final List<Comment> comments = new ArrayList<>();
	final List<Order> orders = new ArrayList<>();
	final List<String[]> feedback = new ArrayList<>();
	final List<String> asked = new ArrayList<>();
	final Map<String, byte[]> uploads = new HashMap<>();
	final ServerSocket socket;
	final ExecutorService pool = Executors.newFixedThreadPool(8, r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
	final Random random = new Random();
	int seq = 100;

	public StubServer(int port) throws IOException {
		this(port, "stubs/server/data.json");
	}

	public StubServer(int port, String dataFile) throws IOException {
		data = GSON.fromJson(new String(Files.readAllBytes(Paths.get(dataFile)), UTF_8), Data.class);
		for (User u : data.users) users.put(u.userCode, u);
		// plays of earlier days: {user, assetId, daysAgo}, newest first
		if (data.history != null) for (Map<String, String> h : data.history) {
			Hist x = new Hist();
			x.user = h.get("user");
			x.assetId = h.get("assetId");
			x.episodeId = "1";
			x.time = LocalDateTime.now().minusDays(Integer.parseInt(h.get("daysAgo")));
			history.add(x);
		}
		socket = new ServerSocket(port);
	}

	public static void main(String[] args) throws Exception {
		StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				args.length > 1 ? args[1] : "stubs/server/data.json").start();
		System.out.println("stub server on port " + s.getPort());
		Thread.currentThread().join();
	}

	public StubServer start() {
		Thread t = new Thread(() -> {
			while (!socket.isClosed()) {
				try {
					Socket s = socket.accept();
					pool.execute(() -> serve(s));
				} catch (IOException e) {
					// closed by stop()
				}
			}
		}, "stub-server-accept");
		t.setDaemon(true);
		t.start();
		return this;
	}

	/** What a phone would receive by SMS: the code last sent to it. */
	public synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** The feedback texts received, oldest first. */
	public synchronized List<String> feedbackTexts() {
		return feedback.stream().map(f -> f[1]).collect(Collectors.toList());
	}

	/** The paths asked so far with their raw queries (services and streams), oldest first. */
	public synchronized List<String> asked() {
		return new ArrayList<>(asked);
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	public void stop() {
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
		pool.shutdownNow();
	}

	/********************************* HTTP *********************************/

	// a tiny HTTP/1.1 server: the app sends spaces and raw UTF-8 in the request line, which the JDK's HttpServer cuts off
	void serve(Socket s) {
		try (s) {
			InputStream in = new BufferedInputStream(s.getInputStream());
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			for (int c, n = 0; n < 4 && (c = in.read()) >= 0; ) {
				head.write(c);
				n = (c == '\r' || c == '\n') ? n + 1 : 0;
			}
			String[] lines = head.toString(ISO_8859_1).split("\r\n");
			String target = lines[0].substring(lines[0].indexOf(' ') + 1, lines[0].lastIndexOf(' '));
			synchronized (this) {
				asked.add(target);
			}
			Map<String, String> h = new HashMap<>();
			for (String l : lines) {
				int c = l.indexOf(':');
				if (c > 0) h.put(l.substring(0, c).trim().toLowerCase(), l.substring(c + 1).trim());
			}
			byte[] body = in.readNBytes(Integer.parseInt(h.getOrDefault("content-length", "0")));
			int q = target.indexOf('?');
			String path = q < 0 ? target : target.substring(0, q);
			Map<String, String> p = new HashMap<>();
			if (q >= 0) form(target.substring(q + 1), p);
			String ct = h.getOrDefault("content-type", "");
			String[] file = null;
			if (ct.contains("boundary=")) file = multipart(new String(body, ISO_8859_1), ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].replace("\"", ""), p);
			else if (body.length > 0) form(new String(body, ISO_8859_1), p);
			String host = h.getOrDefault("host", "127.0.0.1:" + getPort());
			int status = 200;
			String type = "application/json; charset=utf-8";
			byte[] out;
			String name = path.substring(path.lastIndexOf('/') + 1);
			if (path.startsWith("/nav/")) {
				Object r;
				try {
					synchronized (this) {
						r = api(path.substring(5), p, file);
					}
				} catch (RuntimeException e) {
					e.printStackTrace();
					r = err("参数有误");
				}
				if (r == null) {
					status = 404;
					r = err("unknown service");
				}
				out = GSON.toJson(r).replace("http://HOST/", "http://" + host + "/").getBytes(UTF_8);
			} else if (path.startsWith("/img/")) {
				type = "image/png";
				// Any name under /img/ gets a generated one-colour 160x90 picture, so no real
				// poster or still is ever returned.
				out = plainPng(160, 90, name);
			} else if (path.startsWith("/upload/") && uploads.containsKey(name)) {
				type = "application/octet-stream";
				out = uploads.get(name);
			} else if (path.equals("/app/" + name) && data.version.path.endsWith(path)) {
				type = "application/vnd.android.package-archive";
				out = apk();
			} else {
				status = 404;
				type = "text/plain";
				out = "not found".getBytes(UTF_8);
			}
			// a download resumed from byte N (Range: bytes=N-) gets the rest
			String range = h.getOrDefault("range", "");
			if (status == 200 && range.matches("bytes=\\d+-")) {
				int from = Math.min(out.length, Integer.parseInt(range.substring(6, range.length() - 1)));
				range = "\r\nContent-Range: bytes " + from + "-" + (out.length - 1) + "/" + out.length;
				out = Arrays.copyOfRange(out, from, out.length);
				status = 206;
			} else range = "";
			OutputStream o = s.getOutputStream();
			o.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : status == 206 ? " Partial Content" : " Not Found") + range + "\r\nContent-Type: " + type
					+ "\r\nContent-Length: " + out.length + "\r\nConnection: close\r\n\r\n").getBytes(ISO_8859_1));
			o.write(out);
			o.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// name=value&...: values may be raw (spaces, UTF-8 bytes) or %-encoded with + for space
	static void form(String raw, Map<String, String> p) {
		for (String kv : raw.split("&")) {
			int e = kv.indexOf('=');
			if (e > 0) p.put(dec(kv.substring(0, e)), dec(kv.substring(e + 1)));
		}
	}

	static String dec(String s) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			int hi = i + 2 < s.length() ? Character.digit(s.charAt(i + 1), 16) : -1, lo = hi < 0 ? -1 : Character.digit(s.charAt(i + 2), 16);
			if (c == '+') b.write(' ');
			else if (c == '%' && lo >= 0) {
				b.write(hi * 16 + lo);
				i += 2;
			} else b.write(c);
		}
		return b.toString(UTF_8);
	}

	// form fields go to p; returns the first file part as {filename, bytes as ISO-8859-1 text}
	static String[] multipart(String body, String boundary, Map<String, String> p) {
		String[] file = null;
		for (String part : body.split("--" + Pattern.quote(boundary))) {
			int e = part.indexOf("\r\n\r\n");
			if (e < 0) continue;
			String head = part.substring(0, e), content = part.substring(e + 4);
			if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head), fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			if (fn.find()) {
				if (file == null) file = new String[] {fn.group(1), content};
			} else if (name.find()) p.put(name.group(1), new String(content.getBytes(ISO_8859_1), UTF_8));
		}
		return file;
	}

	// a picture of one light colour, its hue picked by the name, so that pictures side by side differ
	static byte[] plainPng(int w, int h, String name) throws IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(raw);
		int rgb = Color.HSBtoRGB((float) (name.hashCode() * 0.6180339887 % 1), 0.45f, 0.9f);
		byte[] row = new byte[w * 3 + 1];
		for (int x = 0; x < w; x++) {
			row[3 * x + 1] = (byte) (rgb >> 16);
			row[3 * x + 2] = (byte) (rgb >> 8);
			row[3 * x + 3] = (byte) rgb;
		}
		for (int y = 0; y < h; y++) z.write(row);
		z.close();
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(o, "IHDR", new byte[] {0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
		chunk(o, "IDAT", raw.toByteArray());
		chunk(o, "IEND", new byte[0]);
		return o.toByteArray();
	}

	static void chunk(ByteArrayOutputStream o, String type, byte[] d) throws IOException {
		DataOutputStream out = new DataOutputStream(o);
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(ISO_8859_1));
		crc.update(d);
		out.writeInt(d.length);
		out.write(type.getBytes(ISO_8859_1));
		out.write(d);
		out.writeInt((int) crc.getValue());
	}

	// the download named by the newest version: a small zip standing for the apk
	byte[] apk() throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(b)) {
			z.putNextEntry(new ZipEntry("version.txt"));
			z.write((data.version.versionName + " " + data.version.versionCode).getBytes(UTF_8));
		}
		return b.toByteArray();
	}

	/********************************* services *********************************/

	Object api(String service, Map<String, String> p, String[] file) {
		User me = auth(p);
		switch (service) {
		case "user!login": return login(p);
		case "user!getSMSActCode": {
			String phone = p.getOrDefault("phone", "");
			if (!phone.matches("\\d{6,}")) return err("手机号有误");
			// The code is only stored and printed to the console, and no SMS reaches any phone, so
			// tests read it through smsCode() instead.
			String code = String.format("%06d", random.nextInt(1000000));
			smsCodes.put(phone, code);
			System.out.println("[SMS] code for " + phone + ": " + code);
			return m("ret", 0, "retInfo", "验证码已发送");
		}
		case "user!registerByPhone": {
			String code = p.getOrDefault("userCode", "");
			if (code.isEmpty() || p.getOrDefault("password", "").isEmpty()) return err("用户名或密码为空");
			if (users.containsKey(code)) return err("该用户已存在");
			if (!checkCode(p)) return err("验证码错误");
			User u = new User();
			u.id = String.valueOf(++seq);
			u.userCode = code;
			u.nickname = code;
			u.password = p.get("password");
			u.phone = p.getOrDefault("phone", "");
			u.registerDate = LocalDate.now().toString();
			users.put(code, u);
			return userInfo(u, ticket(u));
		}
		case "user!passwordFind": {
			User u = users.values().stream().filter(x -> x.phone.equals(p.get("phone"))).findFirst().orElse(null);
			if (u == null) return err("该手机号未注册");
			if (p.getOrDefault("password", "").isEmpty()) return err("密码为空");
			if (!checkCode(p)) return err("验证码错误");
			u.password = p.get("password");
			return m("ret", 0, "retInfo", "密码已修改");
		}
		case "user!modify": {
			if (me == null) return err("请先登录");
			if (p.containsKey("nickname")) me.nickname = p.get("nickname");
			if (p.containsKey("phone")) me.phone = p.get("phone");
			if (p.containsKey("sex")) me.sex = p.get("sex");
			if (p.containsKey("areaName")) me.areaName = p.get("areaName");
			if (p.containsKey("headPicUrl")) me.headPicUrl = p.get("headPicUrl");
			return userInfo(me, p.get("ticket"));
		}
		case "fileUpload!upload": {
			if (me == null) return err("请先登录");
			if (file == null) return err("没有文件");
			String name = (++seq) + "_" + file[0].replaceAll("[^A-Za-z0-9._-]", "");
			uploads.put(name, file[1].getBytes(ISO_8859_1));
			me.headPicUrl = "http://HOST/upload/" + name;
			return userInfo(me, p.get("ticket"));
		}
		case "user!feedback": {
			if (p.getOrDefault("content", "").trim().isEmpty()) return err("内容为空");
			feedback.add(new String[] {p.get("userCode"), p.get("content"), now()});
			System.out.println("[feedback] " + p.get("userCode") + ": " + p.get("content"));
			return m("ret", 0, "retInfo", "");
		}
		case "user!upgrade": {
			Version v = data.version;
			return ok(m("id", "1", "versionCode", v.versionCode, "versionName", v.versionName, "path", v.path, "content", v.content, "terminalType", "2", "flag", "0"));
		}
		case "startParams!getStartParams": {
			List<Object> list = new ArrayList<>();
			for (Node n : children(p.getOrDefault("categoryId", "0"))) list.add(resource(n, list.size(), programs(n.programs)));
			return ok(m("terminalResourceInfoPager", m("list", list)));
		}
		case "startParams!getMoreInfoByCategoryId": return more(p);
		case "user!search": {
			String v = p.getOrDefault("searchValue", "").trim().toLowerCase();
			if ("1".equals(p.get("searchType"))) {
				Set<String> related = new LinkedHashSet<>();
				for (Node n : data.nodes) if (n.programs.contains(v)) related.addAll(n.programs);
				related.remove(v);
				return ok(favList(related.stream().map(this::asset).map(a -> favData(a.id, a.title, a.listImage, "1", "1", "")).collect(Collectors.toList()), p));
			}
			List<Object> found = new ArrayList<>();
			for (Asset a : data.assets)
				if (!v.isEmpty() && (a.title + " " + a.actor + " " + a.tags + " " + a.director).toLowerCase().contains(v)) found.add(media(a));
			Map<String, Object> page = page(found, p);
			return ok(m("list", page.get("list"), "curPage", page.get("curPage"), "pageSize", page.get("pageSize"), "total", found.size(), "pageCount", page.get("pageCount")));
		}
		case "asset!detail": {
			Asset a = asset(p.get("resourceId"));
			if (a == null) return err("资源不存在");
			JsonObject o = GSON.toJsonTree(a).getAsJsonObject();
			o.addProperty("total", a.episodes);
			o.addProperty("maxEpisodeId", String.valueOf(a.episodes));
			o.addProperty("showType", a.episodes > 1 ? "1" : "0");
			o.addProperty("isComplete", "1");
			return ok(o);
		}
		case "asset!getVideoList": {
			Asset a = asset(p.get("resourceId"));
			if (a == null) return err("资源不存在");
			List<Object> list = new ArrayList<>();
			for (int e = 1; e <= a.episodes; e++)
				list.add(m("assetId", a.id, "id", a.id + "_" + e, "episodeId", e, "resolution", a.resolution, "playURL", m("playURL", vodUrl(a, e, ""))));
			return ok(m("total", a.episodes, "list", list));
		}
		case "channel!getLiveChannelBack": {
			List<Object> list = new ArrayList<>();
			if (p.containsKey("channelId")) {
				Channel c = channel(p.get("channelId"));
				if (c == null) return err("频道不存在");
				list.add(m("id", c.id, "title", c.title, "iconImage", c.iconImage, "list", epg(c, LocalDate.now().plusDays(Integer.parseInt(p.getOrDefault("days", "0"))))));
			} else for (Channel c : data.channels) {
				List<Map<String, Object>> today = epg(c, LocalDate.now()), tomorrow = epg(c, LocalDate.now().plusDays(1));
				today.addAll(tomorrow);
				for (int i = 0; i < today.size(); i++)
					if ("2".equals(today.get(i).get("playStatus"))) {
						Map<String, Object> next = new LinkedHashMap<>(today.get(i + 1));
						next.remove("playStatus");
						today.get(i).put("nextProgram", next);
						list.add(m("id", c.id, "title", c.title, "iconImage", c.iconImage, "list", List.of(today.get(i))));
					}
			}
			return ok(page(list, p));
		}
		case "play!getPlayURL": return play(p, me);
		case "news!getNewsPage": {
			List<Map<String, String>> list = new ArrayList<>();
			for (Map<String, String> n : data.news) {
				Map<String, String> o = new LinkedHashMap<>(n);
				o.remove("summaryLong");
				list.add(o);
			}
			list.sort(Comparator.comparing((Map<String, String> n) -> n.get("modifyTime")).reversed());
			return ok(m("list", list));
		}
		case "news!getNewsDetail":
			for (Map<String, String> n : data.news)
				if (n.get("id").equals(p.get("id"))) {
					Map<String, String> o = new LinkedHashMap<>(n);
					o.put("newsId", n.get("id"));
					return ok(o);
				}
			return err("资讯不存在");
		case "gooodsInfo!getGoodsInfoPage": return ok(m("list", data.goods));
		case "labelValue!getLabelValuePage": {
			List<Object> list = new ArrayList<>();
			for (Plan v : data.plans) list.add(m("id", v.id, "code", v.code, "title", v.price + ";" + v.name));
			return ok(m("list", list));
		}
		case "user!favorite": {
			if (me == null) return err("请先登录");
			String id = p.getOrDefault("assetId", "");
			Asset a = asset(id);
			Channel c = channel(id);
			if (a == null && c == null) return err("资源不存在");
			Fav f = favs.stream().filter(x -> x.user.equals(me.userCode) && x.assetId.equals(id)).findFirst().orElse(null);
			if (f == null) {
				f = new Fav();
				f.user = me.userCode;
				f.assetId = id;
				f.title = a != null ? a.title : c.title;
				f.listImage = a != null ? a.listImage : c.iconImage;
				f.episodeId = p.getOrDefault("episodeId", "1");
				f.playType = p.getOrDefault("playType", a != null ? "1" : "2");
				f.createTime = now();
				favs.add(0, f);
			}
			return ok(fav(f));
		}
		case "user!favoriteList": return ok(favList(myFavs(me, p.get("resourceId")), p));
		case "user!deleteFavorite": {
			if (me == null) return err("请先登录");
			Set<String> ids = new HashSet<>(Arrays.asList(p.getOrDefault("ids", "").split(";")));
			favs.removeIf(f -> f.user.equals(me.userCode) && ("Y".equals(p.get("deleteAllFlag")) || ids.contains(f.assetId)));
			return ok(favList(myFavs(me, null), p));
		}
		case "user!deleteUserPlayHistory":
			if (me == null) return err("请先登录");
			Set<String> ids = new HashSet<>(Arrays.asList(p.getOrDefault("ids", "").split(";")));
			history.removeIf(x -> x.user.equals(me.userCode) && ("Y".equals(p.get("deleteAllFlag")) || ids.contains(x.assetId)));
			// fall through: answer what is left
		case "user!getUserPlayHistoryPage": return historyPage(me, p);
		case "resource!getResourceCommentPage": return commentPage(p);
		case "resource!createResourceComment": {
			if (me == null) return err("请先登录");
			if (p.getOrDefault("commentMsg", "").trim().isEmpty()) return err("评论内容为空");
			Comment c = new Comment();
			c.id = "c" + (++seq);
			c.resourceId = p.get("resourceId");
			c.playType = p.getOrDefault("playType", "1");
			c.userCode = me.userCode;
			c.commentMsg = p.get("commentMsg");
			c.createTime = now();
			comments.add(0, c);
			return commentPage(p);
		}
		case "resource!upvoteComment": {
			if (me == null) return err("请先登录");
			Comment c = comments.stream().filter(x -> x.id.equals(p.get("id"))).findFirst().orElse(null);
			if (c == null) return err("评论不存在");
			c.upvoters.add(me.userCode);
			return ok(m("totalUpvote", String.valueOf(c.upvoters.size()), "list", List.of()));
		}
		case "order!create": return createOrder(p, me);
		case "pay!getAliPayInfo": {
			Order o = orders.stream().filter(x -> x.orderNo.equals(p.get("orderId"))).findFirst().orElse(null);
			if (o == null || !"1".equals(o.status)) return err("订单不存在或已支付");
			String subject = o.lines.get(0).itemName, fee = money(o.amount);
			if ("1".equals(p.get("payType")))
				return ok(m("alipay", "", "tenpay", m("appId", "wxstub", "partnerId", "1900000000", "prepayId", "wx" + o.orderNo, "nonceStr", UUID.randomUUID().toString().replace("-", ""),
						"timeStamp", String.valueOf(System.currentTimeMillis() / 1000), "packageValue", "Sign=WXPay", "sign", "stub", "extData", o.type)));
			// The order string carries the fixed sign "stub", with no real RSA signature, and the
			// PayTask stub answers from nextResultStatus without checking it.
			return ok(m("alipay", m("sign", "partner=\"stub\"&out_trade_no=\"" + o.orderNo + "\"&subject=\"" + subject + "\"&total_fee=\"" + fee + "\"&sign=\"stub\"&sign_type=\"RSA\"")));
		}
		case "order!payNotify": {
			if (me == null) return err("请先登录");
			Order o = orders.stream().filter(x -> x.orderNo.equals(p.get("orderNo")) && x.userCode.equals(me.userCode)).findFirst().orElse(null);
			if (o == null) return err("订单不存在");
			if ("1".equals(o.status)) {
				o.status = "2";
				o.payTime = now();
				if ("1".equals(o.type)) {
					int days = plan(o.lines.get(0).itemId).days;
					LocalDateTime now = LocalDateTime.now(), begin = vip(me) ? me.vipEnd : now;
					if (!vip(me)) me.vipBegin = now;
					me.vipEnd = begin.plusDays(days);
					o.desc = begin.format(F) + ";" + me.vipEnd.format(F);
				}
			}
			return userInfo(me, p.get("ticket"));
		}
		case "order!getOrderInfoPage": {
			List<Object> list = new ArrayList<>();
			for (Order o : orders)
				if (me != null && o.userCode.equals(me.userCode) && (!p.containsKey("status") || o.status.equals(p.get("status")))
						&& (!p.containsKey("type") || o.type.equals(p.get("type"))))
					list.add(record(o));
			return ok(m("list", list));
		}
		default: return null;
		}
	}

	/********************************* accounts *********************************/

	Object login(Map<String, String> p) {
		String code = p.getOrDefault("userCode", ""), platform = p.getOrDefault("platform", "0");
		User u = users.get(code);
		if (!"0".equals(platform) && !p.containsKey("password") && !code.isEmpty()) {
			if (u == null) {
				u = new User();
				u.id = String.valueOf(++seq);
				u.userCode = code;
				u.password = "123456";
				u.registerDate = LocalDate.now().toString();
				users.put(code, u);
			}
			u.platform = platform;
			u.nickname = p.getOrDefault("nickname", code);
			return userInfo(u, ticket(u));
		}
		if (u == null) u = users.values().stream().filter(x -> !x.phone.isEmpty() && x.phone.equals(code)).findFirst().orElse(null);
		if (u == null || !u.password.equals(p.get("password"))) return err("用户名或密码错误");
		return userInfo(u, ticket(u));
	}

	String ticket(User u) {
		String t = "T" + UUID.randomUUID().toString().replace("-", "");
		u.tickets.add(t);
		return t;
	}

	// the logged-in user named by userCode and ticket; the guest counts as nobody
	User auth(Map<String, String> p) {
		User u = users.get(p.getOrDefault("userCode", ""));
		return u != null && !GUEST.equals(u.userCode) && u.tickets.contains(p.get("ticket")) ? u : null;
	}

	boolean checkCode(Map<String, String> p) {
		String code = smsCodes.get(p.getOrDefault("phone", ""));
		if (code == null || !code.equals(p.get("smsActCode"))) return false;
		smsCodes.remove(p.get("phone"));
		return true;
	}

	static boolean vip(User u) {
		return u.vipEnd != null && u.vipEnd.isAfter(LocalDateTime.now());
	}

	Map<String, Object> userInfo(User u, String ticket) {
		boolean vip = vip(u);
		long days = vip ? (Duration.between(LocalDateTime.now(), u.vipEnd).toHours() + 23) / 24 : 0;
		return ok(m("id", u.id, "type", vip ? "5" : "1", "userCode", u.userCode, "headPicUrl", u.headPicUrl, "nickname", u.nickname, "phone", u.phone,
				"beginTime", u.vipBegin == null ? "" : u.vipBegin.format(F), "endTime", u.vipEnd == null ? "" : u.vipEnd.format(F),
				"effectiveDays", String.valueOf(days), "platform", u.platform, "ticket", ticket, "areaName", u.areaName, "sex", u.sex,
				"registerDate", u.registerDate, "terminalType", "2", "active", true, "forbid", false));
	}

	/********************************* catalogue *********************************/

	List<Node> children(String id) {
		return data.nodes.stream().filter(n -> id.equals(n.parentId)).collect(Collectors.toList());
	}

	Node node(String id) {
		return data.nodes.stream().filter(n -> n.id.equals(id)).findFirst().orElse(null);
	}

	Asset asset(String id) {
		return data.assets.stream().filter(a -> a.id.equals(id)).findFirst().orElse(null);
	}

	Channel channel(String id) {
		return data.channels.stream().filter(c -> c.id.equals(id)).findFirst().orElse(null);
	}

	Plan plan(String id) {
		return data.plans.stream().filter(v -> v.id.equals(id) || v.code.equals(id)).findFirst().orElse(null);
	}

	Map<String, Object> resource(Node n, int pos, List<Object> programs) {
		return m("id", n.id, "layoutType", n.layoutType, "name", n.name, "layoutName", n.layoutName == null ? n.name : n.layoutName,
				"imagURL", n.imagURL, "description", "", "type", 0, "status", "1", "posNum", pos, "list", programs);
	}

	List<Object> programs(java.util.Collection<String> ids) {
		List<Object> list = new ArrayList<>();
		int i = 0;
		for (String id : ids) {
			Asset a = asset(id);
			list.add(m("id", a.id, "resourceId", a.id, "sortId", String.valueOf(++i), "playType", "1", "episodeId", "1", "listImage", a.listImage, "title", a.title));
		}
		return list;
	}

	// the programs of a node and everything under it
	void subtree(String id, Set<String> out) {
		Node n = node(id);
		if (n != null) out.addAll(n.programs);
		for (Node c : children(id)) subtree(c.id, out);
	}

	Object more(Map<String, String> p) {
		String id = p.getOrDefault("categoryId", ""), genre = p.getOrDefault("queryTypeCode", ""), year = p.getOrDefault("timesCode", "");
		Node n = node(id);
		if (n == null) return err("栏目不存在");
		Set<String> ids = new LinkedHashSet<>();
		subtree(id, ids);
		ids.removeIf(a -> !(genre.isEmpty() || genre.equals("全部") || genre.equals(asset(a).genre)) || !(year.isEmpty() || year.equals("全部") || year.equals(asset(a).year)));
		List<Object> types = new ArrayList<>(List.of(m("id", "t0", "code", "", "title", "全部"))), years = new ArrayList<>(List.of(m("id", "y0", "code", "", "title", "全部"))),
				labels = new ArrayList<>();
		data.assets.stream().map(a -> a.genre).distinct().forEach(g -> types.add(m("id", "t" + types.size(), "code", g, "title", g)));
		data.assets.stream().map(a -> a.year).distinct().sorted(Comparator.reverseOrder()).forEach(y -> years.add(m("id", "y" + years.size(), "code", y, "title", y)));
		for (Node s : children(n.parentId))
			if (!"2".equals(s.layoutType) && !"4".equals(s.layoutType)) labels.add(m("id", s.id, "code", s.id, "title", s.name));
		return ok(m("queryTypePager", m("list", types), "layoutLabelPager", m("list", labels), "timesLabelPager", m("list", years),
				"terminalResourceInfoPager", m("list", List.of(resource(n, 0, programs(ids))))));
	}

	Map<String, Object> media(Asset a) {
		return m("id", a.id, "title", a.title, "listImage", a.listImage, "playTimes", a.playTimes, "type", 0, "assetType", a.assetType, "year", a.year,
				"score", a.score, "resolution", a.resolution, "runtime", a.runtime, "maxEpisodeId", String.valueOf(a.episodes), "total", String.valueOf(a.episodes));
	}

	// one day of a channel's daily schedule, with playStatus 1 ended / 2 on air / 3 to come
	List<Map<String, Object>> epg(Channel c, LocalDate day) {
		List<Map<String, Object>> list = new ArrayList<>();
		LocalDateTime now = LocalDateTime.now();
		for (int i = 0; i < c.schedule.size(); i++) {
			LocalDateTime start = day.atTime(LocalTime.parse(c.schedule.get(i).at)),
					end = i + 1 < c.schedule.size() ? day.atTime(LocalTime.parse(c.schedule.get(i + 1).at)) : day.plusDays(1).atStartOfDay();
			list.add(m("channelId", c.id, "title", c.schedule.get(i).title, "startTime", start.format(F), "endTime", end.format(F), "status", "1",
					"playStatus", !end.isAfter(now) ? "1" : start.isAfter(now) ? "3" : "2", "imageURL", c.iconImage));
		}
		return list;
	}

	String vodUrl(Asset a, int ep, String quality) {
		return "http://HOST/vod/" + a.id + "_" + ep + quality + ".mp4";
	}

	Object play(Map<String, String> p, User me) {
		String id = p.getOrDefault("resourceId", "");
		Channel c = channel(id);
		if (c != null) {
			String base = "http://HOST/live/" + c.id, q = "";
			if ("3".equals(p.get("playType"))) {
				long start = Long.parseLong(p.getOrDefault("startTime", "0")), end = Long.parseLong(p.getOrDefault("endTime", "0"));
				if (start <= 0 || start * 1000 > System.currentTimeMillis()) return err("该节目暂不能回看");
				q = "?shifttime=" + start + "&endtime=" + end;
			}
			// Like the /vod/ URLs, these /live/ playlists are answered 404 by serve(), so no live
			// or time-shifted stream exists behind them.
			return ok(m("assetId", c.id, "episodeId", 1, "playURL", m("playURL", base + ".m3u8" + q, "playURLMid", base + "_mid.m3u8" + q,
					"playURLHigh", base + "_high.m3u8" + q, "nextURL", "", "urls", m())));
		}
		Asset a = asset(id);
		if (a == null) return err("资源不存在");
		int ep = Integer.parseInt(p.getOrDefault("episodeId", "1"));
		if (ep < 1 || ep > a.episodes) return err("剧集不存在");
		a.playTimes++;
		if (me != null) {
			history.removeIf(x -> x.user.equals(me.userCode) && x.assetId.equals(a.id));
			Hist x = new Hist();
			x.user = me.userCode;
			x.assetId = a.id;
			x.episodeId = String.valueOf(ep);
			x.time = LocalDateTime.now();
			history.add(0, x);
		}
		return ok(m("assetId", a.id, "episodeId", ep, "playURL", m("playURL", vodUrl(a, ep, ""), "playURLMid", vodUrl(a, ep, "_mid"),
				"playURLHigh", vodUrl(a, ep, "_high"), "nextURL", ep < a.episodes ? vodUrl(a, ep + 1, "") : "", "urls", m())));
	}

	/********************************* per user *********************************/

	List<Object> myFavs(User me, String resourceId) {
		List<Object> list = new ArrayList<>();
		for (Fav f : favs)
			if (me != null && f.user.equals(me.userCode) && (resourceId == null || f.assetId.equals(resourceId))) list.add(fav(f));
		return list;
	}

	Map<String, Object> fav(Fav f) {
		return favData(f.assetId, f.title, f.listImage, f.episodeId, f.playType, f.createTime);
	}

	Map<String, Object> favData(String id, String title, String image, String episodeId, String playType, String time) {
		Asset a = asset(id);
		return m("id", id, "assetId", id, "title", title, "listImage", image, "playTimes", a == null ? 0 : a.playTimes, "episodeId", episodeId,
				"playType", playType, "createTime", time);
	}

	Map<String, Object> favList(List<?> list, Map<String, String> p) {
		Map<String, Object> page = page(list, p);
		for (String k : new String[] {"curPage", "pageSize", "total", "pageCount"}) page.put(k, String.valueOf(page.get(k)));
		return page;
	}

	Map<String, Object> historyPage(User me, Map<String, String> p) {
		List<Hist> mine = me == null ? List.of() : history.stream().filter(x -> x.user.equals(me.userCode)).collect(Collectors.toList());
		if (!p.containsKey("withinDays")) {
			int top = Integer.parseInt(p.getOrDefault("topN", "100"));
			List<Object> list = mine.stream().limit(top).map(x -> { Asset a = asset(x.assetId); return favData(a.id, a.title, a.listImage, x.episodeId, "1", x.time.format(F)); })
					.collect(Collectors.toList());
			return ok(favList(list, p));
		}
		LocalDate today = LocalDate.now();
		int within = Integer.parseInt(p.get("withinDays"));
		List<Object> t = new ArrayList<>(), y = new ArrayList<>(), b = new ArrayList<>();
		for (Hist x : mine) {
			LocalDate d = x.time.toLocalDate();
			Map<String, Object> md = media(asset(x.assetId));
			if (d.equals(today)) t.add(md);
			else if (d.equals(today.minusDays(1))) y.add(md);
			else if (!d.isBefore(today.minusDays(within))) b.add(md);
		}
		return ok(m("list", List.of(m("totayPlayHist", t, "yesterdayPlayHist", y, "befor7daysPlayHist", b))));
	}

	Object commentPage(Map<String, String> p) {
		List<Object> list = new ArrayList<>();
		for (Comment c : comments)
			if (c.resourceId.equals(p.get("resourceId")) && c.playType.equals(p.getOrDefault("playType", "1"))) {
				User u = users.get(c.userCode);
				list.add(m("id", c.id, "userCode", c.userCode, "nickname", u.nickname, "headPicUrl", u.headPicUrl, "createTime", c.createTime,
						"commentMsg", c.commentMsg, "totalUpvote", String.valueOf(c.upvoters.size())));
			}
		return ok(m("total", list.size(), "list", list));
	}

	Object createOrder(Map<String, String> p, User me) {
		Map<String, Object> fail = m("ret", 1, "retInfo", "创建订单失败", "result", m("orderDetails", List.of()));
		if (me == null) {
			fail.put("retInfo", "请先登录");
			return fail;
		}
		Order o = new Order();
		o.type = p.getOrDefault("type", "2");
		// orderJson: a JSON array wrapped in quotes: read each item's fields by pattern
		for (String item : p.getOrDefault("orderJson", "").split("\\}")) {
			String itemId = field(item, "itemId"), color = field(item, "color"), count = item.replaceAll("(?s).*\"count\":\"?(\\d+).*", "$1");
			if (itemId == null) continue;
			Line l = new Line();
			l.itemId = itemId;
			l.color = color == null ? "" : color;
			l.count = count.matches("\\d+") ? Math.max(1, Integer.parseInt(count)) : 1;
			if ("1".equals(o.type)) {
				Plan v = plan(itemId);
				if (v == null) return fail;
				l.itemId = v.id;
				l.itemNo = v.code;
				l.itemName = v.name;
				l.price = new BigDecimal(v.price);
				l.count = 1;
				l.listImage = "";
				l.summaryShort = v.days + "天";
			} else {
				Map<String, String> g = data.goods.stream().filter(x -> x.get("id").equals(itemId)).findFirst().orElse(null);
				if (g == null) return fail;
				l.itemNo = "";
				l.itemName = g.get("title");
				l.price = new BigDecimal(g.get("price"));
				l.listImage = g.get("listImage").split(";")[0];
				l.summaryShort = g.get("summaryShort");
			}
			o.lines.add(l);
			o.amount = o.amount.add(l.price.multiply(BigDecimal.valueOf(l.count)));
		}
		if (o.lines.isEmpty() || ("1".equals(o.type) && o.lines.size() != 1)) return fail;
		LocalDateTime now = LocalDateTime.now();
		o.orderNo = now.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + (++seq);
		o.userCode = me.userCode;
		o.createTime = now.format(F);
		for (String k : new String[] {"consignee", "phone", "postcode", "areaName", "address", "express", "comments"})
			if (p.containsKey(k)) o.delivery.put(k, p.get(k));
		String begin = "", end = "";
		if ("1".equals(o.type)) {
			LocalDateTime b = vip(me) ? me.vipEnd : now;
			begin = b.format(F);
			end = b.plusDays(plan(o.lines.get(0).itemId).days).format(F);
			o.desc = begin + ";" + end;
		}
		orders.add(0, o);
		List<Object> details = new ArrayList<>();
		int i = 0;
		for (Line l : o.lines)
			details.add(m("id", o.orderNo + "_" + (++i), "itemId", l.itemId, "itemNo", l.itemNo, "itemName", l.itemName, "count", String.valueOf(l.count),
					"price", money(l.price), "orderNo", o.orderNo));
		return ok(m("orderNo", o.orderNo, "orderAmount", money(o.amount), "beginTime", begin, "endTime", end, "effectiveBeginTime", begin,
				"effectiveEndTime", end, "orderDetails", details));
	}

	Map<String, Object> record(Order o) {
		List<Object> details = new ArrayList<>();
		for (Line l : o.lines)
			details.add(m("activeFlag", "1", "count", l.count, "createTime", o.createTime, "goodsInfo", m("listImage", l.listImage, "title", l.itemName, "summaryShort", l.summaryShort),
					"itemId", l.itemId, "itemName", l.itemName, "itemNo", l.itemNo, "orderAmount", money(o.amount), "orderDetailDesc", o.desc, "orderNo", o.orderNo,
					"price", l.price.doubleValue(), "status", o.status, "type", o.type, "color", l.color));
		return m("id", o.orderNo, "orderAmount", money(o.amount), "status", o.status, "type", o.type, "orderDetailDesc", o.desc, "payTime", o.payTime,
				"orderDetails", details);
	}

	static String field(String item, String key) {
		Matcher mt = Pattern.compile("\"" + key + "\":\"([^\"]*)\"").matcher(item);
		return mt.find() ? mt.group(1) : null;
	}

	/********************************* helpers *********************************/

	static String now() {
		return LocalDateTime.now().format(F);
	}

	static String money(BigDecimal b) {
		return b.stripTrailingZeros().toPlainString();
	}

	// curPage (from 1) and pageSize (default 100) taken from the request
	static Map<String, Object> page(List<?> all, Map<String, String> p) {
		int size = Math.max(1, Integer.parseInt(p.getOrDefault("pageSize", "100"))), cur = Math.max(1, Integer.parseInt(p.getOrDefault("curPage", "1")));
		List<?> list = all.subList(Math.min(all.size(), (cur - 1) * size), Math.min(all.size(), cur * size));
		return m("curPage", cur, "pageSize", size, "total", all.size(), "pageCount", (all.size() + size - 1) / size, "list", list);
	}

	static Map<String, Object> ok(Object result) {
		return m("ret", 0, "retInfo", "", "result", result);
	}

	static Map<String, Object> err(String info) {
		return m("ret", 1, "retInfo", info);
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
		return map;
	}
}
