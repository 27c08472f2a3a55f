/*
 * Packs strings into gzip bytes with a scrambled header and unpacks such bytes back into strings
 * after restoring the header. gzipCompress encodes UTF-8, compresses, and then overwrites fixed
 * header fields with random bytes. decodeResponseBody and decodeString take raw HTTP body bytes or
 * Base64 text, run fixGzipHeader and then gzipDecompress. fixGzipHeader must run before
 * gzipDecompress on scrambled data, because GZIPInputStream rejects a header without the gzip
 * magic bytes. sign hashes a payload together with the app secret.
 */
package com.lorlenix.wygamesdk.utils;

import android.text.TextUtils;

import com.lorlenix.wygamesdk.config.SdkConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import okhttp3.ResponseBody;

public class GzipUtils {

    /**
     * Returns null for a null or empty string and when writing fails; otherwise returns the
     * complete gzip stream with its header bytes randomized.
     */
    public static byte[] gzipCompress(String source) {

        if (TextUtils.isEmpty(source)) {
            return null;
        }

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            GZIPOutputStream gos = new GZIPOutputStream(baos);

            // Encodes as UTF-8, the charset the decode methods read.
            gos.write(source.getBytes("UTF-8"));
            // Closing the gzip stream writes the remaining deflate data and the trailer, so the
            // buffer must be read only after this call.
            gos.close();

            byte[] compressed = baos.toByteArray();
            baos.flush(); baos.close();

            // The array is changed in place, and callers get bytes that a plain gzip reader
            // rejects until fixGzipHeader is applied.
            return randomizeGzipHeader(compressed);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reads the whole stream into memory in 1024-byte blocks. Returns null for null input or data
     * that is not valid gzip, for example bytes whose header was not restored first.
     */
    public static byte[] gzipDecompress(byte[] compressed) {
        if (compressed == null) {
            return null;
        }

        ByteArrayInputStream bais = null;
        GZIPInputStream gis = null;
        try {
            bais = new ByteArrayInputStream(compressed);
            gis = new GZIPInputStream(bais);

            byte[] buf = new byte[1024];
            int num = -1;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while ((num = gis.read(buf, 0, buf.length)) != -1) {
                baos.write(buf, 0, num);
            }

            gis.close(); bais.close();

            byte[] decompressed = baos.toByteArray();
            baos.flush(); baos.close();

            return decompressed;
        } catch (IOException e) {
            e.printStackTrace();
            if (gis != null) {
                try {
                    gis.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (bais != null) {
                try {
                    bais.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }

        return null;
    }

    private static byte[] randomizeGzipHeader(byte[] source) {
        if (source == null) {
            return null;
        }

        // Bytes 0 to 2 hold the gzip magic and method and bytes 4 to 7 the modification time. Byte
        // 3, the flag byte, is left alone because it tells the reader which optional fields
        // follow. Each value lands in 0..254 since Math.random() stays below 1.
        source[0] = (byte) (Math.random() * 255.0);
        source[1] = (byte) (Math.random() * 255.0);
        source[2] = (byte) (Math.random() * 255.0);

        source[4] = (byte) (Math.random() * 255.0);
        source[5] = (byte) (Math.random() * 255.0);
        source[6] = (byte) (Math.random() * 255.0);
        source[7] = (byte) (Math.random() * 255.0);

        return source;
    }

    /**
     * Writes the magic bytes 0x1F 0x8B, the deflate method 0x08 and a zero modification time, in
     * place, over the same positions randomizeGzipHeader changes. Flag byte 3 is kept as received.
     */
    public static byte[] fixGzipHeader(byte[] source) {
        if (source == null) {
            return null;
        }

        source[0] = (byte) 0x1F;
        source[1] = (byte) 0x8B;
        source[2] = (byte) 0x08;

        source[4] = (byte) 0x00;
        source[5] = (byte) 0x00;
        source[6] = (byte) 0x00;
        source[7] = (byte) 0x00;

        return source;
    }

    public static String sign(byte[] src) {
        if (src == null) {
            return null;
        }

        // This is a two-stage hash: the digest of the bytes is joined with the app secret and
        // hashed again. The secret comes from SdkConfig.appSecret, or from the value stored under
        // WY_APP_SECRET when that is empty. An empty final digest is returned as null.
        String md5 = PasswordUtils.md5(src);
        String secret = SdkConfig.appSecret;
        if (TextUtils.isEmpty(secret)) {
            secret = SpHelper.getInstance().getString("WY_APP_SECRET");
        }

        String result = PasswordUtils.md5(md5 + secret);
        if (result.equals("")) {
            return null;
        } else {
            return result;
        }
    }

    public static String decodeResponseBody(ResponseBody responseBody) {
        try {
            if (responseBody == null) {
                return null;
            }

            // Reads the body to its end, which consumes it. A body shorter than eight bytes makes
            // fixGzipHeader throw, and the catch turns that into null.
            byte[] compressed = responseBody.bytes();
            compressed = fixGzipHeader(compressed);
            byte[] decompressed = gzipDecompress(compressed);

            if (decompressed == null) {
                return null;
            }

            return new String(decompressed, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decodeString(String src) {
        try {
            if (src == null) {
                return null;
            }

            // The text is Base64 of a gzip stream with a scrambled header. A decoded array shorter
            // than eight bytes makes fixGzipHeader throw, which the catch reports as null.
            byte[] compressed = Base64Util.decode(src);

            compressed = fixGzipHeader(compressed);
            byte[] decompressed = GzipUtils.gzipDecompress(compressed);

            if (decompressed == null) {
                return null;
            }
            return new String(decompressed, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
