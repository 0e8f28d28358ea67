/*
 * Getter and setter contract for an item shown with avatar, introduction, photo, praise flag and
 * counts; every value is a string.
 */
package com.lanvetix.note.ui.common.interfaces;

public interface PraiseCommentModel {
	
	 void setHeadPort(String headPort);
	
	 void setIntroduce(String introduce);
	
     void setPhoto(String photo);
	
	 void setIs_praised(String is_praised);
	
	 void setPraise_count(String praise_count);
	
	 void setComment_count(String comment_count);
	
	 String getHeadPort();
	
	 String getIntroduce();
	
	 String getPhoto();
	
	 String getIs_praised();
	
	 String getPraise_count();
	
	 String getComment_count();
	
	 /**
	  * Read-only here, with no matching setter.
	  */
	 String getPhotoCreate();
	
}
