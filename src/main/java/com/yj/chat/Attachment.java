/*
 * Parcelable holder for the file details of a chat message. It keeps the storage key, the message
 * type, the owning message id, the dimensions, the duration, the extension, the local path and the
 * file name and size. The Parcel constructor reads the fields in exactly the order writeToParcel
 * writes them. The string fields other than fileName and fileSize start as "", and the type starts
 * as unknown.
 */
package com.yj.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * File part of an image, sound or file message: the uploaded key, the local copy and the sizes shown.
 */
public class Attachment implements Parcelable {
	private String attKey = "";
	/**
	 * Written as its toString and read back with valueOf, so the written string must be the name
	 * of a MESSAGE_TYPE constant, or reading throws IllegalArgumentException.
	 */
	private ChatMessage.MESSAGE_TYPE attType = ChatMessage.MESSAGE_TYPE.unknown;
	private String msgId = "";
	private int width;
	private int height;
	private int draw;
	private float duration;
	private String extension = "";
	private String localFilePath = "";
	private int isPlaying;
	private String fileName;
	private String fileSize;

	public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
		@Override
		public Attachment createFromParcel(Parcel source) {
			return new Attachment(source);
		}

		@Override
		public Attachment[] newArray(int size) {
			return new Attachment[size];
		}
	};

	public Attachment() {
	}

	/**
	 * The read order must match writeToParcel field for field. A field added to one method but not
	 * the other shifts every later value.
	 */
	private Attachment(Parcel source) {
		attKey = source.readString();
		attType = ChatMessage.MESSAGE_TYPE.valueOf(source.readString());
		msgId = source.readString();
		width = source.readInt();
		height = source.readInt();
		draw = source.readInt();
		duration = source.readFloat();
		extension = source.readString();
		localFilePath = source.readString();
		isPlaying = source.readInt();
		fileName = source.readString();
		fileSize = source.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(attKey);
		// A null attType would throw here, since toString is called on it directly.
		dest.writeString(attType.toString());
		dest.writeString(msgId);
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeInt(draw);
		dest.writeFloat(duration);
		dest.writeString(extension);
		dest.writeString(localFilePath);
		dest.writeInt(isPlaying);
		dest.writeString(fileName);
		dest.writeString(fileSize);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getAttKey() {
		return attKey;
	}

	public void setAttKey(String attKey) {
		this.attKey = attKey;
	}

	public ChatMessage.MESSAGE_TYPE getAttType() {
		return attType;
	}

	public void setAttType(ChatMessage.MESSAGE_TYPE attType) {
		this.attType = attType;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getDraw() {
		return draw;
	}

	public void setDraw(int draw) {
		this.draw = draw;
	}

	public float getDuration() {
		return duration;
	}

	public void setDuration(float duration) {
		this.duration = duration;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getLocalFilePath() {
		return localFilePath;
	}

	/** A null path is kept as "", which callers read as "no local copy". */
	public void setLocalFilePath(String localFilePath) {
		// Keeping "" instead of null means getLocalFilePath never returns null after this setter.
		this.localFilePath = localFilePath == null ? "" : localFilePath;
	}

	public int getIsPlaying() {
		return isPlaying;
	}

	public void setIsPlaying(int isPlaying) {
		this.isPlaying = isPlaying;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}
}
