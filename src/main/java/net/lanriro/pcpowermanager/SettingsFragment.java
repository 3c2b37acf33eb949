/*
 * Preference screen that loads the settings layout, takes over the host activity's toolbar as its
 * action bar with logo, white title, up navigation and a back icon, and hooks the website and
 * keyWebsite preferences to listeners that open market pages through openMarket.
 */
package net.lanriro.pcpowermanager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

public class SettingsFragment extends PreferenceFragment {

	Context context;

	/**
	 * The no-argument constructor is the one the framework uses when it recreates the fragment;
	 * context is then filled in by onCreate.
	 */
	public SettingsFragment() {
	}

	public SettingsFragment(Context context) {
		this.context = context;
	}

	/**
	 * Opens the market details page for packageName in a new task; if no app handles the market
	 * URI, the exception is caught and a short market_missing toast shows instead.
	 */
	public void openMarket(String packageName) {
		try {
			Intent intent =
					new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(context,
					context.getResources().getString(R.string.market_missing), Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces any constructor-supplied context with the host activity, so openMarket works
		// after recreation too.
		context = getActivity();
		addPreferencesFromResource(R.layout.settings);

		// The host must be an AppCompatActivity whose layout holds a Toolbar with id toolbar;
		// otherwise the cast or the toolbar calls throw.
		Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
		((AppCompatActivity) this.getActivity()).setSupportActionBar(toolbar);
		toolbar.setLogo(R.drawable.settings);
		toolbar.setTitleTextColor(ContextCompat
				.getColor(context, R.color.white));

		((AppCompatActivity) this.getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		((AppCompatActivity) this.getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
		toolbar.setNavigationIcon(R.drawable.back_icon);

		// Keys must match the settings XML, since findPreference returns null for a missing key.
		findPreference("website").setOnPreferenceClickListener(new WebsitePreferenceListener(this));

		findPreference("keyWebsite").setOnPreferenceClickListener(new KeyWebsitePreferenceListener(
				this));
	}
}
