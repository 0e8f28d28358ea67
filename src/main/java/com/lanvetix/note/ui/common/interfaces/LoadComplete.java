/*
 * Callbacks reporting a load's state: in progress, done, failed, or no photos found.
 */
package com.lanvetix.note.ui.common.interfaces;

public interface LoadComplete {
	/**正在加载**/
	public void isLoading();
	/**加载完毕**/
	public void toComplete();
	/**加载失败**/
	public void toDefeat();
	/**没有图片**/
	public void noPhotos();
}
