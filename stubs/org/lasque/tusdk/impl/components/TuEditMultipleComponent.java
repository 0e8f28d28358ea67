/*
 * Stand-in for TuSdk's multi-step image editor (see org.lasque.tusdk.core.TuSdk). The renderer isn't rebuilt:
 * the edited image is the image given, handed back as a file.
 */
package org.lasque.tusdk.impl.components;

import java.io.File;
import java.io.FileOutputStream;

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
		File file = tempFile;
		if (file == null && imageSqlInfo != null && imageSqlInfo.path != null) {
			file = new File(imageSqlInfo.path);
		}
		if (file == null && image != null) {
			try {
				file = File.createTempFile("tusdk", ".jpg", activity.getCacheDir());
				FileOutputStream out = new FileOutputStream(file);
				image.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
			} catch (Exception e) {
				file = null;
			}
		}
		finish(file);
		return this;
	}
}
