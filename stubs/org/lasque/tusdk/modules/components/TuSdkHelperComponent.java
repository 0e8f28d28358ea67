/*
 * Stand-in for TuSdk's TuSdkHelperComponent (see org.lasque.tusdk.core.TuSdk): the activity components are
 * shown from.
 */
package org.lasque.tusdk.modules.components;

import android.app.Activity;

public class TuSdkHelperComponent {

	private final Activity activity;

	public TuSdkHelperComponent(Activity activity) {
		this.activity = activity;
	}

	public Activity activity() {
		return activity;
	}
}
