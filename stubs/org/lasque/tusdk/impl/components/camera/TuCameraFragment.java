/*
 * Stand-in for TuSdk's camera with filters (see org.lasque.tusdk.core.TuSdk). Once shown it "takes" the
 * device's photo (TuSdk.setPickedImage) and hands it to the delegate on the main thread; with none, nothing.
 */
package org.lasque.tusdk.impl.components.camera;

import java.io.File;

import org.lasque.tusdk.core.TuSdk;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;

import android.os.Handler;
import android.os.Looper;

public class TuCameraFragment extends TuFragment {

	public interface TuCameraFragmentDelegate {
		void onTuCameraFragmentCaptured(TuCameraFragment fragment, TuSdkResult result);
	}

	private TuCameraFragmentDelegate delegate;

	public void setDelegate(TuCameraFragmentDelegate delegate) {
		this.delegate = delegate;
	}

	@Override
	public void onPresented() {
		File file = TuSdk.pickedImage();
		if (file == null || delegate == null) {
			return;
		}
		final TuSdkResult result = new TuSdkResult();
		result.imageFile = file;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				delegate.onTuCameraFragmentCaptured(TuCameraFragment.this, result);
			}
		});
	}
}
