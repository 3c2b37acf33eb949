/*
 * Rebuilds the medium widget's views when an APPWIDGET_UPDATE broadcast arrives and pushes them
 * through WidgetMedium.updateWidget. updateViews repeats the layout logic of WidgetMedium.onUpdate
 * and stores the result in the views field, so it must run before views is pushed. The rebuild
 * happens only when the broadcast's widget id extra equals the medium provider's resource id.
 */
package net.lanriro.pcpowermanager;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.RemoteViews;

import java.io.UnsupportedEncodingException;

public class WidgetMediumIntentReceiver extends BroadcastReceiver {
	
	/**
	 * Filled by updateViews and read by onReceive; each rebuild replaces it.
	 */
	RemoteViews views;
	
	SharedPreferences prefs;
	
	byte[] key;
	String keyId;
	
	String widgetName;
	String pin;

	String ipAddress;
	
	/**
	 * Uses the same request code 0 and action scheme as WidgetMedium. The action keeps the five
	 * command intents distinct, and each one matches the provider's PendingIntent for the same
	 * command.
	 */
	public PendingIntent createCommandIntent(Context context, String s) {
		
		Intent i = new Intent(context, WidgetCommandActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setAction(s);
		i.putExtra("action", s);

		final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i, 0);

		return pendingIntent;
	}
	
	
	public void updateViews(Context context) {
		
		PendingIntent pendingIntent;

		views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_medium);
		
		prefs = context.getSharedPreferences("net.lanriro.pcpowermanager_preferences", Context.MODE_PRIVATE);
		
		try{
			key = "CHANGE_ME_16BYTE".getBytes("UTF-8");
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}

		// "?" marks a widget with no saved IP. That branch shows the red empty notice and the _d
		// icons, and a tap opens MainActivity with widget_empty set to true.
		ipAddress = prefs.getString("w_ipAddress", "?");
		
		if (ipAddress.equals("?")){
			Intent intent = new Intent(context, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction("empty");
			intent.putExtra("widget_empty", true);
			pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
			views.setTextViewText(R.id.tv_nazwa, context.getResources().getString(R.string.widget_empty));
			views.setTextColor(R.id.tv_nazwa, ContextCompat.getColor(context, R.color.red));
			views.setOnClickPendingIntent(R.id.lay_widget, pendingIntent);
			
			views.setImageViewResource(R.id.ib_hiber, R.drawable.hibernate_d);
			views.setImageViewResource(R.id.ib_shut, R.drawable.shutdown_d);
			views.setImageViewResource(R.id.ib_suspend, R.drawable.suspend_d);
			views.setImageViewResource(R.id.ib_restart, R.drawable.restart_d);
			views.setImageViewResource(R.id.ib_wol, R.drawable.wake_on_lan_d);
		}else{
			keyId = prefs.getString("w_keyId", "?");
			widgetName = prefs.getString("w_name", "?");
			// Reads the PIN from the preference named by the encrypted PIN_widget string and
			// decrypts the value with the same key.
			pin = ServerDiscovery.decrypt(key, prefs.getString(ServerDiscovery.encrypt(key, "PIN_widget"), ""));
			
			Intent intent = new Intent(context, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction("start");
			intent.putExtra("widget_empty", false);
			pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
			
			views.setOnClickPendingIntent(R.id.lay_widget, pendingIntent);
			
			views.setOnClickPendingIntent(R.id.ib_hiber, createCommandIntent(context, "hibernateNow"));
			views.setOnClickPendingIntent(R.id.ib_shut, createCommandIntent(context, "shutdownNow"));
			views.setOnClickPendingIntent(R.id.ib_suspend, createCommandIntent(context, "suspendNow"));
			views.setOnClickPendingIntent(R.id.ib_restart, createCommandIntent(context, "restartNow"));
			views.setOnClickPendingIntent(R.id.ib_wol, createCommandIntent(context, "wolNow"));
	
			views.setImageViewResource(R.id.ib_hiber, R.drawable.hibernate);
			views.setImageViewResource(R.id.ib_shut, R.drawable.shutdown);
			views.setImageViewResource(R.id.ib_suspend, R.drawable.suspend);
			views.setImageViewResource(R.id.ib_restart, R.drawable.restart);
			
			// The default MAC string means no list is stored, so the wake-on-LAN icon shows its _d
			// variant.
			if (prefs.getString("w_strMAClist", "00:00:00:00:00:00").equals("00:00:00:00:00:00")){
				views.setImageViewResource(R.id.ib_wol, R.drawable.wake_on_lan_d);
			}else{
				views.setImageViewResource(R.id.ib_wol, R.drawable.wake_on_lan);
			}

			// Long names are cut to 7 characters plus "..."; for example the 13-character
			// "OfficeDesktop" becomes "OfficeD...".
			if (widgetName.length() > 10){
				widgetName = widgetName.substring(0,7) + "...";
			}
			
			views.setTextViewText(R.id.tv_nazwa, widgetName + " ("+ipAddress.trim()+")");
			views.setTextColor(R.id.tv_nazwa, ContextCompat.getColor(context, R.color.green));
		}
		
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
		    Bundle extras = intent.getExtras();
		    if (extras != null) {
		        // getInt returns 0 when the id extra is missing, and the null check above keeps a
		        // missing bundle from being read.
		        int widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
		        // A rebuild happens only for a broadcast whose id equals the medium provider's
		        // resource id; all others are ignored.
		        if (widgetId == R.xml.widget_provider_medium) {
		        	Log.i("WIDGET", "widgetId: medium");
		        	// updateViews fills views first, and the application context is then used to
		        	// push them to every medium widget.
		        	updateViews(context);
		        	WidgetMedium.updateWidget(context.getApplicationContext(), views);
		        }
		    }
		} 
	}
}
