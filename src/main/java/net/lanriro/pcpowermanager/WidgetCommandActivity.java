/*
 * Handles a press on a widget button. It reads the command from the launching intent, shows a
 * countdown dialog that cannot be dismissed by tapping outside, and starts DelayedCommandThread.
 * sendCommand then runs either a wake-on-LAN task or a WidgetCommandTask on the shared thread
 * pool. A wake-on-LAN press with no stored MAC list only shows a toast and finishes. encrypt and
 * decrypt use AES/CBC with PKCS5 padding and Base64 text without line breaks.
 */
package net.lanriro.pcpowermanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.internal.view.ContextThemeWrapper;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class WidgetCommandActivity extends Activity {
	
	String command = "";

	Context activityContext;
	
	/**
	 * Set back to false each time the delay dialog is shown; the dialog's cancel listener is given
	 * this activity.
	 */
	boolean cancelled;
	
	SharedPreferences prefs;
	
	AlertDialog delayDialog;

	String commandLabel = "";
	
	/**
	 * Length of the countdown in ms. With a 1000 ms tick, the timer ticks about once a second for
	 * four seconds.
	 */
	long delayMillis = 4000;
	
	CountDownTimer countDownTimer;
	
	String ipAddress;
	String macList;
	String widgetName;
	String keyId;
	
	boolean requestRunning = false;
	boolean sending;
	
	String pin = "";
	String actionLabel = "";
	
	boolean enabled = true;
	boolean running = false;

	byte[] keyBytes;
	
	int port;
	

	/**
	 * Trims the text, encrypts its UTF-8 bytes and returns them as Base64 without line wrapping.
	 * On any exception the error is printed and an empty string is returned, so callers must treat
	 * an empty result as a failure.
	 */
	public String encrypt(byte[] keyBytes, String plainText) {

		 
		String base64_encrypted_data = "";
		try {	
			
			final IvParameterSpec iv = new IvParameterSpec(keyBytes);
		    final SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
		    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
		    cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);
		    byte[] encrypted_data = cipher.doFinal(plainText.trim().getBytes("UTF-8"));  
	        
	        base64_encrypted_data = Base64.encodeToString(encrypted_data, Base64.NO_WRAP);
	        
		} catch (Exception e) {
			e.printStackTrace();
		}
		
        return base64_encrypted_data;
    }
	
	public void handleCommand(){

		boolean sendingWol = command.equals("wolNow");

		// Only the first entry of the stored MAC list is checked, and the default string stands
		// for "no list stored".
		String firstMac = CommandActivity.splitMacList(prefs.getString("w_strMAClist", "00:00:00:00:00:00")).get(0);

		// Wake-on-LAN with no stored MAC shows the new_version toast and finishes without a
		// countdown. Every other case goes to the delay dialog, including other commands when no
		// MAC is stored.
		if (firstMac.equals("00:00:00:00:00:00") & sendingWol){
			Toast.makeText(activityContext, activityContext.getResources().getString(R.string.new_version), Toast.LENGTH_LONG).show();
			// activityContext is this activity, assigned in onCreate, so the cast holds.
			try{
				((Activity) activityContext).finish();
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		else{
			showDelayDialog(activityContext);
			// The dialog and the timer are already in place when the thread that receives this
			// activity starts.
			DelayedCommandThread thread = new DelayedCommandThread(this);
	        thread.start();
		}
	}
	
	public void showDelayDialog(Context context) {
		

		cancelled = false;
		
		ContextThemeWrapper ad_context;
		
		// Uses the Holo theme from Honeycomb on and the older dialog theme before it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			ad_context = new ContextThemeWrapper(this, android.R.style.Theme_Holo);
		} else {
			ad_context = new ContextThemeWrapper(this, android.R.style.Theme_Dialog);
		}
		
		// Because the dialog is not cancelable, Back and outside taps cannot close it; the
		// negative button is the only way to cancel.
		delayDialog = new AlertDialog.Builder(ad_context)
		.setTitle(R.string.delay_dialog_title)
		.setMessage(getApplicationContext().getResources().getString(R.string.delay_dialog_body))
		.setNegativeButton(getApplicationContext().getResources().getString(R.string.cancel), new CancelClickListener(this))
		.setCancelable(false)
		.setIcon(R.drawable.logo_key)
		.show();
		
		// wolNow uses index 5, so index 4 of the action array is never used here. An unknown
		// command leaves actionLabel unchanged, which is empty by default.
		final String[] arrActions = activityContext.getResources().getStringArray(R.array.sp_action);
		
		if (command.equals("shutdownNow")){
			actionLabel = arrActions[0];
		}else if (command.equals("restartNow")){
			actionLabel = arrActions[1];
		}else if (command.equals("suspendNow")){
			actionLabel = arrActions[2];
		}else if (command.equals("hibernateNow")){
			actionLabel = arrActions[3];
		}else if (command.equals("wolNow")){
			actionLabel = arrActions[5];
		}
		
		// The timer holds this activity and starts at once; its handle is kept in countDownTimer.
		countDownTimer = new DelayCountdownTimer(this, delayMillis, 1000).start();	
		
	}
	
	/**
	 * Reverses encrypt when given the same key bytes: it decodes the Base64, decrypts, and reads
	 * the result as UTF-8. On bad Base64, a wrong key or bad padding it prints the error and
	 * returns an empty string.
	 */
	public String decrypt(byte[] keyBytes, String encodedEncrypted) {
		
        String decrypted = "";
        try {

    	    final IvParameterSpec iv = new IvParameterSpec(keyBytes);
    	    final SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
    	    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
    	    cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);        

    	    byte[] encrypted = Base64.decode(encodedEncrypted, Base64.NO_WRAP);
            decrypted = new String(cipher.doFinal(encrypted), "UTF-8");

        } catch (Exception e){
        	e.printStackTrace();
        }
        
        return decrypted;
    }
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.i("DEBUG action intent", getIntent().getAction());
		
		Bundle extras = getIntent().getExtras();
		
		// With no extras, command stays empty and handleCommand treats it like any command other
		// than wake-on-LAN.
		if (extras != null){
			command = extras.getString("action");
		}
		
		// The transparent window leaves only the dialog visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		activityContext = this;
		
		// This is the same preference file the widget providers read, so the w_ keys they check
		// are the ones read here.
		prefs = getSharedPreferences("net.lanriro.pcpowermanager_preferences", Context.MODE_PRIVATE);
		
		handleCommand();
		
	}
	
	/**
	 * Runs the work for command on AsyncTask's thread pool, so it runs alongside other tasks
	 * instead of waiting on the serial executor.
	 */
	public void sendCommand(){ 
		
		Log.i("DEBUG", "sendCommand");
		
		if (command.equals("wolNow")){

			WakeOnLanTask wakeOnLanTask = new WakeOnLanTask(this);
			
			// The wake-on-LAN task receives two lists: the split MAC list, and a one-element list
			// holding the widget's IP, which is "?" if none is stored.
			List<String> arr_ips_widget = new ArrayList<String>();			
			arr_ips_widget.add(prefs.getString("w_ipAddress", "?"));
			
			wakeOnLanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new List[] {CommandActivity.splitMacList(prefs.getString("w_strMAClist", "?")), arr_ips_widget});
		}else{

			WidgetCommandTask commandTask = new WidgetCommandTask(this, this);
			
			commandTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {command});
		}
	}

}
