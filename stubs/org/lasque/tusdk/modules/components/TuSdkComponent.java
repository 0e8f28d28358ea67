/*
 * Stand-in for TuSdk's TuSdkComponent (see org.lasque.tusdk.core.TuSdk): a component shown from an activity
 * that hands its result to the delegate on the main thread, as the SDK's screens do when they close.
 */
package org.lasque.tusdk.modules.components;

import java.io.File;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;
import org.lasque.tusdk.impl.activity.TuFragment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public abstract class TuSdkComponent {

	public interface TuSdkComponentDelegate {
		void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment);
	}

	protected final Activity activity;
	protected final TuSdkComponentDelegate delegate;

	protected TuSdkComponent(Activity activity, TuSdkComponentDelegate delegate) {
		this.activity = activity;
		this.delegate = delegate;
	}

	public abstract TuSdkComponent showComponent();

	/** Hands the image file to the delegate; with no file the component closes without a result. */
	protected void finish(File file) {
		if (file == null || delegate == null) {
			return;
		}
		final TuSdkResult result = new TuSdkResult();
		result.imageFile = file;
		result.imageSqlInfo = new ImageSqlInfo();
		result.imageSqlInfo.path = file.getAbsolutePath();
		final TuFragment fragment = new TuFragment();
		fragment.setActivity(activity);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				delegate.onComponentFinished(result, null, fragment);
			}
		});
	}
}
