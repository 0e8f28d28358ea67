/*
 * Holds one chat message and converts it between three forms: an Android Parcel for passing
 * between components, an outgoing Smack XMPP Message built by toMessage, and fields filled from an
 * incoming Message by parseFromMessage. Outgoing messages carry their type and type-specific
 * fields as children of a "header" extension, plus an empty "request" element in the receipts
 * namespace. parseFromMessage reads the same element names back, and a request element turns
 * needSendRead on. Delivery receipts travel instead as a "received" extension holding the
 * acknowledged msgId. generateAttachment copies media fields into an Attachment, and getThread and
 * getMsgKey derive lookup keys from the uid and id fields.
 */
package com.yj.chat;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.yj.sharedpreferences.SharedPreferenesManager;

import java.util.Collection;
import java.util.Iterator;
import java.util.UUID;

import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;

public class ChatMessage implements Parcelable{
	public static final String XMLNS = "pengyou";
	/**
	 * Namespace used both for the outgoing "request" element and for "received" receipts;
	 * parseFromMessage compares incoming namespaces against it case-insensitively.
	 */
	public static final String RECEIVED_XMLNS = "urn:xmpp:receipts";
	
	public static final String EXT_LINK_URL = "link_url";
	public static final String EXT_TITLE = "title";
	public static final String EXT_IMAGE_KEY = "image_key";
	
	
	public static final String EXT_HEADER = "header";
	public static final String EXT_FROM_USERNAME = "from_username";
	public static final String EXT_FROM_UID = "from_uid";
	public static final String EXT_DURATION = "duration";
	public static final String EXT_WIDTH = "width";
	public static final String EXT_HEIGHT = "height";
	public static final String EXT_DRAW = "draw";
	public static final String EXT_TYPE = "type";
	public static final String EXT_RECEIVED = "received";
	public static final String EXT_REQUEST = "request";
	
	public static final String EXT_FILENAME="file_name";//文件名字段
	public static final String EXT_FILESIZE="file_size";//文件大小字段
	public static final String EXT_FORMAT="format";//自定义信息
	
	public static final int MSG_STATUS_READ=100;//已读数据
	/**
	 * id is sent as the packet ID by toMessage, while msgId is overwritten by parseFromMessage
	 * with the incoming packet ID or with the acknowledged ID of a receipt; the constructor gives
	 * both the same value.
	 */
	private String id;
	private String msgId;
	private String from;
	private String to;
	private String resource;
	private String body = "";
	/**
	 * Defaults to creation time in milliseconds; parseFromMessage does not change it.
	 */
	private long time;
	private MESSAGE_TYPE messageType;
	private String fromUserName;
	private String toUserName;
	private String fromUid;
	private float duration;
	private int width;
	private int height;
	private int draw;
	private String extension = "";
	/**
	 * 1 means the message was addressed to the current login; isInBound() treats any other value
	 * as outbound.
	 */
	private int isInBound;
	private int msgStatus;
	/**
	 * Not written to the Parcel, so a copy made by the Parcel constructor always has the
	 * initializer value true.
	 */
	private Boolean isUpload = true;
	private Attachment attachment;
	/**
	 * Kept as an int so it can go through writeInt; starts at 1, and parseFromMessage only ever
	 * sets it to true.
	 */
	private int needSendRead;
	
	
	private String fileName;//文件名
	private String fileSize;//文件大小
	private String format;
	private String link_url;
	private String title;
	private String image_key;
	

	
	/**
	 * Required by Parcelable; createFromParcel delegates to the Parcel constructor.
	 */
	public static final Creator<ChatMessage> CREATOR = new Creator<ChatMessage>() {
		
		@Override
		public ChatMessage[] newArray(int size) {
			return new ChatMessage[size];
		}
		
		@Override
		public ChatMessage createFromParcel(Parcel source) {
			return new ChatMessage(source);
		}
	};
	
