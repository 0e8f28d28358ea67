/*
 * Uploads several files or byte arrays to Qiniu storage. It first asks the app API for one token
 * and file name per item, then starts one upload per returned entry. Each completion is recorded
 * in resultMap under its key. When the map holds one result per input, the handler gets either
 * onFailure or the file names ordered like the inputs. resultMap and order are only ever added to,
 * so their contents describe a single startUpload call on this instance.
 */
package com.yj.common;

import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.yj.handler.FirstCacheHandler;
import com.yj.sharedpreferences.SharedPreferenesManager;
import com.yj.util.HttpCacheUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QiniuFileUpload {

    private String uploadType = "";
    /**
     * Taken from the length of whichever array the constructor received, or 0 for null. It is both
     * sent as the token count and used to decide when all results are in.
     */
    private int uploadCount = 1;
    private File[] files = null;
    private byte[][] bytes = null;

    /**
     * Uses a HashMap, so its iteration order is arbitrary. That is why order is used to put the
     * names back into input order.
     */
    private HashMap<String,Boolean> resultMap = new HashMap<>();
    /** The keys in input order. */
    private ArrayList<String> order = new ArrayList<>();

    public interface UploadHandler{
        public void onSuccess(String[] fileNameArr);
        public void onFailure();
    }

    UploadHandler uploadHandler;

    public QiniuFileUpload(String uploadType, File[] files, UploadHandler uploadHandler){
        this.uploadType = uploadType;
        this.uploadCount = files != null ? files.length : 0;
        this.files = files;
        this.uploadHandler = uploadHandler;
    }

    public QiniuFileUpload(String uploadType, byte[][] bytes, UploadHandler uploadHandler){
        this.uploadType = uploadType;
        this.uploadCount = bytes != null ? bytes.length : 0;
        this.bytes = bytes;
        this.uploadHandler = uploadHandler;
    }

    /**
     * The request carries the current login's user id, the upload type and the count. The server's
     * data array drives how many uploads start.
     */
    public void startUpload(){
        RequestParams p = BaseRequestParams.getRequestParams();
        p.put("uId", SharedPreferenesManager.getCurrentLogin().getU_id());
        p.put("uploadType", uploadType);
        p.put("count", uploadCount);

        HttpCacheUtil.getDatafromUrl("http://api.photoapp.example/api/qiniu/getUploadToken", p, new FirstCacheHandler(){
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject){

                try {
                    int code = jsonObject.getInt("code");

                    // Entry i is uploaded from files[i] or bytes[i], so entries must come back in
                    // input order and no more of them than inputs. A nonzero code or a JSON error
                    // calls onFailure.
                    if(code == 0){
                        JSONArray json_data = jsonObject.getJSONArray("data");
                        int length = json_data.length();
                        for(int i = 0; i < length; i++){
                            JSONObject oneFile = json_data.getJSONObject(i);
                            String token =  oneFile.getString("token");
                            String fileName = oneFile.getString("fileName");
                            // The name is added to order before its upload starts, so the
                            // completion callback can always find it with indexOf.
                            order.add(fileName);
                            upload(token, fileName, i);
                        }
                    } else {
                        uploadHandler.onFailure();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    uploadHandler.onFailure();
                }
            }

            public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse){
                uploadHandler.onFailure();
            }
        });
    }

    private void upload(String token, String fileName, int index) {
        UpCompletionHandler uchandler = new UpCompletionHandler() {
            public void complete(String key, ResponseInfo info,
                                 JSONObject response) {
                Log.e("qiniu", info.toString());
                // Starts at 1, so a missing or unparsable response body counts as a failure unless
                // the status is 579.
                int code = 1;
                if(response != null) {
                    try {
                        code = response.getInt("code");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                System.out.println("statusCode" + info.statusCode);
                // 579 is also counted as a successful upload
                if (info.statusCode == 579 || (info.isOK() && (code == 0))) {
                    resultMap.put(key, true);
                } else {
                    resultMap.put(key, false);
                }

                // The first false entry reports failure and returns. fileNames follows input order.
                Set<Map.Entry<String, Boolean>> set = resultMap.entrySet();
                // Waits until every input has a result. If the server returns two equal file
                // names, the map stays below uploadCount and neither callback runs. Example: names
                // [a,b,c] may finish in the order c, a, b; the third completion places a at 0, b
                // at 1 and c at 2.
                if(set.size() == uploadCount){
                    String[] fileNames = new String[uploadCount];
                    int index = 0;
                    for(Map.Entry<String,Boolean> entry : set){
                        if(!entry.getValue()){
                            uploadHandler.onFailure();
                            return;
                        }
                        fileNames[order.indexOf(entry.getKey())] = entry.getKey();
                    }
                    uploadHandler.onSuccess(fileNames);
                }
            }
        };

        UploadManager uploadManager = new UploadManager();
        // files takes precedence; bytes is used only when no file array was given.
        if (files != null) {
            uploadManager.put(files[index], fileName, token, uchandler, null);
        }else if(bytes != null) {
            uploadManager.put(bytes[index], fileName, token, uchandler, null);
        }
    }

}
