package com.yj.util;

import java.io.File;
import java.util.Comparator;

/**
 * Newest first: the file modified last sorts to the front.
 */
public class FileModifiedTimeComparator implements Comparator<File> {

	@Override
	public int compare(File a, File b) {
		long ta = a.lastModified();
		long tb = b.lastModified();
		return ta > tb ? -1 : (ta < tb ? 1 : 0);
	}
}
