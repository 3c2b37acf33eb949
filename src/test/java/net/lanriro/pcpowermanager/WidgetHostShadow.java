/*
 * Replaces Robolectric's AppWidgetManager shadow, which tests opt into through @Config. A
 * provider-wide update is turned into an update of every widget id of that provider.
 */
package net.lanriro.pcpowermanager;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The widget host as Android is one: an update by provider reaches each of its widgets, which
 * Robolectric's own shadow leaves out.
 */
@Implements(AppWidgetManager.class)
public class WidgetHostShadow extends ShadowAppWidgetManager {

	@Implementation
	protected void updateAppWidget(ComponentName provider, RemoteViews views) {
		// getAppWidgetIds gives the ids created for this provider; with none, the array is empty
		// and nothing is updated.
		updateAppWidget(getAppWidgetIds(provider), views);
	}
}
