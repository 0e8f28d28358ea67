/*
 * Holds server endpoints built on BASE_URL, the key GetRequest appends before hashing its
 * signature, and MIME types for uploads; both download URLs contain a %s to be filled by
 * String.format.
 */
package com.yj.chat;

public class HttpConstants {

    public static final String BASE_URL = "http://api.chatnotes.example/";

    public static final String ENCODING_FORMAT = "UTF-8";//API接口的参数的编码格式
    public static final String SIG_KEY="YOUR_SIG_KEY";

    public static final String UPLOAD_IMG_URL=BASE_URL+"api/message_image/upload";
    public static final String UPLOAD_AUDIO_URL=BASE_URL+"api/message_sound/upload";
    public static final String UPLOAD_File_URL=BASE_URL+"api/message_file/upload";
    public static final String DOWNLOAD_AUDIO_URL=BASE_URL+"message_sound/view/%s";
    public static final String DOWNLOAD_File_URL=BASE_URL+"message_file/view/%s";

    public static String IMG_FILE_TYPE= "image/jpeg";
    public static String AUDIO_FILE_TYPE="audio/AMR";
}
