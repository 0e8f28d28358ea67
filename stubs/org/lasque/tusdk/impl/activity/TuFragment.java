/*
 * Stand-in for TuSdk's TuFragment (see org.lasque.tusdk.core.TuSdk): the screen a component shows; here only
 * the activity it was shown from.
 */
package org.lasque.tusdk.impl.activity;

import android.app.Activity;

public class TuFragment {

	private Activity activity;

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}
}
