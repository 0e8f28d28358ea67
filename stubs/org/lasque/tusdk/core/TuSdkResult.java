/*
 * Stand-in for TuSdk's TuSdkResult (see org.lasque.tusdk.core.TuSdk): what a component hands back.
 */
package org.lasque.tusdk.core;

import java.io.File;

import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;

import android.graphics.Bitmap;

public class TuSdkResult {
	public File imageFile;
	public Bitmap image;
	public ImageSqlInfo imageSqlInfo;

	@Override
	public String toString() {
		return "TuSdkResult[" + imageFile + "]";
	}
}
