/*
 * Finds servers on the local network by UDP: each round it sends an AES-encrypted client magic
 * string to the global broadcast address and to every broadcast address of up, non-loopback
 * interfaces, then collects encrypted replies. A reply that decrypts to the server magic followed
 * by pipe-separated fields is reported to MainActivity through addIpAddress and updateServerEntry.
 * Rounds repeat while MainActivity.pollingEnabled is true, and the fields hold the last parsed
 * server. The static encrypt and decrypt pair must match the server's cipher setup.
 */
package net.lanriro.pcpowermanager;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ServerDiscovery implements Runnable {

	DatagramSocket socket;
	byte[] key;
	byte[] request;
	String clientMagic = "PC_POWER_MANAGER_KLIENT";
	String serverMagic = "PC_POWER_MANAGER_SERVER";
	/**
	 * Destination port for requests; the socket itself binds to any free local port.
	 */
	int port = 7574;
	String serverAddress;
	String serverName;
	String userName;
	String osName;
	String advancedAction;
	String macAddress;

	public ServerDiscovery() {
	}

	@SuppressLint("TrulyRandom")
	public static String encrypt(byte[] skey, String data) {
		String encrypted = null;

		try {
			IvParameterSpec ivSpec;
			ivSpec = new IvParameterSpec(skey);

			SecretKeySpec skeySpec = new SecretKeySpec(skey, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);
			byte[] encryptedData = cipher.doFinal((data.trim()).getBytes("UTF-8"));
			encrypted = Base64.encodeToString(encryptedData, Base64.NO_WRAP);

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return encrypted;
	}

	public static ServerDiscovery getInstance() {
		return ServerDiscoveryHolder.INSTANCE;
	}

	/**
	 * Reverses encrypt: Base64-decodes without line wraps, decrypts with skey as key and IV and
	 * builds a UTF-8 string; on any failure it prints the stack trace and returns null.
	 */
	public static String decrypt(byte[] skey, String encrypted) {
		String originalString = null;
		try {
			IvParameterSpec ivSpec = new IvParameterSpec(skey);
			SecretKeySpec skeySpec = new SecretKeySpec(skey, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
			byte[] original = cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
			originalString = new String(original, "UTF-8");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return originalString;
	}

	@Override
	public void run() {

		try {
			key = "CHANGE_ME_16BYTE".getBytes("UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		try {
			// The request is encrypted once per run and the same bytes are reused by every round.
			request = encrypt(key, clientMagic).getBytes("UTF-8");
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		while (MainActivity.pollingEnabled) {
			// Placeholder values reset at the start of every round.
			serverAddress = "0.0.0.0";
			serverName = "Nie znaleziono serwera";
			userName = "";
			osName = "";
			advancedAction = "";
			try {
				socket = new DatagramSocket();
				socket.setBroadcast(true);
				// The one-second receive timeout ends each round: the SocketTimeoutException from
				// receive is an IOException, caught below, which closes the socket so the outer
				// loop opens a new one and broadcasts again.
				socket.setSoTimeout(1000);
				try {
					DatagramPacket packet =
							new DatagramPacket(request,
									request.length, InetAddress.getByName(System.getProperty("pcpowermanager.broadcast", "255.255.255.255")), port);
					socket.send(packet);
				} catch (Exception e) {
					socket.close();
				}
				// Also send the request to the broadcast address of every active interface
				Enumeration<NetworkInterface> interfaces =
						NetworkInterface.getNetworkInterfaces();
				while (interfaces.hasMoreElements()) {
					NetworkInterface networkInterface = interfaces.nextElement();
					if (networkInterface.isLoopback()) {
						continue;
					}

					if (!networkInterface.isUp()) {
						continue;
					}

					for (InterfaceAddress interfaceAddress :
							networkInterface.getInterfaceAddresses()) {
						InetAddress broadcast = interfaceAddress.getBroadcast();
						// Addresses without a broadcast address, IPv6 ones included, are passed
						// over.
						if (broadcast == null) {
							continue;
						}
						try {
							DatagramPacket packet =
									new DatagramPacket(
											request,
											request.length,
											broadcast,
											port);
							socket.send(packet);
							System.out.println(broadcast.getCanonicalHostName()
									+ " "
									+ broadcast.getHostName() + " "
									+ broadcast.getHostAddress());
						} catch (Exception e) {
							socket.close();
						}
					}
				}

				// Take every reply to this request until a second passes without one
				while (MainActivity.pollingEnabled) {
					// A reply longer than 200 bytes is cut off; the string is built from the whole
					// buffer and trimmed, which strips the zero bytes left unused.
					byte[] buffer = new byte[200];
					DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
					socket.receive(packet);
					String line = new String(packet.getData(), "UTF-8");
					String response = decrypt(key, line.trim());
					// The decrypted reply splits on | into magic, name, user, OS code, advanced
					// action, a MAC field and an optional seventh field; fewer than six fields, or
					// a null from decrypt, throws and ends the round through the catch below.
					String[] parse = response.split("\\|");
					if (parse[0].equals(serverMagic)) {
						serverAddress = packet.getAddress().getHostAddress();
						serverName = parse[1];
						userName = parse[2];
						// OS code 1 gives Windows and 2 gives Linux; any other code leaves osName
						// as it was, empty at round start or the previous reply's value in this
						// round.
						if (parse[3].equals("1")) {
							osName = "Windows";
						} else if (parse[3].equals("2")) {
							osName = "Linux";
						}
						advancedAction = parse[4];
						macAddress = parse[5];
						MainActivity.addIpAddress(serverAddress);

						// A seventh field is passed on as is; without it a zeroed MAC-style text
						// is passed instead.
						if (parse.length == 7) {
							MainActivity.updateServerEntry(serverAddress, serverName,
									userName, osName, advancedAction, macAddress, parse[6]);
						} else {
							MainActivity.updateServerEntry(serverAddress, serverName,
									userName, osName, advancedAction, macAddress, "00:00:00:00:00:00");
						}
					}
				}
				// Reached only when pollingEnabled turns false between replies; the usual exit of
				// the inner loop is the receive timeout.
				socket.close();
			} catch (IOException e) {
				socket.close();
			} catch (Exception e) {
				socket.close();
			}
		}
	}
}
