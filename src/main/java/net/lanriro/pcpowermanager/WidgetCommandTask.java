package net.lanriro.pcpowermanager;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Sends one encrypted UDP command for the widget and turns the reply into a toast; the state lives
 * on the activity.
 */
public class WidgetCommandTask extends AsyncTask
{
	
	/**
	 * Parent class.
	 */
	final WidgetCommandActivity activity;
	
	/**
	 * Socket object.
	 */
	DatagramSocket socket;
	
	/**
	 * Field: default client app name, used for server authentication.
	 */
	String clientName = "PC_POWER_MANAGER_KLIENT";
	
	/**
	 * Field: server app name, used for server authentication.
	 */
	String serverName = "PC_POWER_MANAGER_SERVER";
	
    /**
     * Field: tag for application debug errors (used for Logcat).
     */
    String logTag = "PCPM";
	
	/**
	 * Constructor.
	 * 
	 * @param activity	The parent class.
	 * @param context	The application context.
	 */
	public WidgetCommandTask(WidgetCommandActivity activity, Context context)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	protected Object doInBackground(Object... params)
	{
		return sendCommandRequest((String[]) params);
	}

	/*
	 * Sends the command request, then listens for the response.
	 */
	protected String[] sendCommandRequest(String... params)
	{

		/*
		 * Step 1: set the encryption key.
		 */
		try
		{
			activity.keyBytes = "CHANGE_ME_16BYTE".getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e1)
		{
			e1.printStackTrace();
		}
		
		/*
		 * Step 2A: declare variable for the UDP datagram.
		 */
		byte[] buffer;
		
		/*
		 * Step 2B: declare variable for request result.
		 */
		String[] resultArray = null;
		
		/*
		 * Step 2C: declare variable for storing number of tries for sending UDP packet.
		 */
		int tries = 0;
		
		/*
		 * Step 3: send the packet and verify the server response; a matching response,
		 * an I/O error or too many tries ends the loop.
		 */
		while (activity.sending) {
	    	// Marks a request in progress; showResult clears it, and onPreExecute will not enable
	    	// sending while it is set.
	    	activity.requestRunning = true;
	    	tries++;
	    	// At most five sends; the sixth pass ends with the error result.
	    	if (tries > 5) {
	    		activity.sending = false;
	    		socket.close();
	    		// showResult reads index 4, so error results keep five fields with "error" there.
	    		resultArray = new String[] {"-1", "-1", "-1", "-1", "error"};
	    		break;
	    	}
		
			/*
			 * Step 3A: prepare message for sending via UDP.
			 */
			try
			{
				// Null objects concatenate as "null":
				// "PC_POWER_MANAGER_KLIENT|null|null|null|null||" + params[0] + "|" + pin +
				// "|false|cancel|" is encrypted.
				buffer = ServerDiscovery.encrypt(activity.keyBytes, clientName + "|" + null + "|" + null + "|" + null + "|" + null + "|" + "|" + params[0] + "|" + activity.pin + "|" + false + "|" + "cancel" + "|").getBytes("UTF-8");
			}
			catch (Exception e2)
			{
				e2.printStackTrace();
				return new String[] {"-1", "-1", "-1", "-1", "error"};
			}
			
			/*
			 * Step 3B: initialize datagram socket.
			 */
	    	try
	        {
	    		socket = new DatagramSocket();
	    		socket.setBroadcast(true);
			    // receive waits at most 200 ms; a timeout is an IOException and ends the loop, so
			    // only a non-matching reply leads to another send.
			    socket.setSoTimeout(200);
			
		    	/*
		    	 * Step 3C: send the packet to the server IP.
		    	 */
		    	try
				{
					DatagramPacket packet = new DatagramPacket(buffer, buffer.length, InetAddress.getByName(activity.ipAddress.trim()), activity.port);
					socket.send(packet);
		    	}
		    	catch (Exception e1)
		    	{
		    		socket.close();
		    		e1.printStackTrace();
		    		Log.e(logTag, "Sending packet error");
		    		return new String[] {"-1", "-1", "-1", "-1", "error"};
		    	}
		    	
		    	/*
				 * Step 3D: make datagram packet for the reply from server.
				 */
		        byte[] message = new byte[250];
		        // Replies over 250 bytes are cut off; the whole buffer is decoded, and trim
		        // removes the zero-filled tail.
		        DatagramPacket p = new DatagramPacket(message,message.length);
		        String receivedData;
		        
		        /*
		         * Step 3E: Receive data packet from server.
		         */
		        socket.receive(p);
				
				/*
				 * Step 3F: Decrypt and String-ify the reply message.
				 */
				receivedData = new String(p.getData(),"UTF-8").trim();
				receivedData = ServerDiscovery.decrypt(activity.keyBytes, receivedData);
				
		        /*
		         * Step 3G: Parse the result data - split it into array by |.
		         */
				String[] responseArray = receivedData.split("\\|");
				
			    /*
			     * Step 3H: Verify server response; on a match keep it as the result and stop the loop.
			     */
				if (responseArray[0].equals(serverName) && activity.ipAddress.trim().equals(p.getAddress().getHostAddress()))
				{
			        // Reached only when the first field is serverName and the sender address text
			        // equals the trimmed ipAddress; clearing sending ends the loop.
			        activity.sending = false;
			        resultArray = responseArray;
				}
			    socket.close();
			    // Without a match, sending stays true and the loop sends again.
			    continue;
	        }
	        catch (IOException e)
	        {
	        	// Any I/O failure, including a receive timeout, stops retrying.
	        	activity.sending = false;
	            e.printStackTrace();
	            socket.close();
	            resultArray = new String[] {"-1", "-1", "-1", "-1", "error"};
	        }
	        break;
		}

		/*
		 * Step 4A: Return result array (with status code for toast message).
		 */
		return resultArray;
	}
		
