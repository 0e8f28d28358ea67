/*
 * String helpers for account ids: getUid keeps the text before the first @ and getAccountName the
 * text before the first /, so "abc@host/r" gives "abc" and "abc@host". Empty, null or unmatched
 * input comes back unchanged.
 */
package com.yj.chat;

import android.text.TextUtils;

public class JIDUtils {
    public static String getUid(String account) {
        if (!TextUtils.isEmpty(account) && account.contains("@")) {
            return account.substring(0, account.indexOf("@"));
        }
        return account;
    }

    public static String getAccountName(String from) {
        if (!TextUtils.isEmpty(from) && from.contains("/")) {
            return from.substring(0, from.indexOf("/"));
        }
        return from;
    }
    /**
     * No @ appends a fixed server suffix; otherwise a / cuts the id there, so "abc@host/r" becomes
     * "abc@host".
     */
    public static String formatUid(String uid){
        if(!TextUtils.isEmpty(uid) && !uid.contains("@")){
            uid = uid+"@203.0.113.10";
        }else if(!TextUtils.isEmpty(uid) && uid.contains("/")){
            uid = uid.substring(0,uid.indexOf("/"));
        }
        return uid;
    }

    /**
     * Null or empty gives "", and an id without / gets "/yunying" appended.
     */
    public static  String formatMishuJid(String mishuJid){
        String ret = mishuJid;
        if (TextUtils.isEmpty(mishuJid)) {
            ret = "";
        }
        if(!TextUtils.isEmpty(mishuJid) && !mishuJid.contains("/")){
            ret = mishuJid + "/" + "yunying";//秘书号的servicename
        }
        return ret;
    }
}
