package com.lanvetix.note.tusdk;

import java.io.File;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.modules.components.TuSdkComponent;

/**
 * Receives the photo from BaseActivity.openCameraWithImageFiter: the file straight from the
 * camera, or, after the filter editor, the file the editor made.
 */
public abstract class MyTuCameraFragmentDelegate implements TuSdkComponent.TuSdkComponentDelegate {

	@Override
	public void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment) {
		if (result != null && error == null && result.imageFile != null) {
			imageHandle(result.imageFile);
		}
	}

	public abstract void imageHandle(File file);
}
