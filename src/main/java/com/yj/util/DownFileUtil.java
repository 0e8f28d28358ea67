/*
 * Downloads a URL over HTTP GET into a file. AsyncDownFile does this on a new thread and reports
 * size, progress, completion or error to a Handler through the int constants. putFileFromUrl does
 * it on the calling thread into the ACache directory and returns the saved path. Both read in 10
 * KB chunks with a 3-second read timeout and close their streams in finally.
 */
package com.yj.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.yj.common.FLFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.afinal.simplecache.ACache;

public class DownFileUtil {
    
    public static final int FILE_SIZE_MSG = 2;
    public static final int DOWN_PLAN = 1;
    public static final int DOWN_ERROR = 0;
    public static final int DOWN_SUCCESS_COMPLETION = 3;

    /**
     * 异步下载文件
     * 
     * @param fileUrl
     *            文件下载地址
     * @param filePath
     *            本地保存路径
     * @param handler
     */
    public static void AsyncDownFile(final String fileUrl,
                    final String filePath, final Handler handler) {
        // The stream, message and bundle are fields of the anonymous Thread, so the finally block
        // and the completion message can reach them.
        new Thread() {

            InputStream is = null;
            FileOutputStream fos = null;
            Message msg = null;
            Bundle bundle;

            @Override
            public void run() {
                super.run();
                try {

                    URL url = new URL(fileUrl);
                    HttpURLConnection conn = (HttpURLConnection) url
                                    .openConnection();
                    conn.setReadTimeout(3000);
                    conn.setRequestMethod("GET");

                    // A missing Content-Length header skips the FILE_SIZE_MSG message, and the
                    // download continues without a known size.
                    String sizeS = conn.getHeaderField("Content-Length");

                    if (null != sizeS) {
                        Long size = Long.parseLong(sizeS);

                        bundle = new Bundle();
                        bundle.putLong("size", size);

                        msg = handler.obtainMessage();
                        msg.what = FILE_SIZE_MSG;
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }

                    // 当前已下载
                    Long plan = 0l;
                    is = conn.getInputStream();

                    File file = new File(filePath);
                    // 判断本地文件是否存在，若存在则删除
                    if (file.exists()) {
                        file.delete();
                        file.createNewFile();
                    }

                    fos = new FileOutputStream(file);

                    byte[] buffer = new byte[1024 * 10];
                    int offset = 0;

                    int i = 0;
                    while (-1 != (offset = is.read(buffer))) {
                        fos.write(buffer, 0, offset);
                        // 累计已下载
                        plan += offset;

                        // i starts at 0 and reaches 25 on the 26th read. After that it resets, so
                        // progress is then sent every 25 reads, at roughly 250 KB steps of up to
                        // 10 KB each. "plan" is the running total in bytes.
                        if (i == 25) {
                            i = 0;
                            msg = handler.obtainMessage();

                            bundle = new Bundle();
                            bundle.putLong("plan", plan);

                            msg.what = DOWN_PLAN;
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                        }
                        i++;
                    }

                    msg = handler.obtainMessage();
                    msg.what = DOWN_SUCCESS_COMPLETION;
                    // Completion reuses the last bundle. It holds "plan" if progress was ever
                    // sent, otherwise "size" if the header was present, otherwise nothing.
                    msg.setData(bundle);
                    handler.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                    msg = handler.obtainMessage();
                    msg.what = DOWN_ERROR;
                    handler.sendMessage(msg);
                } finally {
                    try {
                        if (fos != null) {
                            fos.flush();
                            fos.close();
                        }
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }.start();
    }
    
    /**
     * 在线下载文件存入本地
     * @param url
     */
    public static String putFileFromUrl(String url){
    	
    	InputStream is = null;
        FileOutputStream fos = null;
        
        // The cache file is named from the URL through FLFile.changeUrlToName, so the same URL
        // always overwrites the same file.
        String fileName = FLFile.changeUrlToName(url);
		File file = ACache.get().file(fileName);
        
        try
        {
        	Long now = System.currentTimeMillis();
        	// The file's modification time is stamped with the current time before any data is
        	// fetched.
        	file.setLastModified(now);
        	
        	URL u = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) u
                                .openConnection();
            conn.setReadTimeout(3000);
            conn.setRequestMethod("GET");
            
            is = conn.getInputStream();
            fos = new FileOutputStream(file);

            byte[] buffer = new byte[1024 * 10];
            int offset = 0;

            while (-1 != (offset = is.read(buffer))) {
                fos.write(buffer, 0, offset);
            }
            
            // The path is returned after the whole stream has been copied, and finally still
            // flushes and closes the output. An IOException returns null instead.
            return file.getAbsolutePath();
        } catch (IOException e1) {
			e1.printStackTrace();
			return null;
		} finally{
			try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
			}
		}
    }
}
