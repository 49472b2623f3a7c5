// Stand-in for the account server that ServerCon reaches over TCP, and for the REST endpoint that
// GitHubClient posts purchases to. Written from the app's callers; it grants no licence.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.UUID;

import constants.FilterTypes;
import constants.ProductTypes;
import constants.SubscriptionStatus;
import constants.SubscriptionTypes;
import lib.DataLibrary;
import packet.DataPacket;
import packet.TimeSettingDTO;
import tcp.TCPProcessor;

/**
 * Accounts, sessions and the account's PCs with their parental settings, reports and the phone's
 * location, all in memory. The PCs and their reports come from pcs.txt beside this class. One
 * request and one reply per connection, framed by TCPProcessor. start() also points the app here
 * through the system properties server.host, server.port and purchase.url.
 */
public class AccountServer {

	private static final String PURCHASE_PATH = "/phone/rest/inApp/";

	/** A PC this server commands, as pcs.txt describes it. */
	private static class Pc {
		long id, installed;
		int product, subscription;
		String name, key, email, phone;
		final List<long[]> scans = new ArrayList<>(); // time, total, infected, deleted, quarantined
		final List<Found> threats = new ArrayList<>(), blocks = new ArrayList<>();
	}

	/**
	 * A threat found by the scan at time (file, threat name), or a URL blocked at time (name = the
	 * URL, categories = FilterTypes bits).
	 */
	private static class Found {
		long time, categories;
		String file, name;
	}

	/** One PC's parental settings as one account set them. */
	private static class Settings {
		int status; // ParentalControlStatus bits
		long modified, categories;
		final Map<Long, String> black = new LinkedHashMap<>(), white = new LinkedHashMap<>();
		final Map<Long, byte[]> times = new LinkedHashMap<>(); // 13-byte TimeSettingDTO records
	}

	private static class Account {
		String password, name;
		long lid;
		final List<long[]> numbers = new ArrayList<>(); // verified: id, country code, number, time
		final Map<Long, Settings> settings = new HashMap<>(); // by PC id
		String[] location; // latitude, longitude, time
	}

	private final Map<Long, Pc> pcs;
	private final Map<String, Account> accounts = new HashMap<>();
	private final Map<String, Account> sessions = new HashMap<>();
	private final Map<String, Long> appIds = new HashMap<>();
	private long nextId = 1;
	/** Each purchase posted to the REST endpoint (form-encoded), in order; none is accepted. */
	public final List<String> purchases = new java.util.concurrent.CopyOnWriteArrayList<>();

	private final ServerSocket socket;
	private final HttpServer http;
	public final int port;
	public final String purchaseUrl, paymentUrl;

	/** Listens on the loopback port (0 = any free one); the REST stand-in takes any free port. */
	public static AccountServer start(int port) throws IOException {
		return new AccountServer(port);
	}

