/*
 * Sends a signed POST. executeRequest adds app_version, os_version and ts query parameters to the
 * URL, signs that query string with an MD5 digest, and appends the digest as sig. It then passes
 * the URL and form params to TokenVendingMachineService, using the file-upload call when a file
 * path is set. Any exception is printed and the method returns null.
 */
package com.yj.chat;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.Map;

public class PostRequest extends Request {
	private Map<String, String> params;
	private String url;
	/**
	 * The two-argument constructor leaves these three empty, which selects the plain POST path in
	 * executeRequest.
	 */
	private String filePath = "";
	private String fileType = "";
	private String fileKey = "";


	public PostRequest(Map<String, String> params, String url) {
		this.params = params;
		this.url = url;
	}
	
	public PostRequest(Map<String, String> params,String url,String filePath,String fileType,String fileKey) {
		this.params = params;
		this.url = url;
		this.filePath = filePath;
		this.fileType = fileType;
		this.fileKey = fileKey;
	}

	@Override
	public String executeRequest() {
		String response = null;
		
		try {
			StringBuilder getParams = new StringBuilder(); 
			// Each value is URL-encoded as UTF-8. The result has the shape
			// app_version=...&os_version=...&ts=..., and its order must stay as is because the
			// same text is signed.
			getParams.append("app_version").append("=").append(URLEncoder.encode(GlobalData.APP_VERSION,"UTF-8")) 
			.append("&os_version").append("=").append(URLEncoder.encode(ChatApplication.OS_VERSION,"UTF-8")).append("&")
			.append("ts").append("=").append(URLEncoder.encode(String.valueOf((System.currentTimeMillis())),"UTF-8"));
			
			url = url + "?" + getParams.substring(0, getParams.length());
			// The signature covers exactly the query string put on the URL, followed by a fixed
			// suffix. The ts value is the current time in milliseconds, so sig differs on every
			// call.
			String signString =  getParams.substring(0, getParams.length()) + "YOUR_SIGN_KEY";
 			String sig =  EncryptionByMD5.encodeByMD5(signString);
 			url = url + "&sig=" + sig;
			
			// TextUtils.isEmpty is true for both null and "", so a null path also takes the plain
			// POST.
			if(!TextUtils.isEmpty(filePath)){
				response = TokenVendingMachineService.excutePostRequestWithFile(url, filePath, params, fileType, fileKey);
			}else{
				response = TokenVendingMachineService.executePostRequest(url, params);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return response;
	}

}
