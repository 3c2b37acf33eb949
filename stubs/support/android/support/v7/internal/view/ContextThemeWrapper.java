// Stand-in for the support library's internal ContextThemeWrapper (in no served version): the
// framework's ContextThemeWrapper.
package android.support.v7.internal.view;

import android.content.Context;

public class ContextThemeWrapper extends android.view.ContextThemeWrapper {

	public ContextThemeWrapper(Context base, int themeResId) {
		super(base, themeResId);
	}
}
