package com.lanvetix.note.reference;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Puts the countries and regions database that ships in the assets (countries.db) into the app's
 * databases folder, replacing the copy an older version left there.
 */
public class ReCountriesDB {

	public static final String DB_NAME = "countries.db";
	private final Context context;

	public ReCountriesDB(Context context) {
		this.context = context;
	}

	/** Copies the database; true when it is in place. */
	public boolean copy() {
		File out = context.getDatabasePath(DB_NAME);
		out.getParentFile().mkdirs();
		InputStream in = null;
		OutputStream os = null;
		try {
			in = context.getAssets().open(DB_NAME);
			os = new FileOutputStream(out);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				os.write(buf, 0, n);
			}
			return true;
		} catch (IOException e) {
			out.delete();
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
			}
		}
	}
}