	public static void main(String[] args) throws Exception {
		AccountServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 3033); // ServerCon's default
		System.out.println("Account server on port " + server.port + "; point the app here with -Dserver.host="
				+ System.getProperty("server.host") + " -Dserver.port=" + server.port + " -Dpurchase.url="
				+ server.purchaseUrl);
		Thread.currentThread().join(); // serves until the process is stopped
	}

	private AccountServer(int port) throws IOException {
		pcs = load(System.currentTimeMillis());
		InetAddress loopback = InetAddress.getLoopbackAddress();
		socket = new ServerSocket(port, 50, loopback);
		this.port = socket.getLocalPort();

		http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
		http.createContext(PURCHASE_PATH + "purchase", e -> {
			purchases.add(new String(e.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)); // kept, refused
			answer(e, "application/json", "{\"error\":1,\"message\":\"No purchase is accepted here\"}");
		});
		http.createContext("/", e -> answer(e, "text/html", "<html><body>No licence is sold here.</body></html>"));
		http.start();
		String web = "http://" + loopback.getHostAddress() + ":" + http.getAddress().getPort();
		purchaseUrl = web + PURCHASE_PATH;
		paymentUrl = web + "/payment";

		Thread acceptor = new Thread(this::accept, "account-server");
		acceptor.setDaemon(true);
		acceptor.start();
		System.setProperty("server.host", loopback.getHostAddress());
		System.setProperty("server.port", String.valueOf(this.port));
		System.setProperty("purchase.url", purchaseUrl);
	}

	public void stop() throws IOException {
		http.stop(0);
		socket.close();
	}

	private void accept() {
		while (!socket.isClosed()) {
			try {
				Socket client = socket.accept();
				Thread t = new Thread(() -> serve(client), "account-server-client");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed by stop(), or a failed accept: the loop condition decides
			}
		}
	}

	private void serve(Socket client) {
		try (Socket s = client) {
			s.setSoTimeout(60 * 1000);
			DataPacket request = TCPProcessor.receive(s.getInputStream());
			DataPacket reply;
			try {
				reply = handle(request);
			} catch (RuntimeException e) {
				reply = error(1); // UNKNOWN: a request without the tags its type needs
			}
			TCPProcessor.send(s.getOutputStream(), reply);
		} catch (Exception e) {
			// the client went away or sent no packet: nothing to answer
		}
	}

	private synchronized DataPacket handle(DataPacket in) {
		switch (in.getMessageType()) {
		case 53:
			return register(in);
		case 21:
			return login(in);
		case 32: { // one app id per device and push token
			DataPacket out = reply(4128);
			out.setLongLong(6, appIds.computeIfAbsent(in.getString(257) + " " + in.getString(5), k -> nextId++));
			return out;
		}
		}
		Account account = sessions.get(in.getString(1));
		if (account == null)
			return error(68); // SESSION_EXPIRED
		switch (in.getMessageType()) {
		case 22:
			sessions.remove(in.getString(1));
			return reply(4118);
		case 23:
			return users();
		case 33:
			return summary();
		case 41:
			account.location = new String[] { in.getString(2328), in.getString(2327), "" + in.getLongLong(1284) };
			return reply(4137);
		case 51: // no key is ever accepted; a key the account's PCs already have is named as such
			for (Pc pc : pcs.values())
				if (pc.key.equalsIgnoreCase(in.getString(256)))
					return error(85); // ALREADY_ADDED_TO_ACCOUNT
			return error(16); // INVALID_PRODUCT_KEY
		case 56: // no licence is moved
			return error(pcs.containsKey(in.getLongLong(263)) ? 32 : 4145); // INVALID_DEREGISTER_REQUEST, INVALID_USER_ID
		case 18: case 7: case 8: case 19: case 17: case 34: case 35: case 36:
			return forPc(account, in);
		}
		return error(6); // INVALID_MESSAGE_TYPE
	}

	/** A request about one of the account's PCs, named at tag 263. */
	private DataPacket forPc(Account account, DataPacket in) {
		Long pcId = in.getLongLong(263);
		Settings s = account.settings.get(pcId);
		if (s == null)
			return error(4145); // INVALID_USER_ID
		Pc pc = pcs.get(pcId);
		switch (in.getMessageType()) {
		case 18:
			return settings(4113, s);
		case 7: { // service type 0 is the mode (bit 0), 1-4 the settings (bits 1-4)
			int bit = 1 << in.getInt(1792);
			s.status = in.getInt(1793) != 0 ? s.status | bit : s.status & ~bit;
			changed(s);
			return settings(4105, s);
		}
		case 8:
			s.categories = in.getLongLong(1797);
			changed(s);
			return reply(4112);
		case 19: // list type 1 is the white list, 2 the black list
			return list(in, in.getInt(1537) == 1 ? s.white : s.black, s);
		case 17:
			return times(in, s);
		case 34:
			return scans(pc, in.getLongLong(2319));
		case 35:
			return blocks(pc, in.getLongLong(2324));
		default: // 36
			return threats(pc, in.getLongLong(1284));
		}
	}

	private DataPacket register(DataPacket in) {
		String loginId = in.getString(2306);
		if (accounts.containsKey(loginId))
			return reply(4150);
		Account a = new Account();
		a.password = in.getString(2307);
		a.name = in.getString(2338);
		a.lid = nextId++;
		for (Long id : pcs.keySet()) {
			Settings s = new Settings();
			s.modified = System.currentTimeMillis();
			a.settings.put(id, s);
		}
		accounts.put(loginId, a);
		DataPacket out = reply(4149);
		out.setLongLong(2312, a.lid);
		return out;
	}

	private DataPacket login(DataPacket in) {
		Account a = accounts.get(in.getString(2306));
		if (a == null || !a.password.equals(in.getString(2307)))
			return error(66); // INCORRECT_LOGIN_DETAILS
		if ("1".equals(in.getString(279))) // phone auth succeeded: the number is verified
			verify(a, in.getString(4096), in.getString(265));
		String session = UUID.randomUUID().toString();
		sessions.put(session, a);

		StringJoiner numbers = new StringJoiner(",", "[", "]");
		for (long[] n : a.numbers)
			numbers.add("{\"numberId\":" + n[0] + ",\"countryCode\":" + n[1] + ",\"number\":" + n[2]
					+ ",\"timestamp\":" + n[3] + ",\"status\":1}");
		DataPacket out = reply(4117);
		out.setString(1, session);
		out.setLongLong(2312, a.lid);
		out.setString(2338, a.name);
		out.setString(4097, numbers.toString());
		out.setLongLong(4106, 0); // feature mask: no feature is granted
		out.setLongLong(4107, 0); // the licence expires at no time in the future
		out.setString(4108, paymentUrl);
		return out;
	}

	private void verify(Account a, String countryCode, String mobile) {
		try {
			long code = Long.parseLong(countryCode), number = Long.parseLong(mobile);
			for (long[] n : a.numbers)
				if (n[1] == code && n[2] == number)
					return;
			a.numbers.add(new long[] { nextId++, code, number, System.currentTimeMillis() });
		} catch (NumberFormatException e) {
			// not a number the app could read back: nothing is stored
		}
	}

	private DataPacket users() {
		int n = pcs.size(), i = 0;
		byte[] ids = new byte[n * 8], installed = new byte[n * 8], validity = new byte[n * 2];
		byte[] products = new byte[n], status = new byte[n], subscriptions = new byte[n];
		StringJoiner names = new StringJoiner(","), keys = new StringJoiner(","), emails = new StringJoiner(","),
				phones = new StringJoiner(",");
		for (Pc pc : pcs.values()) {
			DataLibrary.setLongLong(ids, i * 8, pc.id);
			DataLibrary.setLongLong(installed, i * 8, pc.installed);
			products[i] = (byte) pc.product;
			status[i] = SubscriptionStatus.EXPIRED; // and 0 days of validity left
			subscriptions[i] = (byte) pc.subscription;
			names.add(pc.name);
			keys.add(pc.key);
			emails.add(pc.email);
			phones.add(pc.phone);
			i++;
		}
		DataPacket out = reply(4119);
		out.setByteArray(263, ids);
		out.setString(2308, names.toString());
		out.setByteArray(258, products);
		out.setByteArray(1793, status);
		out.setString(256, keys.toString());
		out.setByteArray(512, installed);
		out.setByteArray(513, validity);
		out.setString(264, emails.toString());
		out.setString(265, phones.toString());
		out.setByteArray(272, subscriptions);
		return out;
	}

	private static void changed(Settings s) {
		s.modified = Math.max(System.currentTimeMillis(), s.modified + 1);
	}

	private static DataPacket settings(int type, Settings s) {
		byte[] times = new byte[s.times.size() * (4 + TimeSettingDTO.PACKET_LENGTH)];
		int offset = 0;
		for (Map.Entry<Long, byte[]> e : s.times.entrySet()) {
			DataLibrary.setLong(times, offset, e.getKey());
			System.arraycopy(e.getValue(), 0, times, offset + 4, TimeSettingDTO.PACKET_LENGTH);
			offset += 4 + TimeSettingDTO.PACKET_LENGTH;
		}
		DataPacket out = reply(type);
		out.setInt(1793, s.status);
		out.setLongLong(1796, s.modified);
		out.setLongLong(8, s.categories);
		out.setString(9, idsAndUrls(s.black));
		out.setString(16, idsAndUrls(s.white));
		out.setByteArray(17, times);
		return out;
	}

	/** A list as the app keeps it: "id1,id2@url1,url2", or "" when empty. */
	private static String idsAndUrls(Map<Long, String> list) {
		if (list.isEmpty())
			return "";
		StringJoiner ids = new StringJoiner(","), urls = new StringJoiner(",");
		list.forEach((id, url) -> {
			ids.add(String.valueOf(id));
			urls.add(url);
		});
		return ids + "@" + urls;
	}

	private DataPacket list(DataPacket in, Map<Long, String> list, Settings s) {
		DataPacket out = reply(4114);
		String url = in.getString(1808);
		if (url != null) {
			long id = nextId++;
			list.put(id, url);
			out.setString(1811, String.valueOf(id));
		} else {
			for (String id : in.getString(1810).split(","))
				list.remove(Long.valueOf(id.trim()));
			out.setString(1813, "1");
		}
		changed(s);
		return out;
	}

	private DataPacket times(DataPacket in, Settings s) {
		DataPacket out = reply(4115);
		byte[] add = in.getByteArray(1808);
		if (add != null) {
			int n = add.length / TimeSettingDTO.PACKET_LENGTH;
			byte[] ids = new byte[n * 4];
			for (int i = 0; i < n; i++) {
				long id = nextId++;
				int from = i * TimeSettingDTO.PACKET_LENGTH;
				s.times.put(id, Arrays.copyOfRange(add, from, from + TimeSettingDTO.PACKET_LENGTH));
				DataLibrary.setLong(ids, i * 4, id);
			}
			out.setByteArray(1811, ids);
		} else {
			byte[] delete = in.getByteArray(1810);
			for (int i = 0; i + 4 <= delete.length; i += 4)
				s.times.remove(DataLibrary.fourByteToLong(delete, i));
			out.setString(1813, "1");
		}
		changed(s);
		return out;
	}

	private DataPacket summary() {
		int[] tags = { 263, 2318, 2319, 2320, 2321, 2322, 2323, 2324 };
		byte[][] columns = new byte[tags.length][pcs.size() * 8];
		int i = 0;
		for (Pc pc : pcs.values()) {
			// id, total scanned, last scan, infected, deleted, quarantined, blocked, last block
			long[] row = { pc.id, 0, 0, 0, 0, 0, pc.blocks.size(), 0 };
			for (long[] scan : pc.scans) {
				row[1] += scan[1];
				row[2] = Math.max(row[2], scan[0]);
				row[3] += scan[2];
				row[4] += scan[3];
				row[5] += scan[4];
			}
			for (Found block : pc.blocks)
				row[7] = Math.max(row[7], block.time);
			for (int t = 0; t < tags.length; t++)
				DataLibrary.setLongLong(columns[t], i * 8, row[t]);
			i++;
		}
		DataPacket out = reply(4129);
		for (int t = 0; t < tags.length; t++)
			out.setByteArray(tags[t], columns[t]);
		return out;
	}

	/** The PC's scans after the given time, as 18-byte UserScanDTO records. */
	private static DataPacket scans(Pc pc, long since) {
		List<long[]> recent = new ArrayList<>();
		for (long[] scan : pc.scans)
			if (scan[0] > since)
				recent.add(scan);
		byte[] records = new byte[recent.size() * 18];
		for (int i = 0; i < recent.size(); i++) {
			long[] scan = recent.get(i);
			DataLibrary.setLongLong(records, i * 18, scan[0]);
			DataLibrary.setLong(records, i * 18 + 8, scan[1]);
			DataLibrary.setInt(records, i * 18 + 12, (int) scan[2]);
			DataLibrary.setInt(records, i * 18 + 14, (int) scan[3]);
			DataLibrary.setInt(records, i * 18 + 16, (int) scan[4]);
		}
		DataPacket out = reply(4130);
		out.setByteArray(1285, records);
		return out;
	}

	/** The URLs blocked on the PC after the given time, with their categories and times. */
	private static DataPacket blocks(Pc pc, long since) {
		List<Found> recent = new ArrayList<>();
		for (Found block : pc.blocks)
			if (block.time > since)
				recent.add(block);
		StringJoiner urls = new StringJoiner(",");
		byte[] categories = new byte[recent.size() * 8], times = new byte[recent.size() * 8];
		for (int i = 0; i < recent.size(); i++) {
			DataLibrary.setLongLong(times, i * 8, recent.get(i).time);
			DataLibrary.setLongLong(categories, i * 8, recent.get(i).categories);
			urls.add(recent.get(i).name);
		}
		DataPacket out = reply(4131);
		out.setString(1536, urls.toString());
		out.setByteArray(1537, categories);
		out.setByteArray(1284, times);
		return out;
	}

	/** The threats found by the PC's scan at the given time; no tags when it found none. */
	private static DataPacket threats(Pc pc, long scanTime) {
		StringJoiner files = new StringJoiner(","), names = new StringJoiner(",");
		for (Found threat : pc.threats)
			if (threat.time == scanTime) {
				files.add(threat.file);
				names.add(threat.name);
			}
		DataPacket out = reply(4132);
		if (files.length() > 0) {
			out.setString(2325, files.toString());
			out.setString(2326, names.toString());
		}
		return out;
	}

	private static DataPacket reply(int type) {
		DataPacket out = new DataPacket();
		out.setMessageType(type);
		return out;
	}

	private static DataPacket error(int code) {
		DataPacket out = reply(4096);
		out.setInt(0, code);
		return out;
	}

	private static void answer(HttpExchange exchange, String type, String body) throws IOException {
		exchange.getRequestBody().readAllBytes();
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Reads pcs.txt; its times are hours before now. */
	private static Map<Long, Pc> load(long now) throws IOException {
		Map<Long, Pc> pcs = new LinkedHashMap<>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				AccountServer.class.getResourceAsStream("pcs.txt"), StandardCharsets.UTF_8))) {
			for (String line; (line = reader.readLine()) != null;) {
				if (line.isBlank() || line.startsWith("#"))
					continue;
				String[] f = line.trim().split("\\s*\\|\\s*");
				if (f[0].equals("pc")) {
					Pc pc = new Pc();
					pc.id = Long.parseLong(f[1]);
					pc.name = f[2];
					pc.product = indexOf(ProductTypes.products, f[3]);
					pc.key = f[4];
					pc.installed = now - Long.parseLong(f[5]) * 3600 * 1000;
					pc.email = f[6];
					pc.phone = f[7];
					pc.subscription = indexOf(SubscriptionTypes.subscriptions, f[8]);
					pcs.put(pc.id, pc);
					continue;
				}
				Pc pc = pcs.get(Long.parseLong(f[1]));
				long time = now - Long.parseLong(f[2]) * 3600 * 1000;
				Found found = new Found();
				found.time = time;
				switch (f[0]) {
				case "scan":
					pc.scans.add(new long[] { time, Long.parseLong(f[3]), Long.parseLong(f[4]), Long.parseLong(f[5]),
							Long.parseLong(f[6]) });
					break;
				case "threat":
					found.file = f[3];
					found.name = f[4];
					pc.threats.add(found);
					break;
				case "url":
					for (String category : f[3].split("\\+"))
						found.categories |= FilterTypes.value[indexOf(FilterTypes.catagory, category)];
					found.name = f[4];
					pc.blocks.add(found);
					break;
				default:
					throw new IOException("pcs.txt: unknown line " + line);
				}
			}
		}
		return pcs;
	}

	private static int indexOf(String[] names, String name) {
		int i = Arrays.asList(names).indexOf(name);
		if (i < 0)
			throw new IllegalArgumentException("pcs.txt: unknown name " + name);
		return i;
	}
}
