/*
 * Opens the Umeng share board for one piece of content, configured on a static UMSocialService.
 * share registers QQ and QZone handlers and builds their content. It then calls addWXPlatform to
 * register the WeChat and WeChat Moments handlers and content, sets target sites, orders the
 * platforms, removes some and opens the board with a listener that toasts the outcome. Every call
 * rewrites the static controller's content and config, so the latest caller's settings are the
 * ones in effect.
 */
package com.yj.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.yj.chat.GlobalData;

public class UMShareUtils {
    /**
     * Set to the application context on each share; the result toasts use GlobalData.sContext
     * instead.
     */
    public static Context mContext = null;
    public static int Tigershare = 2;
    public static UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    private static SocializeListeners.SnsPostListener mSnsPostListener = new SocializeListeners.SnsPostListener() {

        @Override
        public void onStart() {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int eCode,
                               SocializeEntity entity) {
            // Code 200 shows the success toast and -101 the cancel toast; any other code shows
            // nothing.
            if (eCode == 200) {
                Toast.makeText(GlobalData.sContext, "分享成功", Toast.LENGTH_SHORT).show();
            } else if (eCode == -101) {
                Toast.makeText(GlobalData.sContext, "分享取消", Toast.LENGTH_SHORT).show();
            }

        }
    };

    /**
     * QQ / QQ空间 分享有大小定制
     *
     * @param context        上下文
     * @param shareTitle     分享标题
     * @param wxShareContent 分享文字
     * @param wxContentUrl   分享链接
     * @param imgUrl         图片连接 没有传 null
     * @param resID          图片资源 没有传 0
     */
    public static void share(Activity context, String shareTitle,
                             String wxShareContent, String wxContentUrl, String imgUrl, int resID) {
        // Storing the application context keeps this static field from referencing the Activity
        // passed in.
        mContext = context.getApplicationContext();

        // 分享标题  QQ QQ空间 微博
        mController.setShareContent(wxShareContent);

        // 分享到QQ/ QQ空间
        // 参数1为当前Activity， 参数2为开发者在QQ互联申请的APP ID，参数3为开发者在QQ互联申请的APP kEY.
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(
                context, "YOUR_QQ_APP_ID",
                "YOUR_QQ_APP_KEY");
        qZoneSsoHandler.addToSocialSDK();

        // 添加QQ支持
        // 参数1为当前Activity， 参数2为开发者在QQ互联申请的APP ID，参数3为开发者在QQ互联申请的APP kEY.
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(context,
                "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        qqSsoHandler.addToSocialSDK();

        //qq添加内容
        QQShareContent qqShareContent = new QQShareContent();
        // 分享文字
        qqShareContent.setShareContent(wxShareContent);
        // 分享标题
        qqShareContent.setTitle(shareTitle);
        // 设置内容分享的点击事件
        qqShareContent.setTargetUrl(wxContentUrl);
        // 分享图片
        UMImage mUMImgBitmap;

        //判断图片参数
        if (!"".equals(imgUrl) && imgUrl != null) {
            //如果图片链接不为空则取链接不然去本地图片资源
            mUMImgBitmap = new UMImage(context, imgUrl);
        } else {
            //否则取本地资源,第二个参数图片资源的Id
            mUMImgBitmap = new UMImage(context, resID);
        }
        // The image comes from imgUrl when it is neither null nor empty, otherwise from resID, so
        // imgUrl null with resID 0 builds the UMImage from resource 0; this one UMImage serves
        // both the QQ and the QZone content.
        qqShareContent.setShareImage(mUMImgBitmap);
        mController.setShareMedia(qqShareContent);

        //QZone  设置分享内容
        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setShareContent(wxShareContent);
        //设置点击消息的跳转URL
        qzone.setTargetUrl(wxContentUrl);
        //设置分享内容的标题
        qzone.setTitle(shareTitle);
        //设置分享图片
        qzone.setShareImage(mUMImgBitmap);
        mController.setShareMedia(qzone);


        // 设置微信与微信朋友圈分享内容
        addWXPlatform(context, shareTitle, wxShareContent, wxContentUrl, imgUrl, resID);

        // Both sites point to the shared link itself.
        mController.setAppWebSite(SHARE_MEDIA.RENREN,
                wxContentUrl);
        mController.setAppWebSite(SHARE_MEDIA.QZONE,
                wxContentUrl);

        // The order lists eight platforms; the removal below drops TENCENT, EMAIL and SMS, leaving
        // WEIXIN_CIRCLE, WEIXIN, SINA, QZONE and QQ in that order.
        mController
                .getConfig()
                .setPlatformOrder(SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.WEIXIN, SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT,
                        SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ, SHARE_MEDIA.SMS,
                        SHARE_MEDIA.EMAIL);
        // 屏蔽某些平台
        mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT,
                SHARE_MEDIA.EMAIL, SHARE_MEDIA.SMS);

        // Runs last, once all content and config are set; the share results arrive in
        // mSnsPostListener.
        mController.openShare(context, mSnsPostListener);
    }

    // 添加微信平台分享
    private static void addWXPlatform(Activity context, String shareTitle,
                                      String shareContent, String wxContentUrl,String imgUrl, int resID) {
        // 注册微信分享
        // 参数1为当前Activity， 参数2为开发者在微信开放平台注册的APPID，参数3是真正的密钥
        UMWXHandler wxHandler = new UMWXHandler(context,
                "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
        // This first handler covers WeChat chats; the one below, marked with setToCircle(true)
        // before addToSocialSDK, covers Moments.
        wxHandler.addToSocialSDK();

        // 支持微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(context,
                "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

        String targetUrl = wxContentUrl;

        // 微信分享
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        // 设置分享文字
        weixinContent.setShareContent(shareContent);
        // 设置title
        weixinContent.setTitle(shareTitle);
        // 设置分享内容跳转URL
        weixinContent.setTargetUrl(targetUrl);
        // 设置分享图片

        //判断是否有图片连接 分享
        UMImage mUMImgBitmap;
        // Chooses the image by the same null-or-empty test as share, building a second UMImage
        // that both WeChat contents share.
        if(!"".equals(imgUrl) && imgUrl != null) {
            //如果图片链接不为空则取链接不然去本地图片资源
            mUMImgBitmap = new UMImage(context, imgUrl);
        }else{
            //否则取本地资源,第二个参数图片资源的Id
            mUMImgBitmap = new UMImage(context, resID);
        }
        weixinContent.setShareImage(mUMImgBitmap);
        mController.setShareMedia(weixinContent);

        // 支持微信朋友圈
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(shareContent);
        // 设置朋友圈标题
        circleMedia.setTitle(shareTitle);
        circleMedia.setShareImage(mUMImgBitmap);
        // The Moments content takes the same text, title, image and link as the chat content.
        circleMedia.setTargetUrl(targetUrl);
        mController.setShareMedia(circleMedia);
    }
}
