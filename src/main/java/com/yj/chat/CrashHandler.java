/*
 * Uncaught-exception handler that is installed once through the getInstance singleton and init. On
 * a crash it writes a log file under the app's files directory: the first line holds the app
 * version, the Android release and the model, and the stack trace follows. It then passes the
 * exception on to the handler that was installed before it.
 */
package com.yj.chat;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes the stack trace of an uncaught exception to a file in the app's BUG folder
 * (files/BUG/crash-<time>.log), then hands the exception on to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	private static CrashHandler instance;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/**
	 * init must be called before any crash, because uncaughtException uses the context stored
	 * here.
	 */
	public void init(Context context) {
		this.context = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// This guard stops a second init from saving this handler as its own predecessor, which
		// would make uncaughtException call itself without end.
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			File dir = new File(context.getFilesDir(), Constants.BUG_DIR);
			dir.mkdirs();
			// The name has one-second resolution, and FileWriter overwrites, so two crashes within
			// the same second share one file.
			String time = new SimpleDateFormat("yyyy-MM-dd-HHmmss").format(new Date());
			PrintWriter pw = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")));
			pw.println("version " + GlobalData.APP_VERSION + ", android " + android.os.Build.VERSION.RELEASE
					+ ", " + android.os.Build.MODEL);
			ex.printStackTrace(pw);
			pw.close();
		} catch (Exception e) {
			Log.e(TAG, "crash log not written", e);
		}
		// The previous handler is called even when writing the log fails. A null predecessor means
		// the exception ends here.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
