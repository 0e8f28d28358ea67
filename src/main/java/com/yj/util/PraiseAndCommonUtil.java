/*
 * Gates praising and commenting on a logged-in user and sends everyone else to LoginActivity. The
 * praise overloads pick the add or remove URL from CommonCommentFactory's url matcher by the
 * widget's current state. They send the caller's RequestParams through
 * HttpCacheUtil.getDatafromUrl, and on a response code of 0 they copy praise_count and is_praised
 * into the PraiseCommentModel and show the count. The ImageView overload also changes the count
 * before the request and restores it if the server refuses or the call fails.
 */
package com.yj.util;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvetix.note.ui.common.CommonCommentActivity;
import com.lanvetix.note.ui.common.interfaces.PraiseCommentModel;
import com.lanvetix.note.ui.common.interfaces.impl.factory.CommonCommentFactory;
import com.lanvetix.note.ui.login.LoginActivity;
import com.loopj.android.http.RequestParams;
import com.yj.handler.FirstCacheHandler;
import com.yj.sharedpreferences.SharedPreferenesManager;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PraiseAndCommonUtil {
    /**
     * A checked CheckBox requests the add URL and an unchecked one the remove URL; the server
     * count is written back into the CheckBox's own text.
     */
    public static void praise(final Context context, final CheckBox cb, final RequestParams rp, final PraiseCommentModel pm) {
        if (!isRegister()) {
            toLogin(context);
        } else {
            String url ;
            //点赞
            if (cb.isChecked()) {
                url = CommonCommentFactory.getUrlMatcher(context).addPraiseUrl();
            } else {
                url = CommonCommentFactory.getUrlMatcher(context).removePraiseUrl();
            }
            HttpCacheUtil.getDatafromUrl(url, rp, new FirstCacheHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    // If "code" is missing, the default 0 stays, so the response still counts as a
                    // success and the data block is read.
                    int code = 0;
                    try {
                        code = response.getInt("code");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (code == 0) {
                        //成功
                        try {
                            JSONObject data = response.getJSONObject("data");
                            // Both fields are read before any setter runs, so a JSONException on
                            // either leaves the model and the CheckBox unchanged.
                            String praise_count = data.getString("praise_count"); //点赞数
                            String is_praised = data.getString("is_praised"); //是否被点赞
                            pm.setPraise_count(praise_count);
                            pm.setIs_praised(is_praised);
                            cb.setText(praise_count);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Works like the CheckBox overload, except the server count goes to a separate TextView and
     * the CheckBox text is left alone.
     */
    public static void praise(final Context context, final CheckBox cb, final RequestParams rp, final PraiseCommentModel pm, final TextView tv) {
        if (!isRegister()) {
            toLogin(context);
        } else {
            String url ;
            //点赞
            if (cb.isChecked()) {
                url = CommonCommentFactory.getUrlMatcher(context).addPraiseUrl();
            } else {
                url = CommonCommentFactory.getUrlMatcher(context).removePraiseUrl();
            }
            HttpCacheUtil.getDatafromUrl(url, rp, new FirstCacheHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    int code = 0;
                    try {
                        code = response.getInt("code");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (code == 0) {
                        //成功
                        try {
                            JSONObject data = response.getJSONObject("data");
                            String praise_count = data.getString("praise_count"); //点赞数
                            String is_praised = data.getString("is_praised"); //是否被点赞
                            pm.setPraise_count(praise_count);
                            pm.setIs_praised(is_praised);
                            tv.setText(praise_count);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    public static void praise(final Context context, final ImageView iv, final RequestParams rp, final PraiseCommentModel pm, final TextView tv) {
        if (!isRegister()) {
            toLogin(context);
        } else {
            String url ;
            // Count shown before the optimistic change, kept so that a refused or failed request
            // can put it back.
            final String oldCount = tv.getText().toString();
            //点赞
            if (!iv.isEnabled()) {
                url = CommonCommentFactory.getUrlMatcher(context).addPraiseUrl();
                int i = Integer.parseInt(tv.getText().toString());
                tv.setText((i+1)+"");
            } else {
                url = CommonCommentFactory.getUrlMatcher(context).removePraiseUrl();
                int i = Integer.parseInt(tv.getText().toString());
                tv.setText((i-1)+"");
            }
            // Only this handler also overrides onFailure, so a failed request rolls the count back
            // too.
            HttpCacheUtil.getDatafromUrl(url, rp, new FirstCacheHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    int code = 0;
                    try {
                        code = response.getInt("code");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (code == 0) {
                        //成功
                        try {
                            JSONObject data = response.getJSONObject("data");
                            String praise_count = data.getString("praise_count"); //点赞数
                            String is_praised = data.getString("is_praised"); //是否被点赞
                            // The model and the TextView both take the server's praise_count.
                            pm.setPraise_count(praise_count);
                            pm.setIs_praised(is_praised);
                            tv.setText(praise_count);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A non-zero code undoes the optimistic change, for example "6" back to
                        // "5".
                        tv.setText(oldCount);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    tv.setText(oldCount);
                }
            });
        }
    }

    /**
     * Adds no FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is started from a
     * non-Activity context.
     */
    public static void toLogin(Context context) {
        Intent iLoginActivity = new Intent(context, LoginActivity.class);
        context.startActivity(iLoginActivity);
    }

    /**
     * For a logged-in user, opens CommonCommentActivity with gupId and from passed as extras under
     * exactly those keys.
     */
    public static void common(Context context, String gupId, int from) {
        if(!isRegister()){
            toLogin(context);
        }else{
            Intent iGroupAiteActivity = new Intent(context,CommonCommentActivity.class);
            iGroupAiteActivity.putExtra("gupId",gupId);
            iGroupAiteActivity.putExtra("from",from);
            context.startActivity(iGroupAiteActivity);
        }
    }

    /**
     * The user counts as registered when the current login stored in SharedPreferenesManager has a
     * u_id that StringUtil.isEmpty does not treat as empty.
     */
    public static boolean isRegister(){
        String myId = SharedPreferenesManager.getCurrentLogin().getU_id();
        if (StringUtil.isEmpty(myId))
            return false;
        return true;
    }

}
