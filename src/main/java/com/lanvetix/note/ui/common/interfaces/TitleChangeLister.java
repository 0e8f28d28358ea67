/*
 * Callback receiving the index of the newly current item when a title changes.
 */
package com.lanvetix.note.ui.common.interfaces;

public interface TitleChangeLister {
	void onTitleChange(int currentItem);
}