	public ChatMessage() {
		// Hashing a random UUID gives each new message a fresh ID, used for both id and msgId.
		id = msgId = EncryptionByMD5.encodeByMD5(UUID.randomUUID().toString());
		// Most string fields start empty rather than null; fileName, fileSize, format, link_url,
		// title and image_key are left null.
		from = "";
		to = "";
		resource = "";
		body = "";
		time = System.currentTimeMillis();
		messageType = MESSAGE_TYPE.unknown;
		fromUserName = "";
		fromUid = "";
		toUserName = "";
		duration = 0;
		width = 0;
		height = 0;
		draw = 0;
		extension = "";
		isInBound = 0;
		msgStatus = 0;
		attachment = null;
		needSendRead = 1;
		isUpload = true;
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them; a field added to one must be
	 * added at the same position in the other, or every later read shifts.
	 */
	public ChatMessage(Parcel source) {
		id = source.readString();
		msgId = source.readString();
		from = source.readString();
		to = source.readString();
		resource = source.readString();
		body = source.readString();
		time = source.readLong();
		// The type travels by constant name, so valueOf throws for a name that is not in
		// MESSAGE_TYPE.
		messageType = MESSAGE_TYPE.valueOf(source.readString());
		fromUserName = source.readString();
		toUserName = source.readString();
		fromUid = source.readString();
		duration = source.readFloat();
		width = source.readInt();
		height = source.readInt();
		draw = source.readInt();
		extension = source.readString();
		
		isInBound = source.readInt();
		msgStatus = source.readInt();
		needSendRead = source.readInt();
		
		fileName=source.readString();
		fileSize=source.readString();
		format=source.readString();

		link_url=source.readString();
		title=source.readString();
		image_key=source.readString();
		
		// Returns null when writeToParcel wrote a null attachment.
		attachment = source.readParcelable(Attachment.class.getClassLoader());
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(msgId);
		dest.writeString(from);
		dest.writeString(to);
		dest.writeString(resource);
		dest.writeString(body);
		dest.writeLong(time);
		// messageType must be non-null here, since its name is written with toString().
		dest.writeString(messageType.toString());
		dest.writeString(fromUserName);
		dest.writeString(toUserName);
		dest.writeString(fromUid);
		dest.writeFloat(duration);
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeInt(draw);
		dest.writeString(extension);
		dest.writeInt(isInBound);
		dest.writeInt(msgStatus);
		dest.writeInt(needSendRead);
		
		dest.writeString(fileName);
		dest.writeString(fileSize);
		dest.writeString(format);
		
		dest.writeString(link_url);
		dest.writeString(title);
		dest.writeString(image_key);
		
		// Both branches write a parcelable slot, so readParcelable always has an entry to read,
		// null or not.
		if(attachment != null){
			dest.writeParcelable(attachment, 0);
		}else{
			dest.writeParcelable(null, 0);
		}
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}
	
	/**
	 * Recipient uid extracted from the to address; getThread uses it for outbound messages.
	 */
	public String getToUid() {
		return JIDUtils.getUid(to);
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public MESSAGE_TYPE getMessageType() {
		return messageType;
	}

	public void setMessageType(MESSAGE_TYPE messageType) {
		this.messageType = messageType;
	}

	public String getFromUserName() {
		return fromUserName;
	}

	public void setFromUserName(String fromUserName) {
		this.fromUserName = fromUserName;
	}

	public String getToUserName() {
		return toUserName;
	}
	
	public void setToUserName(String toUserName) {
		this.toUserName = toUserName;
	}

	public String getFromUid() {
		return fromUid;
	}

	public void setFromUid(String fromUid) {
		this.fromUid = fromUid;
	}

	public float getDuration() {
		return duration;
	}

	public void setDuration(float duration) {
		this.duration = duration;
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

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public int getIsInBound() {
		return isInBound;
	}
	
	public boolean isInBound(){
		return isInBound == 1;
	}

	public void setInBound(int isInBound) {
		this.isInBound = isInBound;
	}

	public int getMsgStatus() {
		return msgStatus;
	}

	public void setMsgStatus(int msgStatus) {
		this.msgStatus = msgStatus;
	}
	
	public Boolean getIsUpload() {
		return isUpload;
	}

	public void setIsUpload(Boolean isUpload) {
		this.isUpload = isUpload;
	}

	public Attachment getAttachment() {
		return attachment;
	}

	public void setAttachment(Attachment attachment) {
		this.attachment = attachment;
	}

	public void setNeedSendRead(boolean needSend) {
		// Stored as 1 or 0 to match the int read and written in the Parcel.
		needSendRead = needSend ? 1 : 0;
	}
	
	public boolean isNeedSend() {
		return needSendRead == 1;
	}
	

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileSizes() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}
	
	public String getFormat() {
		return format;
	}
	
	public void setFormat(String format) {
		 this.format=format;
	}
	
	public String getlink_url() {
		return link_url;
	}
	
	public void setlink_url(String link_url) {
		this.link_url=link_url;
	}
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title=title;
	}
	
	
	public String getimage_key() {
		return image_key;
	}
	
	public void setimage_key(String image_key) {
		this.image_key=image_key;
	}
	
	
	
	
	/**
	 * Always builds a chat-type Message whose packet ID is id. A received message gets only a
	 * "received" extension with an "id" child holding msgId; an unknown message gets no
	 * extensions; every other type gets a header and a request element.
	 */
	public Message toMessage(){
		Message msg = new Message();
		msg.setFrom(from);
		msg.setTo(to);
		msg.setType(Message.Type.chat);
		msg.setBody(body);
		msg.setPacketID(id);
		if (messageType == MESSAGE_TYPE.received) {
			CommonPacketExtension received = new CommonPacketExtension(EXT_RECEIVED, RECEIVED_XMLNS, "id", msgId);
			CommonPacketExtension id = new CommonPacketExtension("id", "", "", "");
			id.setText(msgId);
			received.appendChild(id);
			msg.addExtension(received);
		}else if(messageType != MESSAGE_TYPE.unknown){
			
			CommonPacketExtension header = new CommonPacketExtension(EXT_HEADER, "", "", "");
			// User name and uid children are skipped when empty, while the type child is always
			// added.
			if(!TextUtils.isEmpty(fromUserName)){
				CommonPacketExtension from_username = new CommonPacketExtension(EXT_FROM_USERNAME, "", "", "");
				from_username.setText(fromUserName);
				header.appendChild(from_username);
			}
			if(!TextUtils.isEmpty(fromUid)){
				CommonPacketExtension from_uid = new CommonPacketExtension(EXT_FROM_UID, "", "", "");
				from_uid.setText(fromUid);
				header.appendChild(from_uid);
			}
			
			CommonPacketExtension type = new CommonPacketExtension(EXT_TYPE, "", "", "");
			type.setText(messageType.toString());
			header.appendChild(type);
			
			// Only image, sound, notice and file add extra children; text, guide, travel and
			// itinerary send just the name, uid and type.
			switch (messageType) {
			case image:
				CommonPacketExtension width = new CommonPacketExtension(EXT_WIDTH, "", "", "");
				// Width and height are written as whole numbers, for example "640";
				// parseFromMessage also accepts decimals by rounding.
				width.setText(String.valueOf(this.width));
				header.appendChild(width);
				
				CommonPacketExtension height = new CommonPacketExtension(EXT_HEIGHT, "", "", "");
				height.setText(String.valueOf(this.height));
				header.appendChild(height);
				
				// The draw child is sent only when draw is 1, so a receiver keeps draw at 0
				// otherwise.
				if(draw == 1){
					CommonPacketExtension draw = new CommonPacketExtension(EXT_DRAW, "", "", "");
					draw.setText(String.valueOf(this.draw));
					header.appendChild(draw);
				}
				break;
			case sound:
				CommonPacketExtension duration = new CommonPacketExtension(EXT_DURATION, "", "", "");
				// Written with String.valueOf(float), for example 3.5f becomes "3.5" and 3f
				// becomes "3.0", both readable by Float.valueOf on parsing.
				duration.setText(String.valueOf(this.duration));
				header.appendChild(duration);
				break;
			case notice:
				CommonPacketExtension notice = new CommonPacketExtension(EXT_FORMAT, "", "", "");
				notice.setText(format);
				header.appendChild(notice);	
				CommonPacketExtension link_url = new CommonPacketExtension(EXT_LINK_URL, "", "", "");
				link_url.setText(this.link_url);
				header.appendChild(link_url);	
				CommonPacketExtension title = new CommonPacketExtension(EXT_TITLE, "", "", "");
				title.setText(this.title);
				header.appendChild(title);	
				CommonPacketExtension image_key = new CommonPacketExtension(EXT_IMAGE_KEY, "", "", "");
				image_key.setText(this.image_key);
				header.appendChild(image_key);	
				break;
			// A file message sends only name and size, although the parser also reads the notice
			// fields for file messages.
			case file:
				CommonPacketExtension fileName = new CommonPacketExtension(EXT_FILENAME, "", "", "");
				fileName.setText(this.fileName);
				header.appendChild(fileName);
				CommonPacketExtension fileSize = new CommonPacketExtension(EXT_FILESIZE, "", "", "");
				fileSize.setText(this.fileSize);
				header.appendChild(fileSize);
				break;
			default:
				break;
			}
			
			// This empty element asks the receiver for a receipt; parseFromMessage on the other
			// side sets needSendRead when it finds it.
			DefaultPacketExtension request = new DefaultPacketExtension(EXT_REQUEST, RECEIVED_XMLNS);
			
			msg.addExtension(header);
			msg.addExtension(request);
			
		}
		return msg;
	}
	
	/**
	 * A null message leaves the object unchanged. Header fields other than fromUserName and
	 * messageType are assigned only when present and non-empty, so missing ones keep their
	 * previous values; id and time are never touched.
	 */
	public void parseFromMessage(Message msg){
		
		if(msg!=null)
		{
		// Sender and recipient are stored as account names from JIDUtils, while toMessage sends
		// from and to exactly as stored.
		from = JIDUtils.getAccountName(msg.getFrom());
		// The uid from the sender address wins; the header's from_uid is used only when this
		// yields an empty string.
		fromUid = JIDUtils.getUid(from);
		
		to = JIDUtils.getAccountName(msg.getTo());
		
		body = msg.getBody();	
	
		msgId = msg.getPacketID();
		
		// isInBound is only ever set to 1 here, never reset to 0, so a reused object keeps an
		// earlier 1.
		if(JIDUtils.getUid(to).equalsIgnoreCase(SharedPreferenesManager.getCurrentLogin().getU_id())){
			isInBound = 1;
		}
		
		// Extensions are handled in packet order, so a received extension after the header
		// overrides the header's type.
		Collection<PacketExtension> extensions = msg.getExtensions();
		if (extensions != null && extensions.size() > 0) {
			Iterator<PacketExtension> iter = extensions.iterator();
			while (iter.hasNext()) {
				PacketExtension ext = iter.next();
				if (ext.getElementName().equals(EXT_HEADER)) {
					// The cast requires the header to be parsed as a DefaultPacketExtension; any
					// other extension class throws ClassCastException.
					DefaultPacketExtension extHeader = (DefaultPacketExtension) ext;
					
					fromUserName = extHeader.getValue(EXT_FROM_USERNAME);
					if (TextUtils.isEmpty(fromUid)) {
						fromUid = extHeader.getValue(EXT_FROM_UID);
					}
					// Throws if the type child is missing or names no MESSAGE_TYPE constant.
					messageType = MESSAGE_TYPE.valueOf(extHeader.getValue(EXT_TYPE));
					
					String temp;
					switch (messageType) {
					case image:
						temp = extHeader.getValue(EXT_WIDTH);
						if(!TextUtils.isEmpty(temp)){
							// Rounds via Double, for example "640.6" gives 641; text that is not a
							// number throws NumberFormatException.
							width = (int)Math.round(Double.valueOf(temp));
						}
						
						temp = extHeader.getValue(EXT_HEIGHT);
						if(!TextUtils.isEmpty(temp)){
							height = (int)Math.round(Double.valueOf(temp));
						}
						
						temp = extHeader.getValue(EXT_DRAW);
						if(!TextUtils.isEmpty(temp)){
							// Requires integer text, for example "1"; "1.0" would throw.
							draw = Integer.valueOf(temp);
						}
						break;
					case sound:
						temp = extHeader.getValue(EXT_DURATION);
						if(!TextUtils.isEmpty(temp)){
							duration = Float.valueOf(temp);
						}
						break;
					case file:
						temp = extHeader.getValue(EXT_FILENAME);
						if(!TextUtils.isEmpty(temp)){
							this.fileName = temp;
						}
						temp = extHeader.getValue(EXT_FILESIZE);
						if(!TextUtils.isEmpty(temp)){
							this.fileSize = temp;
						}
						// falls through: file messages also read the notice fields
					case notice:
						temp= extHeader.getValue(EXT_FORMAT);
						if(!TextUtils.isEmpty(temp)){
							this.format = temp;
						}
						temp= extHeader.getValue(EXT_LINK_URL);
						if(!TextUtils.isEmpty(temp)){
							this.link_url = temp;
						}
						temp= extHeader.getValue(EXT_TITLE);
						if(!TextUtils.isEmpty(temp)){
							this.title = temp;
						}
						temp= extHeader.getValue(EXT_IMAGE_KEY);
						if(!TextUtils.isEmpty(temp)){
							this.image_key = temp;
						}
						break;
					
					default:
						break;
					}
				} else if (ext.getElementName().equals(EXT_RECEIVED)) {
					DefaultPacketExtension received = (DefaultPacketExtension) ext;
					if (received != null) {
						String id = received.getValue("id");
						String xmlns = received.getNamespace();
						// Only a receipt in the receipts namespace turns the message into a
						// received type and replaces msgId with the acknowledged ID.
						if (RECEIVED_XMLNS.equalsIgnoreCase(xmlns)) {
							messageType = MESSAGE_TYPE.received;
							msgId = id;
						}
					}
				} else if (ext.getElementName().equals(EXT_REQUEST)) {
					DefaultPacketExtension request = (DefaultPacketExtension) ext;
					if (request != null) {
						String xmlns = request.getNamespace();
						if (RECEIVED_XMLNS.equalsIgnoreCase(xmlns)) {
							// A request only switches needSendRead on; nothing here switches it
							// off.
							setNeedSendRead(true);
						}
					}
				}
			}
		}
		}
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Conversation key is the other party's uid: the sender's for inbound messages, the
	 * recipient's for outbound ones.
	 */
	public String getThread(){			
		String uid = isInBound() ? fromUid : getToUid();
		return uid;
	}
	
	public String getMsgKey(){
		// For example msgId "abc" and fromUid "42" give "abc_42"; a null in either part appears as
		// the text "null".
		return new StringBuilder(String.valueOf(msgId)).append("_").append(fromUid).toString();
	}

	@Override
	public String toString() {
		// Leaves out toUserName, attachment and the file and notice fields.
		return "ChatMessage [id=" + id + ", msgId=" + msgId + ", from=" + from + ", to=" + to + ", resource=" + resource + ", body=" + body
				+ ", time=" + time + ", messageType=" + messageType + ", fromUserName=" + fromUserName + ", fromUid=" + fromUid + ", duration=" + duration
				+ ", width=" + width + ", height=" + height + ", draw=" + draw + ", extension=" + extension + ", isInBound=" + isInBound + ", msgStatus="
				+ msgStatus + "]";
	}
	
	public void generateAttachment(){
		// Creates an attachment only once and only for image, sound and file types; an existing
		// attachment is not refreshed from later field changes.
		if(attachment == null && (messageType == MESSAGE_TYPE.image || messageType == MESSAGE_TYPE.sound||messageType == MESSAGE_TYPE.file)){
			attachment = new Attachment();
			// The body holds the attachment key for media messages, which is what the builders put
			// there.
			attachment.setAttKey(body);
			attachment.setMsgId(msgId);
			attachment.setAttType(messageType);
			attachment.setWidth(width);
			attachment.setHeight(height);
			attachment.setDraw(draw);
			attachment.setDuration(duration);
			attachment.setFileName(fileName);
			attachment.setFileSize(fileSize);
		}
	}
	
	public static enum MESSAGE_TYPE{
		/**
		 * Constant names are sent as the header type text and parceled by name, so renaming one
		 * breaks exchange with other clients and with parcels in flight.
		 */
		unknown, text, image, sound,received,notice,file,guide,travel,itinerary
	}
	
	
	public  String getMyUID(){
		// Reads the current login on each call, with no caching.
		return SharedPreferenesManager.getCurrentLogin().getU_id();
	}
}
