/*
 * Builds image and music URLs on the app's image host by appending the file name, and uses a
 * default image when the name is null or empty. The sized variants append Qiniu image-processing
 * query strings only when every size they take is positive.
 */
package com.yj.common;

import android.text.TextUtils;

public class QiniuUtil {

    public static String getImageUrl(String fileName){
        String fullName;
        if(TextUtils.isEmpty(fileName)){
            fullName =  "http://image.photoapp.example/default.jpg";
        }else {
            fullName =  "http://image.photoapp.example/" + fileName;
        }
        return fullName;
    }

    public static String getImageUrl(String fileName,int heightPx){
        String fullName;
        if(TextUtils.isEmpty(fileName)){
            fullName = "http://image.photoapp.example/default.jpg";
        }else {
            fullName = "http://image.photoapp.example/" + fileName;
        }

        if(heightPx > 0){
            // Scales by height only and converts to JPEG: 200 appends
            // "?imageView2/0/h/200/format/jpg".
            fullName += String.format("?imageView2/0/h/%d/format/jpg",heightPx);
        }
        return fullName;
    }

    public static String getMusicUrl(String fileName){
        String fullName;
        if(TextUtils.isEmpty(fileName)){
            // With no file name the method returns a fixed external MP3 address instead of the
            // default image. Otherwise it uses the same host as the images.
            fullName =  "http://yinyueshiting.baidu.com/data2/music/46735284/2340113820880064.mp3?xcode=624bad459c3f12992c25efac0ddd93cf";
        }else {
            fullName =  "http://image.photoapp.example/" + fileName;
        }
        return fullName;
    }

    public static String getImageUrlByWidth(String fileName,int widthPx){
        String fullName;
        if(TextUtils.isEmpty(fileName)){
            fullName = "http://image.photoapp.example/default.jpg";
        }else {
            fullName = "http://image.photoapp.example/" + fileName;
        }
        if(widthPx > 0){
            // Bounds only the width: 300 appends "?imageMogr2/thumbnail/300x".
            fullName += String.format("?imageMogr2/thumbnail/%dx",widthPx);
        }
        return fullName;
    }

    public static String getCompressImageUrl(String fileName,int widthPx,int heightPx){
        String fullName;
        if (TextUtils.isEmpty(fileName)) {
            fullName = "http://image.photoapp.example/default.jpg";
        }else {
            fullName = "http://image.photoapp.example/" + fileName;
        }
        if(widthPx > 0 && heightPx > 0){
            // The pattern has two %d, so only widthPx and heightPx are used; String.format ignores
            // the two extra arguments. For (300, 200) it appends
            // "?imageMogr2/thumbnail/300x200>/format/jpg".
            fullName += String.format("?imageMogr2/thumbnail/%dx%d>/format/jpg"
                    ,widthPx,heightPx,widthPx,heightPx);
        }
        return fullName;
    }

    public static String getImageUrl(String fileName,int widthPx,int heightPx){
        String fullName;
        if(TextUtils.isEmpty(fileName)){
            fullName = "http://image.photoapp.example/default.jpg";
        }else {
            fullName = "http://image.photoapp.example/" + fileName;
        }
        if(widthPx > 0 && heightPx > 0){
            // Scales the image to at least the given size, then crops the centre to exactly that
            // size. (300, 200) yields "!300x200r/gravity/Center/crop/300x200/format/jpg". A zero
            // or negative size returns the plain URL.
            fullName += String.format("?imageMogr2/thumbnail/!%dx%dr/gravity/Center/crop/%dx%d/format/jpg"
                    ,widthPx,heightPx,widthPx,heightPx);
        }
        return fullName;
    }
}
