/*
 * Callbacks to signal a finished refresh and to turn refreshing on or off.
 */
package com.lanvetix.note.ui.common.interfaces;

public interface RefershComplete {
	
	public void isComplete();
	
	public void setRefershEnable();
	
	public void setRefershDisEnable();
}
