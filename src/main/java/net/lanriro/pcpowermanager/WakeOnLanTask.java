/*
 * Sends Wake-on-LAN magic packets in the background and finishes the calling activity afterwards.
 * execute receives two lists: the first holds MAC address strings and the second holds the target
 * address in its first entry. doInBackground builds one packet per MAC with parseMacAddress and
 * sends each one twice over a broadcast UDP socket to port 9. onPostExecute passes the result
 * string to finishActivity, which casts the context to an Activity and finishes it.
 */
package net.lanriro.pcpowermanager;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.List;

public class WakeOnLanTask extends AsyncTask
{
	
	/**
	 * Application context.
	 */
	private Context context;
	
	/**
	 * Socket object.
	 */
	DatagramSocket socket;
	
	/**
	 * Constructor.
	 * 
	 * @param context	The application context.
	 */
	public WakeOnLanTask(Context context)
	{
		this.context = context;
	}
	
	@Override
	protected Object doInBackground(Object... params)
	{
		// Each parameter must be a List; params[0] holds the MACs and params[1] the address.
		return sendWakeOnLanPackets((List[]) params);
	}

	/*
	 * Sends WOL packet(s).
	 */
	protected String sendWakeOnLanPackets(List... list)
	{
    	String macStr = (String) list[0].get(0);
    	Log.i("DEBUG", "wol1: " + list[0].get(0));
    	Log.i("DEBUG", "wol2: " + list[1].get(0));
    	try {
        	// Only the first MAC is compared; if it equals 00:00:00:00:00:00, no socket is opened
        	// and an empty string is returned.
        	if (macStr.equals("00:00:00:00:00:00"))
        		return "";
 
            /*
             * Create the broadcast socket.
             */
            socket = new DatagramSocket();
            // Broadcast must be enabled to send to a broadcast address; the 200 ms timeout affects
            // only receives, and none are made here.
            socket.setSoTimeout(200);
            socket.setBroadcast(true);
            
            /*
             * Generate and send WOL packets.
             */
            for (int i = 0; i < list[0].size(); i++)
            {
                byte[] macBytes = parseMacAddress((String) list[0].get(i));
                // The magic packet is 6 bytes of 0xFF followed by the MAC repeated 16 times: 6 +
                // 16 * 6 = 102 bytes.
                byte[] bytes = new byte[6 + 16 * macBytes.length];
                for (int j = 0; j < 6; j++) {
                    bytes[j] = (byte) 0xff;
                }
                // Each pass copies the 6-byte MAC at offsets 6, 12 and so on up to 96, filling
                // exactly 16 copies.
                for (int j = 6; j < bytes.length; j += macBytes.length) {
                    System.arraycopy(macBytes, 0, bytes, j, macBytes.length);
                }
                // Every MAC is sent to the same address, the first entry of the second list.
                InetAddress address = InetAddress.getByName((String) list[1].get(0));
                Log.i("DEBUG", "wol: " + list[1].get(0));
                // Port 9 is the usual Wake-on-LAN port; the packet goes out twice in case one is
                // dropped.
                DatagramPacket packet = new DatagramPacket(bytes, bytes.length, address, 9);
                socket.send(packet);
                socket.send(packet);
                System.out.println("Wake-on-LAN packet sent to: " + list[0].get(i));
            }
			
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, whether an invalid MAC, an unknown host or a send error, is printed and
            // still returns "OK"; finally closes the socket either way.
            return "OK";
        } finally {
            if (socket != null) socket.close();
        }
		return "OK";
	}
	
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}
	
	@Override
	protected void onProgressUpdate(Object... values)
	{
		updateProgress((String[]) values);
	}
	
	@Override
	protected void onPostExecute(Object result)
	{
		// The result string is not inspected; the activity is finished whether the send worked or
		// not.
		finishActivity((String) result);
	}
	
	protected void updateProgress(String... values)
	{}
	
	protected void finishActivity(String result)
	{
		// A context that is not an Activity throws ClassCastException, which is caught and
		// printed.
		try {
			((Activity) context).finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    /*
     * Converts MAC string to byte array.
     */
    private static byte[] parseMacAddress(String macStr)
    {
        byte[] bytes = new byte[6];
        // Colons and dashes both work as separators, for example "01-23-45-67-89-AB" gives six
        // parts; any other count throws IllegalArgumentException.
        String[] hex = macStr.split("(\\:|\\-)");
        if (hex.length != 6)
            throw new IllegalArgumentException("Invalid MAC address.");
        try
        {
            // Each part is parsed as hexadecimal and narrowed to a byte, so "AB" becomes 0xAB; a
            // non-hex part throws IllegalArgumentException.
            for (int i = 0; i < 6; i++)
                bytes[i] = (byte) Integer.parseInt(hex[i], 16);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid hex digit in MAC address.");
        }
        return bytes;
    }
}
