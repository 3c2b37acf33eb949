// Stand-in for the support library's AppCompatActivity (served only as an AAR): hands on to the
// framework's own action bar, so its activity needs a theme without one.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {

	public void setSupportActionBar(Toolbar toolbar) {
		setActionBar(toolbar);
	}

	/**
	 * Returns the framework ActionBar, unlike the support library, whose getSupportActionBar
	 * returns its own android.support.v7.app.ActionBar.
	 */
	public ActionBar getSupportActionBar() {
		return getActionBar();
	}
}
