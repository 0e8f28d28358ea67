/*
 * Stand-in for TuSdk's TuSdkHelperComponent (see org.lasque.tusdk.core.TuSdk): shows a fragment from an activity.
 */
package org.lasque.tusdk.modules.components;

import org.lasque.tusdk.impl.activity.TuFragment;

import android.app.Activity;

public class TuSdkHelperComponent {

	private final Activity activity;

	public TuSdkHelperComponent(Activity activity) {
		this.activity = activity;
	}

	public Activity activity() {
		return activity;
	}

	public void presentModalNavigationActivity(TuFragment fragment, boolean filpModal) {
		fragment.setActivity(activity);
		fragment.onPresented();
	}
}
