/*
 * Provider for the medium home-screen widget. onEnabled and onDisabled record in shared
 * preferences whether any medium widget is placed. onUpdate builds one RemoteViews from the stored
 * widget settings and pushes it to all medium widgets. With no stored IP, the widget shows a red
 * notice and the _d icon variants, and a tap opens MainActivity flagged as empty. Otherwise each
 * of the five icons gets a PendingIntent to WidgetCommandActivity carrying its command, and a tap
 * elsewhere opens MainActivity.
 */
package net.lanriro.pcpowermanager;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.ContextCompat;
import android.widget.RemoteViews;

import java.io.UnsupportedEncodingException;

public class WidgetMedium extends AppWidgetProvider{
	
	SharedPreferences prefs;
	
	byte[] key;
	String keyId;
	
	String widgetName;
	String pin;

	String ipAddress;

	/**
	 * Targets the provider's ComponentName rather than specific widget ids, so every placed medium
	 * widget receives the same views.
	 */
	public static void updateWidget(Context context, RemoteViews remoteViews) {

		ComponentName comp_name = new ComponentName(context, WidgetMedium.class);
		AppWidgetManager appwidgetmanager = AppWidgetManager.getInstance(context);
		
		appwidgetmanager.updateAppWidget(comp_name, remoteViews);

	}
	
	/**
	 * commit writes synchronously. prefs is a field assigned at the start of each callback, so it
	 * must be set before this is called.
	 */
	private void saveBoolean(String key, boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	/**
	 * All command PendingIntents use request code 0, so only the action set here keeps them apart:
	 * PendingIntent matching ignores extras, and without distinct actions all five buttons would
	 * share one intent. With flags 0, an existing matching PendingIntent is reused unchanged.
	 */
	public PendingIntent createCommandIntent(Context context, String s) {
		Intent i = new Intent(context, WidgetCommandActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setAction(s);
		i.putExtra("action", s);
		
		final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i, 0);

		return pendingIntent;
	}
	
	@Override
	public void onDisabled(Context context) {
		
		prefs = context.getSharedPreferences("net.lanriro.pcpowermanager_preferences", Context.MODE_PRIVATE);
		
		// Android calls onDisabled when the last medium widget is removed, so the flag is set to
		// false here.
		saveBoolean("mediumIsOn", false);
		
		super.onDisabled(context);
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		
		prefs = context.getSharedPreferences("net.lanriro.pcpowermanager_preferences", Context.MODE_PRIVATE);
		
		// Android calls onEnabled when the first medium widget is placed, so the flag is set to
		// true here.
		saveBoolean("mediumIsOn", true);
	}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

			RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_medium);
			
			prefs = context.getSharedPreferences("net.lanriro.pcpowermanager_preferences", Context.MODE_PRIVATE);

			try{
				key = "CHANGE_ME_16BYTE".getBytes("UTF-8");
			}catch(UnsupportedEncodingException e){
				e.printStackTrace();
			}
			
			
			ipAddress = prefs.getString("w_ipAddress", "?");

			// "?" is the default when no IP has been saved for the widget, which marks it as not
			// configured.
			if (ipAddress.equals("?")){
				Intent intent = new Intent(context, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction("empty");
				intent.putExtra("widget_empty", true);
				// Both branches use request code 0 for MainActivity, but their actions differ, so
				// the empty and configured taps get separate PendingIntents.
				final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
				remoteViews.setTextViewText(R.id.tv_nazwa, context.getResources().getString(R.string.widget_empty));
				remoteViews.setTextColor(R.id.tv_nazwa, ContextCompat.getColor(context, R.color.red));
				remoteViews.setOnClickPendingIntent(R.id.lay_widget, pendingIntent);
				
				remoteViews.setImageViewResource(R.id.ib_hiber, R.drawable.hibernate_d);
				remoteViews.setImageViewResource(R.id.ib_shut, R.drawable.shutdown_d);
				remoteViews.setImageViewResource(R.id.ib_suspend, R.drawable.suspend_d);
				remoteViews.setImageViewResource(R.id.ib_restart, R.drawable.restart_d);
				remoteViews.setImageViewResource(R.id.ib_wol, R.drawable.wake_on_lan_d);

			}else {
				keyId = prefs.getString("w_keyId", "?");
				widgetName = prefs.getString("w_name", "?");
				// The PIN is stored under the encrypted form of the name PIN_widget, and its
				// stored value is decrypted with the same key.
				pin = ServerDiscovery.decrypt(key, prefs.getString(ServerDiscovery.encrypt(key, "PIN_widget"), ""));
				
				Intent intent = new Intent(context, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction("start");
				intent.putExtra("widget_empty", false);
				final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
				remoteViews.setOnClickPendingIntent(R.id.lay_widget, pendingIntent);

				remoteViews.setOnClickPendingIntent(R.id.ib_hiber, createCommandIntent(context, "hibernateNow"));
				remoteViews.setOnClickPendingIntent(R.id.ib_shut, createCommandIntent(context, "shutdownNow"));
				remoteViews.setOnClickPendingIntent(R.id.ib_suspend, createCommandIntent(context, "suspendNow"));
				remoteViews.setOnClickPendingIntent(R.id.ib_restart, createCommandIntent(context, "restartNow"));
				remoteViews.setOnClickPendingIntent(R.id.ib_wol, createCommandIntent(context, "wolNow"));

				remoteViews.setImageViewResource(R.id.ib_hiber, R.drawable.hibernate);
				remoteViews.setImageViewResource(R.id.ib_shut, R.drawable.shutdown);
				remoteViews.setImageViewResource(R.id.ib_suspend, R.drawable.suspend);
				remoteViews.setImageViewResource(R.id.ib_restart, R.drawable.restart);
				
				// The wake-on-LAN icon shows its _d variant when the stored MAC list equals the
				// default, but its click intent is set in both cases.
				if (prefs.getString("w_strMAClist", "00:00:00:00:00:00").equals("00:00:00:00:00:00")){
					remoteViews.setImageViewResource(R.id.ib_wol, R.drawable.wake_on_lan_d);
				}else{
					remoteViews.setImageViewResource(R.id.ib_wol, R.drawable.wake_on_lan);
				}
				
				// Names longer than 10 characters keep their first 7 plus an ellipsis, 10
				// characters in all; for example "Workstation1" becomes "Worksta...".
				if (widgetName.length() > 10){
					widgetName = widgetName.substring(0,7) + "...";
				}
				
				remoteViews.setTextViewText(R.id.tv_nazwa, widgetName + " ("+ipAddress.trim()+")");
				remoteViews.setTextColor(R.id.tv_nazwa, ContextCompat.getColor(context, R.color.green));
			}
			
			updateWidget(context, remoteViews);
		
	}

}