	/*
	 * Processes result and shows toast result message to the user.
	 */
	protected void showResult(String[] resultArray)
	{
		activity.requestRunning = false;
		// null means no request was sent; no toast is shown, but the activity still finishes.
		if (resultArray != null) {
	        // Index 4 is the status code; anything besides these two codes shows the failure
	        // toast.
	        if (resultArray[4].equals("polecenie wykonano"))
	        	Toast.makeText(activity.activityContext.getApplicationContext(), activity.activityContext.getResources().getString(R.string.polecenie_wykonano), Toast.LENGTH_SHORT).show();
	        else if (resultArray[4].equals("bledny_pin"))
	        	Toast.makeText(activity.activityContext.getApplicationContext(), activity.activityContext.getResources().getString(R.string.bledny_pin), Toast.LENGTH_SHORT).show();
	        else
	        	Toast.makeText(activity.activityContext.getApplicationContext(), activity.activityContext.getResources().getString(R.string.polecenia_nie_wykonano), Toast.LENGTH_SHORT).show();
		}
		// activityContext must be an Activity; a failed cast is only logged.
		try {
			((Activity) activity.activityContext).finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	protected void onPostExecute(Object result)
	{
		showResult((String[]) result);
	}
	
	@Override
	protected void onPreExecute()
	{
		
		try {
			// Runs on the UI thread before doInBackground; the key is needed to read the encrypted
			// preference below.
			activity.keyBytes = "CHANGE_ME_16BYTE".getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
    	/*
    	 * Step 1: Read the widget settings from the SharedPreferences.
    	 */
	    activity.keyId = activity.prefs.getString("w_keyId", "?");
	    activity.widgetName = activity.prefs.getString("w_name", "?");
	    // The value is stored under the encrypted form of "PIN_widget" and is decrypted here.
	    activity.pin = activity.decrypt(activity.keyBytes, activity.prefs.getString(activity.encrypt(activity.keyBytes, "PIN_widget"), ""));
	    // Missing preferences fall back to defaults; the port falls back to 9.
	    activity.port = activity.prefs.getInt("w_portNo", 9);
	    activity.ipAddress = activity.prefs.getString("w_ipAddress", "?");
	    activity.macList = activity.prefs.getString("w_strMAClist", "00:00:00:00:00:00");
	    
	    // allow sending only if no request is already running
	    if (activity.requestRunning)
	    	activity.sending = false;
	    else
	    	activity.sending = true;
	}
}
