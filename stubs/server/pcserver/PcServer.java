// Stand-in for the PC-side server program of the PC Power Manager app, used by the tests
// and by the README's start command. It speaks the app's encrypted UDP protocol, but it does
// not command the PC: it only prints (and records) each command it would carry out.
package pcserver;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PcServer {
	static final String CLIENT = "PC_POWER_MANAGER_KLIENT", SERVER = "PC_POWER_MANAGER_SERVER";
	static final byte[] KEY = "CHANGE_ME_16BYTE".getBytes(StandardCharsets.UTF_8); // key and IV

	final String bindAddress, name, user, os, pin, mac, macList;
	final int port;
	public final List<String> commands = new CopyOnWriteArrayList<>();
	public final List<String> magicPackets = new CopyOnWriteArrayList<>();
	public volatile String armed;
	public volatile String lastStats;

	private DatagramSocket bound, wildcard, wol;
	private volatile boolean closed;
	private final AtomicLong sent = new AtomicLong(), received = new AtomicLong();
	private volatile long upKbs, downKbs;

	public PcServer(String bindAddress, int port, String name, String user, String os, String pin, String mac, String macList) {
		this.bindAddress = bindAddress; this.port = port; this.name = name; this.user = user;
		this.os = os; this.pin = pin; this.mac = mac; this.macList = macList;
	}

	/** Binds bindAddress:port (replies), 0.0.0.0:port (broadcasts) and bindAddress:9 (Wake-on-LAN). */
	public PcServer start() throws IOException {
		try {
			InetAddress addr = InetAddress.getByName(bindAddress);
			bound = bind(new InetSocketAddress(addr, port));
			if (!addr.isAnyLocalAddress()) wildcard = bind(new InetSocketAddress(port)); // else bound already gets broadcasts
			wol = bind(new InetSocketAddress(addr, 9));
		} catch (IOException e) {
			close();
			throw e;
		}
		thread(() -> serve(bound));
		if (wildcard != null) thread(() -> serve(wildcard));
		thread(this::serveWol);
		thread(this::measure);
		return this;
	}

	public void close() {
		closed = true;
		for (DatagramSocket s : new DatagramSocket[] {bound, wildcard, wol})
			if (s != null) s.close();
	}

	static DatagramSocket bind(InetSocketAddress a) throws IOException {
		DatagramSocket s = new DatagramSocket(null);
		s.setReuseAddress(true);
		s.bind(a);
		return s;
	}

	static void thread(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}

	void log(String s) { System.out.println("[" + name + " " + bindAddress + "] " + s); }

	// Receives app messages on one socket; every reply goes out through the bound socket.
	void serve(DatagramSocket s) {
		byte[] buf = new byte[2048];
		while (!closed) {
			DatagramPacket p = new DatagramPacket(buf, buf.length);
			try { s.receive(p); } catch (IOException e) { return; }
			received.addAndGet(p.getLength());
			String msg = decrypt(new String(buf, 0, p.getLength(), StandardCharsets.UTF_8));
			String reply = msg == null ? null : handle(msg);
			if (reply != null) send(reply, p.getSocketAddress());
		}
	}

	void send(String reply, SocketAddress to) {
		byte[] b = encrypt(reply).getBytes(StandardCharsets.UTF_8);
		try {
			bound.send(new DatagramPacket(b, b.length, to));
			sent.addAndGet(b.length);
		} catch (IOException e) { /* closed or unreachable: drop */ }
	}

	synchronized String handle(String msg) {
		String armedFlag = String.valueOf(armed != null);
		if (msg.equals(CLIENT)) // discovery
			return SERVER + "|" + name + "|" + user + "|" + os + "|" + armedFlag + "|" + mac + (macList != null ? "|" + macList : "");
		if (!msg.startsWith(CLIENT + "|")) return null;
		String[] f = msg.split("\\|", -1);
		String f5 = field(f, 5), f6 = field(f, 6), f7 = field(f, 7), f8 = field(f, 8), f9 = field(f, 9), f10 = field(f, 10);
		if (f8.equals("true")) { // ping: nothing carried out
			lastStats = stats();
			return SERVER + "|" + mac + "|" + name + "|" + armedFlag + "||" + lastStats;
		}
		String result = "polecenie wykonano";
		if (!f7.equals(pin)) {
			result = "bledny_pin";
			log("wrong PIN, ignored: " + f6);
		} else if (f9.equals("cancel")) {
			log("cancel" + (armed != null ? ": " + armed : " (nothing armed)"));
			armed = null;
			if (!f6.isEmpty()) {
				commands.add(f6);
				log("command: " + f6);
			}
		} else {
			armed = f5 + "|" + f6 + "|" + f9 + "|" + f10;
			log("armed: " + armed);
		}
		return SERVER + "|" + mac + "|" + name + "|" + (armed != null) + "|" + result + "|" + stats();
	}

	static String field(String[] f, int i) { return i < f.length ? f[i] : ""; }

	// "cpu|upload|download": CPU load in percent, this server's own traffic in KB/s.
	String stats() {
		long cpu = -1;
		var os = ManagementFactory.getOperatingSystemMXBean();
		if (os instanceof com.sun.management.OperatingSystemMXBean sun) cpu = Math.round(sun.getCpuLoad() * 100);
		if (cpu < 0) cpu = Math.round(os.getSystemLoadAverage() * 100 / os.getAvailableProcessors());
		return Math.min(100, Math.max(0, cpu)) + "|" + upKbs + "|" + downKbs;
	}

	// Once a second, turns the byte counters into KB/s over the last second.
	void measure() {
		long s0 = sent.get(), r0 = received.get();
		while (!closed) {
			try { Thread.sleep(1000); } catch (InterruptedException e) { return; }
			long s1 = sent.get(), r1 = received.get();
			upKbs = (s1 - s0) / 1024;
			downKbs = (r1 - r0) / 1024;
			s0 = s1; r0 = r1;
		}
	}

	// Wake-on-LAN: 6 x 0xFF, then the same 6-byte MAC 16 times.
	void serveWol() {
		byte[] b = new byte[1024];
		while (!closed) {
			DatagramPacket p = new DatagramPacket(b, b.length);
			try { wol.receive(p); } catch (IOException e) { return; }
			received.addAndGet(p.getLength());
			if (p.getLength() != 102) continue;
			boolean ok = true;
			for (int i = 0; i < 102 && ok; i++) ok = b[i] == (i < 6 ? (byte) 0xFF : b[6 + i % 6]);
			if (!ok) continue;
			StringBuilder m = new StringBuilder();
			for (int i = 6; i < 12; i++) m.append(i > 6 ? ":" : "").append(String.format("%02X", b[i]));
			magicPackets.add(m.toString());
			log("magic packet: " + m);
		}
	}

	static Cipher cipher(int mode) throws Exception {
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(KEY));
		return c;
	}

	public static String encrypt(String text) {
		try {
			return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) { throw new IllegalStateException(e); }
	}

	/** Returns the plain text, or null if the payload is not a valid encrypted message. */
	public static String decrypt(String payload) {
		try {
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(payload.trim())), StandardCharsets.UTF_8);
		} catch (Exception e) { return null; }
	}

	public static void main(String[] args) throws Exception {
		Map<String, String> o = new HashMap<>(Map.of("--bind", "127.0.0.2", "--port", "7574", "--name", "PC",
			"--user", "user", "--os", "1", "--pin", "1234", "--mac", "00:11:22:33:44:55"));
		for (int i = 0; i + 1 < args.length; i += 2) o.put(args[i], args[i + 1]);
		PcServer s = new PcServer(o.get("--bind"), Integer.parseInt(o.get("--port")), o.get("--name"), o.get("--user"),
			o.get("--os"), o.get("--pin"), o.get("--mac"), o.get("--macs")).start();
		s.log("listening on " + s.bindAddress + ":" + s.port + " (broadcasts on 0.0.0.0:" + s.port + ", Wake-on-LAN on port 9)");
		Thread.currentThread().join(); // until killed
	}
}
