/*
 * Stand-in for TuSdk's ImageSqlInfo (see org.lasque.tusdk.core.TuSdk): the album's record of a picked image.
 */
package org.lasque.tusdk.core.utils.sqllite;

public class ImageSqlInfo {
	public String path;
}
