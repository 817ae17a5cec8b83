// Stand-in for the app's web server (Setting.WebRoot, http://www.desktop.example/), which cannot be had.
// A small HTTP server on 127.0.0.1 that answers by path, whatever host the request names: the app
// reaches it through the standard proxy properties http.proxyHost/http.proxyPort. Sign-in is a plain
// stand-in for a server on which nobody has paid yet: it starts with no account, only a test's own
// call adds one (addAccount), and changes stay in memory.
// It also stands in for Baidu's translate API (openapi.baidu.com, a third-party server), a plain
// stand-in that translates Chinese to English with a tiny word table, and for the chat robot of
// i.xiaoi.com (the translator's chat mode), a plain stand-in page at / that answers from a tiny table.
// The song and lyric search reads music.txt (files in music/); each folder of sound/ is a ring pack.
// To add an answer: write one method that takes the request's parameters and returns the reply,
// and register it in the constructor with title(path, …) for a page whose <title> carries the
// reply, soap(operation, …) for a SOAP operation of any *.asmx path, or page(path, type, …).
// Run: java -cp target/test-classes standin.WebServer [port] [data folder]
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class WebServer {
	// the newest app version code offered (GetAndroidVersion, statistics)
	public volatile String version = "2";

	private final HttpServer http;
	private final Map<String, Function<Map<String, String>, byte[]>> pages = new HashMap<>();
	private final Map<String, String> types = new HashMap<>();
	private final Map<String, Function<Map<String, String>, String>> ops = new HashMap<>();
	// user -> password, nick, e-mail, birthday, intro, sex
	private final Map<String, String[]> accounts = new LinkedHashMap<>();
	private final Set<String> mobiles = new HashSet<>();
	private final Set<String> installs = new HashSet<>();
	// title, file of music.txt
	private final List<String[]> catalogue = new ArrayList<>();
	private final List<String> packs = new ArrayList<>();

	public WebServer(int port, File dataDir) throws IOException {
		title("/Tools/Login.aspx", this::login);
		title("/Tools/GetUserInfo.aspx", this::getUserInfo);
		title("/Tools/UpdateInfomation.aspx", q -> "cmd:" + updateInfo(q.get("user"), q.get("pass"), q.get("sex"), q.get("nick"), q.get("birth"), q.get("intro")));
		title("/Tools/UpdatePassword.aspx", q -> "cmd:" + updatePassword(q.get("user"), q.get("oldpass"), q.get("newpass")));
		title("/Tools/FindPassword.aspx", q -> "cmd:" + findPassword(q.get("email")));
		title("/Tools/UpdateActiveStatus.aspx", this::activeStatus);
		soap("UserSingleLogin", this::userSingleLogin);
		soap("UpdateSystemInfo", q -> "1");
		soap("GetAndroidVersion", q -> version);
		// Baidu's translate API (a plain stand-in: a tiny word table), files the browser downloads
		page("/public/2.0/bmt/translate", "application/json; charset=utf-8", q -> translate(q.get("q"), q.get("from"), q.get("to")).getBytes(StandardCharsets.UTF_8));
		page("/files/readme.txt", "text/plain", q -> "A file from the stand-in server.\n".getBytes(StandardCharsets.UTF_8));
		page("/files/wallpaper.png", "image/png", q -> picture(480, 800));
		// song and lyric search from music.txt, the files in music/, the ring packs in sound/
		for (String line : Files.readAllLines(new File(dataDir, "music.txt").toPath(), StandardCharsets.UTF_8))
			if (!line.trim().isEmpty() && !line.startsWith("#"))
				catalogue.add(line.split("\\|"));
		title("/Tools/SongSearch.aspx", q -> search(q, ".mp3"));
		title("/Tools/LrcSearch.aspx", q -> search(q, ".lrc"));
		for (File f : new File(dataDir, "music").listFiles())
			page("/Tools/music/" + f.getName(), f.getName().endsWith(".lrc") ? "text/plain; charset=utf-8" : "audio/mpeg", q -> read(f));
		for (File pack : new File(dataDir, "sound").listFiles()) {
			packs.add(pack.getName());
			page("/Tools/sound/" + pack.getName() + ".zip", "application/zip", q -> zip(pack));
		}
		page("/Tools/SoundList.aspx", "text/html; charset=utf-8", this::soundList);
		// pictures to pick as an app icon or a window background (tapping one titles the page cmd:<url>)
		page("/Tools/IconSearch.aspx", "text/html; charset=utf-8", q -> pick(q, "/files/icon.png"));
		page("/Tools/AppBgSearch.aspx", "text/html; charset=utf-8", q -> pick(q, "/files/wallpaper.png"));
		page("/files/icon.png", "image/png", q -> picture(96, 96));
		// the weather of both weather hosts (SideBarWeather, SideBarTheme)
		title("/Tools/GetWeather.aspx", this::weather);
		// the chat robot of http://i.xiaoi.com/ (LanguageMaster's chat mode)
		page("/", "text/html; charset=utf-8", q -> ROBOT.getBytes(StandardCharsets.UTF_8));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::answer);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		WebServer s = new WebServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				new File(args.length > 1 ? args[1] : "stubs/server"));
		System.out.println("stand-in web server on 127.0.0.1:" + s.port());
	}

	// an account, for a test's own call (sex must not be empty: it ends the GetUserInfo reply)
	public void addAccount(String user, String pass, String nick, String email, String birthday, String intro, String sex) {
		accounts.put(user, new String[] { pass, nick, email, birthday, intro, sex });
	}

	// ---- registration of answers ----

	private void page(String path, String type, Function<Map<String, String>, byte[]> answer) {
		pages.put(path, answer);
		types.put(path, type);
	}

	// a page whose <title> is the reply ("cmd:…")
	public void title(String path, Function<Map<String, String>, String> answer) {
		page(path, "text/html; charset=utf-8", q -> ("<html><head><title>" + esc(answer.apply(q))
				+ "</title></head><body></body></html>").getBytes(StandardCharsets.UTF_8));
	}

	// a SOAP 1.1 operation; the answer is the XML content of <opResult>
	private void soap(String operation, Function<Map<String, String>, String> answer) {
		ops.put(operation, answer);
	}

	// ---- the answers ----

	// 1 ok, 2 no such user, 3 wrong password (password in Base64)
	private String status(String user, String pass) {
		String[] a = accounts.get(user);
		return a == null ? "2" : a[0].equals(decode(pass)) ? "1" : "3";
	}

	// status|nick; the nick is empty for a wrong login
	private String login(Map<String, String> q) {
		String user = q.get("user"), status = status(user, q.get("pass"));
		String nick = status.equals("1") ? accounts.get(user)[1] : "";
		return "cmd:" + status + "|" + nick;
	}

	// a .NET DataSet with table ds (LoginStatus, NickName); an empty column is left out
	private String userSingleLogin(Map<String, String> q) {
		String user = q.get("UserName"), status = status(user, q.get("Password"));
		String nick = status.equals("1") ? accounts.get(user)[1] : "";
		return "<xs:schema id=\"NewDataSet\" xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"><xs:element name=\"NewDataSet\"/></xs:schema>"
				+ "<diffgr:diffgram xmlns:diffgr=\"urn:schemas-microsoft-com:xml-diffgram-v1\"><NewDataSet xmlns=\"\"><ds>"
				+ "<LoginStatus>" + status + "</LoginStatus>" + (nick.isEmpty() ? "" : "<NickName>" + esc(nick) + "</NickName>")
				+ "</ds></NewDataSet></diffgr:diffgram>";
	}

	// nick|1|birthday|intro|sex (sex, the last field, is never empty); "0" for a wrong login
	private String getUserInfo(Map<String, String> q) {
		if (!status(q.get("user"), q.get("pass")).equals("1"))
			return "cmd:0";
		String[] a = accounts.get(q.get("user"));
		return "cmd:" + a[1] + "|1|" + a[3] + "|" + a[4] + "|" + a[5];
	}

	private String updateInfo(String user, String pass, String sex, String nick, String birthday, String intro) {
		if (!status(user, pass).equals("1") || sex.isEmpty())
			return "0";
		String[] a = accounts.get(user);
		a[1] = nick;
		a[3] = birthday;
		a[4] = intro;
		a[5] = sex;
		return "1";
	}

	private String updatePassword(String user, String oldPass, String newPass) {
		if (!status(user, oldPass).equals("1") || decode(newPass).isEmpty())
			return "0";
		accounts.get(user)[0] = decode(newPass);
		return "1";
	}

	// 1 the password goes to that e-mail (no mail is sent by the stand-in), 2 no account has it
	private String findPassword(String email) {
		for (String[] a : accounts.values())
			if (a[2].equalsIgnoreCase(email))
				return "1";
		return "2";
	}

	// online users|downloads|installs|0|0|paying users|version: phones seen, phones that sent their system, no payers
	private String activeStatus(Map<String, String> q) {
		return "cmd:" + mobiles.size() + "|" + installs.size() + "|" + installs.size() + "|0|0|0|" + version;
	}

	// Baidu translate stand-in: Chinese to English by a tiny word table, longest words first; other
	// characters stay as they are. The reply has Baidu's form: {"from","to","trans_result":[{"src","dst"}]}
	private static final String[][] WORDS = { { "早上好", "good morning" }, { "你好", "hello" }, { "世界", "world" },
			{ "谢谢", "thank you" }, { "再见", "goodbye" }, { "朋友", "friend" }, { "今天", "today" },
			{ "天气", "weather" }, { "喜欢", "like" }, { "我", "I" }, { "你", "you" }, { "爱", "love" },
			{ "很", "very" }, { "好", "good" }, { "，", "," }, { "。", "." }, { "？", "?" }, { "！", "!" } };

	private String translate(String text, String from, String to) {
		StringBuilder dst = new StringBuilder();
		for (int i = 0; i < text.length();) {
			String[] hit = null;
			for (String[] w : WORDS)
				if (hit == null && text.startsWith(w[0], i))
					hit = w;
			if (hit == null) {
				dst.append(text.charAt(i++));
				continue;
			}
			if (dst.length() > 0 && Character.isLetter(hit[1].charAt(0)) && dst.charAt(dst.length() - 1) != ' ')
				dst.append(' ');
			dst.append(hit[1]);
			i += hit[0].length();
		}
		return "{\"from\":\"" + from + "\",\"to\":\"" + to + "\",\"trans_result\":[{\"src\":\"" + json(text)
				+ "\",\"dst\":\"" + json(dst.toString()) + "\"}]}";
	}

	private static String json(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	// a plain PNG of that size
	private static byte[] picture(int width, int height) {
		try {
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	// cmd:<url> of the first catalogue file of that type whose title contains the name (n: Base64 of its GBK bytes)
	private String search(Map<String, String> q, String type) {
		String name = new String(Base64.getDecoder().decode(q.getOrDefault("n", "")), Charset.forName("GBK")).toLowerCase();
		for (String[] c : catalogue)
			if (c[1].endsWith(type) && c[0].toLowerCase().contains(name))
				return "cmd:http://" + q.get("Host") + "/Tools/music/" + c[1];
		return "Not found";
	}

	// a page offering a picture: tapping it puts "cmd:<its url>" in the title, which the app's picker reads
	private byte[] pick(Map<String, String> q, String path) {
		String url = "http://" + q.get("Host") + path;
		return ("<html><head><title>Pictures</title></head><body><img src=\"" + url + "\" onclick=\"document.title='cmd:"
				+ url + "'\"></body></html>").getBytes(StandardCharsets.UTF_8);
	}

	// The robot page: LanguageMaster types into inputArea, clicks inputButtonDiv and reads the text after
	// the last robotContent"> of outputArea; the answer is the first entry of the table that the question holds.
	private static final String ROBOT = "<html><head><meta charset=\"utf-8\"><title>xiaoi</title></head><body>"
			+ "<textarea id=\"inputArea\"></textarea><div id=\"inputButtonDiv\" onclick=\"reply()\">Send</div><div id=\"outputArea\"></div>"
			+ "<script>var answers = [['你好', '你好，我是小i，很高兴和你聊天。'], ['hello', 'Hello, I am the robot.'], ['名字', '我叫小i。'],"
			+ " ['天气', '今天天气不错，适合出门。'], ['谢谢', '不客气。'], ['再见', '再见，欢迎再来聊天。']];\n"
			+ "function line(cls, text) { var d = document.createElement('div'); d.className = cls; d.textContent = text; return d; }\n"
			+ "function reply() { var q = document.getElementById('inputArea').value, a = '小i还不会回答：' + q;\n"
			+ " for (var i = 0; i < answers.length; i++) if (q.toLowerCase().indexOf(answers[i][0]) != -1) { a = answers[i][1]; break; }\n"
			+ " var out = document.getElementById('outputArea'); out.appendChild(line('userContent', q)); out.appendChild(line('robotContent', a)); }"
			+ "</script></body></html>";

	// the ring packs: links to /Tools/sound/<pack>.zip, which the browser downloads and unpacks
	private byte[] soundList(Map<String, String> q) {
		StringBuilder html = new StringBuilder("<html><head><title>Rings</title></head><body>");
		for (String pack : packs)
			html.append("<a href=\"/Tools/sound/").append(pack).append(".zip\">").append(esc(pack)).append("</a><br>");
		return html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
	}

	// the files of a sound/ folder (alarm.mp3, alarm_HH.mp3) as one zip
	private static byte[] zip(File dir) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			for (File f : dir.listFiles()) {
				zip.putNextEntry(new ZipEntry(f.getName()));
				zip.write(read(f));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	private static byte[] read(File f) {
		try {
			return Files.readAllBytes(f.toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	// ---- weather: a plain stand-in for a weather provider ----

	private static final String[] STATES = { "Sunny", "Cloudy", "Light rain", "Showers", "Fog", "Snow" };
	private static final String[] WINDS = { "North wind 3-4", "East wind 2-3", "South wind 1-2", "West wind 4-5", "Calm" };

	// today, tomorrow and the day after, each "week,url,state,wind,high~low,flag", worked out from the
	// city and the date; "try=N|" goes back first when asked; no city gives no days
	private String weather(Map<String, String> q) {
		String city = q.getOrDefault("city", ""), tryType = q.get("try");
		String head = tryType == null ? "cmd:" : "cmd:try=" + tryType;
		if (city.isEmpty())
			return tryType == null ? "cmd:0" : head;
		String[] flags = { "Today", "NextToday", "AfterToday" };
		StringBuilder days = new StringBuilder();
		LocalDate day = LocalDate.now();
		for (int i = 0; i < 3; i++, day = day.plusDays(1)) {
			int h = (city + day).hashCode() & 0x7fffffff;
			String state = STATES[h % STATES.length];
			int high = state.equals("Snow") ? h % 5 - 3 : 8 + h % 22, low = high - 3 - h / 7 % 8;
			days.append(i == 0 && tryType == null ? "" : "|").append(day.format(DateTimeFormatter.ofPattern("EEE M/d", Locale.ENGLISH)))
					.append(",http://weather.example/Tools/GetWeather.aspx?city=").append(URLEncoder.encode(city, StandardCharsets.UTF_8))
					.append(",").append(state).append(",").append(WINDS[h / 3 % WINDS.length]).append(",").append(high).append("~").append(low)
					.append(",").append(flags[i]);
		}
		return head + days;
	}

	// ---- HTTP ----

	private void answer(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			byte[] body;
			String type;
			if (path.endsWith(".asmx") && ex.getRequestMethod().equals("POST")) {
				String op = ex.getRequestHeaders().getFirst("SOAPAction").replace("\"", "");
				op = op.substring(op.lastIndexOf('/') + 1);
				q = soapParameters(ex.getRequestBody());
				if (!ops.containsKey(op)) {
					send(ex, 404, "text/plain", ("no operation " + op).getBytes(StandardCharsets.UTF_8));
					return;
				}
				seen(q.get("MobileNum"), op.equals("UpdateSystemInfo") ? q.get("SystemInfo") : null);
				type = "text/xml; charset=utf-8";
				body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
						+ "<" + op + "Response xmlns=\"http://tempuri.org/\"><" + op + "Result>" + ops.get(op).apply(q) + "</" + op + "Result></"
						+ op + "Response></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
			} else if (pages.containsKey(path)) {
				seen(q.get("mobile"), q.get("sysinfo"));
				q.put("Host", ex.getRequestHeaders().getFirst("Host"));
				type = types.get(path);
				body = pages.get(path).apply(q);
			} else {
				send(ex, 404, "text/plain", ("no page " + path).getBytes(StandardCharsets.UTF_8));
				return;
			}
			send(ex, 200, type, body);
		} catch (Exception e) {
			send(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private void seen(String mobile, String sysinfo) {
		if (mobile != null) {
			mobiles.add(mobile);
			if (sysinfo != null)
				installs.add(mobile);
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0)
				q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
		return q;
	}

	// the children of the operation element in the SOAP body, by local name
	private static Map<String, String> soapParameters(InputStream in) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Element body = (Element) f.newDocumentBuilder().parse(in).getDocumentElement()
				.getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0);
		Map<String, String> q = new HashMap<>();
		for (Node op = body.getFirstChild(); op != null; op = op.getNextSibling())
			if (op instanceof Element)
				for (Node p = op.getFirstChild(); p != null; p = p.getNextSibling())
					if (p instanceof Element)
						q.put(p.getLocalName(), p.getTextContent());
		return q;
	}

	private static String decode(String base64) {
		try {
			return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
		} catch (RuntimeException e) {
			return "";
		}
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
