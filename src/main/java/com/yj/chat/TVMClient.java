/*
 * Provides a single shared client that sends requests to a token vending service with one retry.
 * It also wraps GET, POST and file-upload POST calls, each of which returns the response body as a
 * string or null when an exception occurs.
 */
package com.yj.chat;

import android.util.Log;

import java.util.Map;

/**
 * Client class used to forward requests to TVM
 */
public class TVMClient {
    private static TVMClient sInstance;

    private TVMClient() {}

    /**
     * Created lazily on the first call.
     */
    public static TVMClient getInstance() {
        if (sInstance == null)
            sInstance = new TVMClient();
        return sInstance;
    }

    private static final String LOGTAG = "TVMClient";

    /**
     * Post the request to TVM
     *
     * @param request Request to be sent to TVM
     */
    public Response processRequest(Request request, ResponseHandler responseHandler) {
        // Retry once on failure
        int retrycount = 1;
        // retrycount starts at 1, so after a first failure 1 <= 0 is false, it drops to 0 and the
        // request is sent again; a second failure makes 0 <= 0 true. At most two attempts are
        // made, and the last response is returned, possibly null.
        for (;;) {
            // Send the request to server
            Response response = TokenVendingMachineService.sendRequest(request,responseHandler);
            if (response != null && response.requestWasSuccessful()) {
                return response;
            }

            Log.w(LOGTAG, "Request to Token Vending Machine failed with Code");
            if (retrycount-- <= 0)
                return response;
        }
    }


    public String executeGetApi(String uri,Map<String, String> params){
        String result = null;
        try {
            GetRequest restCall = new GetRequest(params,uri);
            result = restCall.executeRequest();
            CLog.d(true, LOGTAG, "excutePostApi::result="+result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null if building or executing the request threw an exception.
        return result;
    }

    public String executePostApi(String uri,Map<String, String> params){
        String result = null;
        try {
        	PostRequest restCall = new PostRequest(params,uri);
            result = restCall.executeRequest();
            CLog.d(true, LOGTAG, "excutePostApi::result="+result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    public String executePostApiWithFile(String uri,Map<String, String> params,String fileuri,String fileparam,String filename){
        String result = null;
        try {
        	PostRequest restCall = new PostRequest(params,uri,fileuri,fileparam,filename);
            result = restCall.executeRequest();
            CLog.d(true, LOGTAG, "excutePostApi::result="+result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
