/*
 * Stand-in for TuSdk's component factory TuSdkGeeV1 (see org.lasque.tusdk.core.TuSdk): the album, which
 * "picks" the device's image (TuSdk.setPickedImage), and the multi-step editor.
 */
package org.lasque.tusdk;

import org.lasque.tusdk.core.TuSdk;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.TuEditMultipleComponent;
import org.lasque.tusdk.modules.components.TuSdkComponent;

import android.app.Activity;

public class TuSdkGeeV1 {

	public static TuSdkComponent albumCommponent(Activity activity, TuSdkComponent.TuSdkComponentDelegate delegate) {
		return new TuSdkComponent(activity, delegate) {
			@Override
			public TuSdkComponent showComponent() {
				// Opens no album screen, unlike the SDK's picker: the set image file goes to
				// finish at once, or nothing when none is set.
				finish(TuSdk.pickedImage());
				return this;
			}
		};
	}

	public static TuEditMultipleComponent editMultipleCommponent(Activity activity,
			TuSdkComponent.TuSdkComponentDelegate delegate) {
		return new TuEditMultipleComponent(activity, delegate);
	}

	public static TuEditMultipleComponent editMultipleCommponent(TuFragment fragment,
			TuSdkComponent.TuSdkComponentDelegate delegate) {
		return new TuEditMultipleComponent(fragment.getActivity(), delegate);
	}
}
