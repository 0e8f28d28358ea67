package com.yj.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The four fonts a writer can pick (1-4) for feeds and notes; any other number is the default
 * typeface. They are the styles of one font shipped in assets/fonts/note.ttf.
 */
public class FontUtils {

	private static Typeface base;

	public static Typeface getFont(Context context, int fontIndex) {
		if (fontIndex < 1 || fontIndex > 4) {
			return Typeface.DEFAULT;
		}
		if (base == null) {
			base = Typeface.createFromAsset(context.getAssets(), "fonts/note.ttf");
		}
		int[] styles = { Typeface.NORMAL, Typeface.BOLD, Typeface.ITALIC, Typeface.BOLD_ITALIC };
		return Typeface.create(base, styles[fontIndex - 1]);
	}
}
