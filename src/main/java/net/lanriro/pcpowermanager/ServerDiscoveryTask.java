/*
 * Sends one encrypted UDP request, built from CommandActivity's static fields, to the configured
 * address and port, then waits up to 200 ms for a reply. A reply is dropped unless it carries the
 * server header and comes from the configured address. In ping mode the reply fills status fields
 * and posts UiUpdateRunnable to the main thread; otherwise it goes through dispatchResponse to
 * ResultTask. Failures raise a shared counter, and reaching five posts ButtonResetTask.
 */
package net.lanriro.pcpowermanager;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class ServerDiscoveryTask implements Runnable{

	String clientHeader = "PC_POWER_MANAGER_KLIENT";
	String serverHeader = "PC_POWER_MANAGER_SERVER";
	
	byte[] cryptoKey;

	DatagramSocket socket;
	
	String logTag = "PCPM";
	
	/**
	 * Static so that UiUpdateRunnable can read the flag taken from the latest ping reply.
	 */
	static String advancedAction;
	
	String serverName;
	String serverMac;

	public static ServerDiscoveryTask getInstance() {
        return ControllerHolder.controller;
    }

	/**
	 * Only the first reply that arrives while a response is awaited is delivered. The flag is
	 * cleared here, so later replies are ignored until it is set again.
	 */
	public void dispatchResponse(final String[] arrMsg){
		
		if (CommandActivity.awaitingResponse){
			
			CommandActivity.lastResponse = "";
			CommandActivity.awaitingResponse = false;
			
			new Handler(Looper.getMainLooper()).post(new ResultTask(this, arrMsg));
		}
	}

	@Override
	public void run() {

		try {
			cryptoKey = "CHANGE_ME_16BYTE".getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		Looper.prepare();

		if (CommandActivity.discoveryRunning) {

			// The plaintext is pipe-separated: the client header, then four fields that
			// concatenate as the literal text null, then the operator, two conditions, the ping
			// flag, the action and the parameter.
			try {

				// pingowanie:
				byte[] msg = ServerDiscovery.encrypt(cryptoKey, clientHeader
						+ "|"
						+ null + "|" 
						+ null + "|" 
						+ null + "|" 
						+ null + "|"
						+ CommandActivity.conditionOperator + "|"
						+ CommandActivity.primaryCondition + "|"
						+ CommandActivity.secondaryCondition + "|"
						+ CommandActivity.pingMode + "|"
						+ CommandActivity.requestAction + "|"
						+ CommandActivity.requestParameter 
			        ).getBytes("UTF-8");

				socket = new DatagramSocket();

				socket.setBroadcast(true);
				// receive blocks for at most 200 ms. A timeout throws and reaches the outer catch,
				// where it counts as a failed ping.
				socket.setSoTimeout(200);

				try {
					DatagramPacket requestPacket = 
							new DatagramPacket(msg, msg.length, InetAddress.getByName(CommandActivity.ipAddress.trim()), CommandActivity.port);

					socket.send(requestPacket);

				} catch (Exception e) {
					Log.e(logTag, "Sending packet error");
				}
				
				// Replies longer than 250 bytes are cut off. Unused buffer bytes stay zero, and
				// trim removes them before decryption.
				byte[] resultBuffer = new byte[250];
				DatagramPacket resultsPacket = new DatagramPacket(resultBuffer, resultBuffer.length);

				socket.receive(resultsPacket);

				String response = new String(resultsPacket.getData(), "UTF-8");

				response = response.trim();

				String[] arrMsg = ServerDiscovery.decrypt(cryptoKey, response).split("\\|");
				
				
				if (!arrMsg[0].equals(serverHeader) || !CommandActivity.ipAddress.trim().equals(resultsPacket.getAddress().getHostAddress())){
					
					// not an answer from the expected server: ignore it
				
				} else if (!CommandActivity.pingMode) {
					
					
					dispatchResponse(arrMsg);

				} else {

					// Reply fields used here are 1 for the MAC, 2 for the name, 3 for the advanced
					// flag, and 5, 6 and 7 for CPU load, upload and download.
					CommandActivity.cpuLoad = arrMsg[5];
					CommandActivity.uploadSpeed = arrMsg[6];
					CommandActivity.downloadSpeed = arrMsg[7];

					advancedAction = arrMsg[3];
					serverName = arrMsg[2];
					serverMac = arrMsg[1];

					new Handler(Looper.getMainLooper()).post(new UiUpdateRunnable(this));

				}
				
				socket.close();
				
			} catch (Exception e) {
				CommandActivity.failedPingCount++;
				
				// The counter goes back to 0 on reaching 5, and also whenever UiUpdateRunnable
				// runs after a successful ping.
				if (CommandActivity.failedPingCount == 5){
					CommandActivity.failedPingCount = 0;
					new Handler(Looper.getMainLooper()).post(new ButtonResetTask(this));
				}
				socket.close();
			}

		}
		
	}

}
