/*
 * Stand-in for TuSdk's camera options (see org.lasque.tusdk.core.TuSdk): makes the camera fragment.
 */
package org.lasque.tusdk.impl.components.camera;

public class TuCameraOption {
	public TuCameraFragment fragment() {
		return new TuCameraFragment();
	}
}
