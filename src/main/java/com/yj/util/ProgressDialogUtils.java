/*
 * Shows one cancelable ProgressDialog at a time, reached through a static field that holds the
 * most recently created helper.
 */
package com.yj.util;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogUtils {

    private ProgressDialog mProgressDialog ;
    private Context mContext ;

    private ProgressDialogUtils(Context context){
        mProgressDialog = new ProgressDialog(context);
        mContext = context ;
    }
    private static ProgressDialogUtils progressDialogUtils ;
    /**
     * Each call builds a new helper and dialog for the given context and replaces the stored one,
     * so the static cancel reaches only this latest helper.
     */
    public static ProgressDialogUtils getInstance(Context context){

        if(progressDialogUtils != null){
            progressDialogUtils = null ;
        }
        progressDialogUtils = new ProgressDialogUtils(context);
        return progressDialogUtils ;
    }

    public void showProgressDialog(String msg){
        // A dialog already showing is closed before the new message is set and shown again.
        cancelProgressDialog();

        if(mProgressDialog == null){
            mProgressDialog = new ProgressDialog(mContext);
        }

        mProgressDialog.setMessage(msg);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    public void showProgressDialog(int resId){
        showProgressDialog(mContext.getString(resId));
    }

    public void cancelProgressDialog(){
        if(mProgressDialog != null && mProgressDialog.isShowing()){
            mProgressDialog.cancel();
            mProgressDialog.dismiss();
        }
    }
    public static void cancel(){
        if(progressDialogUtils != null){
            progressDialogUtils.cancelProgressDialog();
        }
    }
}
