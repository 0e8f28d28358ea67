/*
 * Stand-in for the Qiniu upload client (qiniu-android-sdk 7.0.9, whose jar clashes with the app's
 * async-http): upload options (the app passes none).
 */
package com.qiniu.android.storage;

public final class UploadOptions {
}
