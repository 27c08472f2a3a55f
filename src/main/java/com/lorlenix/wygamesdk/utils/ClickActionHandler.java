/*
 * Routes a click URI from the SDK's web views and floating ball to the matching handler: popup web
 * view, opening or closing the floating-ball sidebar, opening a web link, or sharing to WeChat.
 * The branches are tested in order and only the first match runs; a URI matching none is ignored.
 * WeChat sharing may first replace SdkConfig.wxAppId with the decoded appid parameter, then loads
 * the image and shares on a new thread.
 */
package com.lorlenix.wygamesdk.utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.taxiangwwy.wxapi.WxShareHelper;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.common.GameSdkHandler;

import static com.lorlenix.wygamesdk.utils.CommonUtils.getResourceId;
import static com.lorlenix.wygamesdk.utils.CommonUtils.getString;
import static com.lorlenix.wygamesdk.utils.CommonUtils.openUrl;
import static com.lorlenix.wygamesdk.utils.CommonUtils.urlDecode;

/**
 * 点击事件处理器
 */
public class ClickActionHandler {

    public static void handleAction(String uri) {
        String action = UriParamUtils.getAction(uri);
        if (action.equals(getString(getResourceId("wy_click_popup_web_view",
                "string")))) {
            GameSdkHandler.handlePopupUri(uri);
        } else if (action.equals(getString(getResourceId(
                "wy_click_open_center", "string")))) {
            //悬浮球点击后侧边栏显示
            Uri parsedUri = Uri.parse(uri);
            final String strUrl = UriParamUtils.getParam(parsedUri,
                    "url");
            if (!TextUtils.isEmpty(strUrl)) {
                FloatingMagnetView.initFloatBallSidebar(urlDecode(strUrl));
            } else {
                FloatingMagnetView.initFloatBallSidebar("");
            }
        } else if (uri.startsWith(
                getString(getResourceId("wy_click_close_center", "string"))
        )) {
            FloatingMagnetView.removeFloatBallSidebar();//移除悬浮球侧边栏
        } else if (action.startsWith("http")) {
            // Tested on the action, but the whole URI is opened, so any action beginning with
            // "http" opens the original string in a browser.
            openUrl(uri);
        } else if (uri.startsWith(getString(getResourceId("wy_app_wx_share", "string")))
                && action.equals(getString(getResourceId("wy_app_wx_share", "string")))) {
            //微信分享
            Uri parsedUri = Uri.parse(uri);
            final String type = UriParamUtils.getParam(parsedUri, "type");
            // The appid parameter is decoded with GzipUtils; only a non-empty result overwrites
            // the stored WeChat app id, otherwise the id already configured is used.
            final String decAppId = GzipUtils.decodeString(UriParamUtils.getParam(parsedUri, "appid"));
            if (!TextUtils.isEmpty(decAppId))
                SdkConfig.wxAppId = decAppId;

            // Only the "image" and "webpage" types share anything; any other type stops after the
            // app id update.
            if (type.equals("image")) {
                // The bitmap is loaded synchronously, so this runs on its own thread; the share is
                // skipped when the image cannot be loaded.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String decUrl = urlDecode(
                                UriParamUtils.getParam(parsedUri, "url")
                        );
                        Bitmap bitmap = ImageUtils.loadBitmapSync(decUrl);
                        if (bitmap != null) WxShareHelper.shareImage("", false, bitmap);
                    }
                }).start();
            } else if (type.equals("webpage")) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String decUrl = urlDecode(
                                UriParamUtils.getParam(parsedUri, "url")
                        );
                        String title = UriParamUtils.getParam(parsedUri, "title");
                        String desc = UriParamUtils.getParam(parsedUri, "content");
                        Bitmap bitmap = ImageUtils.loadBitmapSync(urlDecode(
                                UriParamUtils.getParam(parsedUri, "image")
                        ));
                        // A missing title or content falls back to the literal words "title" and
                        // "content"; the thumbnail is passed even if loading it failed.
                        WxShareHelper.shareWebpage(decUrl, !TextUtils.isEmpty(title) ? title : "title",
                                !TextUtils.isEmpty(desc) ? desc : "content", bitmap);
                    }
                }).start();
            }
        }
    }
}
