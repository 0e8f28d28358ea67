/*
 * Stand-in for TuSdk's multi-step image editor (see org.lasque.tusdk.core.TuSdk). The renderer isn't
 * rebuilt: the edited image is the image file given (setTempFilePath, else the album's), handed back as it
 * is.
 */
package org.lasque.tusdk.impl.components;

import java.io.File;

import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;
import org.lasque.tusdk.modules.components.TuSdkComponent;

import android.app.Activity;
import android.graphics.Bitmap;

public class TuEditMultipleComponent extends TuSdkComponent {

	private final TuEditMultipleComponentOption option = new TuEditMultipleComponentOption();
	private Bitmap image;
	private ImageSqlInfo imageSqlInfo;
	private File tempFile;
	private boolean autoDismiss;

	public TuEditMultipleComponent(Activity activity, TuSdkComponentDelegate delegate) {
		super(activity, delegate);
	}

	public TuEditMultipleComponentOption componentOption() {
		return option;
	}

	public TuEditMultipleComponent setImage(Bitmap image) {
		this.image = image;
		return this;
	}

	public TuEditMultipleComponent setImageSqlInfo(ImageSqlInfo info) {
		this.imageSqlInfo = info;
		return this;
	}

	public TuEditMultipleComponent setTempFilePath(File file) {
		this.tempFile = file;
		return this;
	}

	public TuEditMultipleComponent setAutoDismissWhenCompleted(boolean dismiss) {
		this.autoDismiss = dismiss;
		return this;
	}

	@Override
	public TuEditMultipleComponent showComponent() {
		finish(tempFile != null ? tempFile : imageSqlInfo != null ? new File(imageSqlInfo.path) : null);
		return this;
	}
}
