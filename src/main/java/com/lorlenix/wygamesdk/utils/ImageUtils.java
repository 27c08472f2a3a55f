/*
 * Image helpers: saving a bitmap as a PNG on external storage, fetching a bitmap over HTTP or
 * HTTPS, and loading images through Glide either into an ImageView or synchronously. On API 19 and
 * below, the HTTPS path installs TlsSocketFactory with trustManager. trustManager forwards every
 * check to the platform's default X509TrustManager, which platformTrustManager looks up again on
 * each call. All Glide requests and the media-scan broadcast use the context from
 * CommonUtils.getContext().
 */
package com.lorlenix.wygamesdk.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.ExecutionException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class ImageUtils {

    /**
     * 保存截屏到本地 return true 表示保存成功
     *
     * @param bitmap
     * @return
     */
    public static boolean saveScreenshot(Bitmap bitmap) {

        // 生成文件夹
        String filePath = Environment.getExternalStorageDirectory()
                + File.separator + CommonUtils.getString(CommonUtils.getResourceId("wy_file_name", "string"));
        // The folder and file names both come from string resources, so every call writes to the
        // same file and replaces the previous screenshot. mkdir creates only the last path level.
        File f = new File(filePath);
        if (!f.exists()) {
            f.mkdir();
        }

        // 生成文件
        String fileName = CommonUtils.getString(CommonUtils.getResourceId("wy_user_info_screenshot_name", "string"));
        File file = new File(f, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // compress signals failure by returning false, not by throwing, so the result is
            // checked only after the stream is closed and the media scan is requested.
            boolean result = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            // 发送广播
            Uri uri = Uri.fromFile(file);
            // The scan request is sent even when compression returned false.
            CommonUtils.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

            if (!result) {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 根据URL下载图片
     *
     * @param url
     * @return 返回位图 null表示失败
     */
    public static Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;

        try {
            // Any exception, such as a malformed URL, a timeout or an I/O error, leaves bitmap
            // null. decodeStream also yields null when the data is not a decodable image.
            URL imgUrl = new URL(url);
            int timeoutConnection = 6000;// 设置网页连接超时时间
            // The prefix test is case-sensitive. An upper-case scheme falls to the plain branch,
            // which still works because HttpsURLConnection extends HttpURLConnection.
            if (url.startsWith("https://")) {
                HttpsURLConnection conn = (HttpsURLConnection) imgUrl.openConnection();
                conn.setConnectTimeout(timeoutConnection);// 设置超时
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    // On KITKAT and older the connection gets a TlsSocketFactory built on
                    // trustManager; newer releases keep the default socket factory.
                    conn.setSSLSocketFactory(new TlsSocketFactory(trustManager));
                }
                conn.setDoInput(true);
                conn.setUseCaches(false);// 不缓存
                InputStream is = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(is);// 读取图像流
                is.close();// 关闭流
            } else {
                HttpURLConnection conn = (HttpURLConnection) imgUrl.openConnection();
                conn.setConnectTimeout(timeoutConnection);// 设置超时
                conn.setDoInput(true);
                conn.setUseCaches(false);// 不缓存
                InputStream is = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(is);// 读取图像流
                is.close();// 关闭流
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 使用glide加载图片
     *
     * @param url
     * @param imageView
     */
    public static void loadImage(String url, ImageView imageView) {
        RequestOptions options = new RequestOptions();
        options.skipMemoryCache(false);
        // The memory cache stays on, and the disk cache keeps the decoded, transformed resource
        // rather than the original download.
        options.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(CommonUtils.getContext()).load(url).apply(options).into(imageView);
    }

    /**
     * 使用glide加载图片
     * 加载完成后根据图片的宽高重新设置 ImageView 的尺寸
     *
     * @param url
     * @param imageView
     */
    public static void loadImageWithSize(final String url, final ImageView imageView) {
        RequestOptions options = new RequestOptions();
        options.skipMemoryCache(false);
        options.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // The first request only measures the image: its pixel width and height become the view's
        // layout size. A second Glide request, without these options, then puts the image into the
        // view.
        Glide.with(CommonUtils.getContext()).asBitmap().load(url).apply(options).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                int width = resource.getWidth();
                int height = resource.getHeight();
                //根据图片的长宽重新定义 imagevie 的长宽
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                // A view with no layout params keeps its current size, and the image is still
                // shown.
                if (params != null) {
                    params.width = width;
                    params.height = height;
                    imageView.setLayoutParams(params);
                }
                //显示图片
                Glide.with(CommonUtils.getContext()).asBitmap().load(url).into(imageView);
            }
        });
    }

    /**
     * 使用 glide加载bitmap
     *
     * @param url
     * @return
     */
    public static Bitmap loadBitmapSync(String url) {
        Bitmap bitmap = null;
        try {
            // Integer.MIN_VALUE for both sides asks Glide for the original size. get() blocks
            // until the load finishes, so this must run off the main thread. Interruption or a
            // failed load returns null, while runtime exceptions propagate.
            bitmap = Glide.with(CommonUtils.getContext())
                    .asBitmap()
                    .load(url)
                    .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    // 使用系统默认的证书校验
    static final X509TrustManager trustManager = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // The platform manager is looked up anew on every check. If no X509TrustManager is
            // found, the chain is refused with CertificateException.
            X509TrustManager platform = platformTrustManager();
            if (platform == null) {
                throw new CertificateException("No default X509TrustManager");
            }
            platform.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            X509TrustManager platform = platformTrustManager();
            if (platform == null) {
                throw new CertificateException("No default X509TrustManager");
            }
            platform.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // With no platform manager, the accepted-issuer list is empty rather than null.
            X509TrustManager platform = platformTrustManager();
            if (platform == null) {
                return new X509Certificate[0];
            }
            return platform.getAcceptedIssuers();
        }
    };

    /**
     * 获取系统默认的 X509TrustManager
     *
     * @return 获取失败时返回 null
     */
    private static X509TrustManager platformTrustManager() {
        try {
            // Initialising with a null KeyStore loads the system's installed CA certificates. The
            // first X509TrustManager returned is used, and null comes back if there is none or the
            // algorithm is unavailable.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return null;
    }
}
