package com.tencent.taxiangwwy.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.utils.CommonUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;

import java.io.ByteArrayOutputStream;

public class WxShareHelper {

   /**
    * A "img" prefix gives "img" followed by the current millisecond digits. A null prefix gives
    * the digits alone.
    */
   private static String appendTimestamp(String prefix) {
      return prefix == null ? String.valueOf(System.currentTimeMillis()) : prefix + System.currentTimeMillis();
   }

   public static void shareWebpage(String url, String title, String description, Bitmap bitmap) {
      // With no app id, the webpage share shows a parameter-error toast, while shareImage returns
      // silently.
      if (!TextUtils.isEmpty(SdkConfig.wxAppId)) {
         Context context = CommonUtils.getContext();
         IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, SdkConfig.wxAppId);
         if (!iwxapi.isWXAppInstalled()) {
            ToastUtils.show(CommonUtils.getString(CommonUtils.getResourceId("wy_no_install_wx",
                                                                          "string")));
            return;
         }
         WXWebpageObject webPage = new WXWebpageObject();
         webPage.webpageUrl = url;
         WXMediaMessage msg = new WXMediaMessage(webPage);
         msg.title = title;
         msg.description = description;
         msg.setThumbImage(bitmap);
         SendMessageToWX.Req req = new SendMessageToWX.Req();
         // Every webpage share uses the same fixed transaction string.
         req.transaction = "webpage";
         req.message = msg;
         req.scene = SendMessageToWX.Req.WXSceneSession;
         iwxapi.sendReq(req);
      } else {
         ToastUtils.show(CommonUtils.getString(CommonUtils.getResourceId("wy_wx_login_parameter_error",
                                                                       "string")));
      }
   }

   public static void shareImage(String type, boolean isScale, Bitmap bitmap) {
      if (TextUtils.isEmpty(SdkConfig.wxAppId)) {
         return;
      }

      Context context = CommonUtils.getContext();
      IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, SdkConfig.wxAppId);
      if (!iwxapi.isWXAppInstalled()) {
         ToastUtils.show(CommonUtils.getString(CommonUtils.getResourceId("wy_no_install_wx",
                                                                       "string")));
         return;
      }

      WXImageObject imageObject = new WXImageObject(bitmap);

      WXMediaMessage msg = new WXMediaMessage();
      msg.mediaObject = imageObject;

      // The thumbnail is always 200x200, so images that are not square are stretched.
      Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
      // The caller's bitmap is recycled, so it must not be drawn or reused after shareImage. The
      // image object was built from it before this line; a bitmap already 200x200 may come back
      // as the thumbnail itself, recycled once compressed.
      if (thumb != bitmap)
         bitmap.recycle();
      msg.thumbData = compressToBytes(thumb, true);

      SendMessageToWX.Req req = new SendMessageToWX.Req();
      req.transaction = appendTimestamp("img");
      req.message = msg;
      req.scene = SendMessageToWX.Req.WXSceneSession;
      iwxapi.sendReq(req);
   }

   public static byte[] compressToBytes(Bitmap bitmap, boolean recycle) {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      // JPEG at 85, as WeChat's own setThumbImage: a lossless PNG of a photo often exceeds the
      // 64 KB WeChat allows a thumbnail.
      bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
      if (recycle)
         bitmap.recycle();
      // The bytes are taken before close, and closing this stream does not affect them.
      byte[] result = baos.toByteArray();
      try {
         baos.close();
      } catch (Exception e) {
         e.printStackTrace();
      }
      return result;
   }

}
