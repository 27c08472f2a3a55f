/*
 * Helpers for the agreement and privacy screens: one hides the soft keyboard when an edit box
 * loses focus, one fetches a page over HTTP GET, and one reads a res/raw text resource by name.
 * The two readers share readText, which drains a stream into memory, decodes it as UTF-8 and
 * closes it. Failures are logged and turned into a return value instead of being thrown: null from
 * the fetch, "" from the raw resource.
 */
package com.lorlenix.wygamesdk.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 协议文本与输入框的辅助方法（用户协议、隐私政策页面等）
 */
public class TextHelper {
    /**
     * Milliseconds, used for both the connect timeout and the read timeout of fetchUrlContent.
     */
    private static final int TIME_OUT = 8000;

    /**
     * 输入框失去焦点时收起软键盘
     */
    public static void hideKeyboardOnFocusLoss(EditText editText) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
        });
    }

    /**
     * GET 请求网页内容（阻塞，需在工作线程调用）
     *
     * @return 页面文本，失败时返回 null
     */
    public static String fetchUrlContent(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIME_OUT);
            conn.setReadTimeout(TIME_OUT);
            conn.setRequestMethod("GET");
            // getResponseCode sends the request; any status but 200, including other 2xx codes and
            // redirects the connection did not follow, is logged and gives null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.logError("fetch " + url + " failed: " + conn.getResponseCode());
                return null;
            }
            return readText(conn.getInputStream());
        } catch (IOException e) {
            Logger.logError("fetch " + url + " failed: " + e);
            return null;
        } finally {
            // Runs on every path, including the early return, after readText has already closed
            // the input stream.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 读取 res/raw 下的文本资源
     *
     * @param rawName 资源名，如 wy_user_agreement
     * @return 文本内容，读取失败时返回 ""
     */
    public static String readRawResource(String rawName) {
        try {
            // The resource id comes from the name at run time; catching Exception rather than
            // IOException also turns a name with no matching resource into "".
            return readText(CommonUtils.getContext().getResources()
                    .openRawResource(CommonUtils.getResourceId(rawName, "raw")));
        } catch (Exception e) {
            Logger.logError("read raw " + rawName + " failed: " + e);
            return "";
        }
    }

    private static String readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Copies 4096-byte chunks until read returns -1 at the end of the stream; the finally
            // below closes the stream even when a read throws.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
