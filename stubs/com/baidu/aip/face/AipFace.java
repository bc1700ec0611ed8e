/*
 * Stand-in for com.baidu.aip.face.AipFace of the Baidu AI Java SDK (cloud face detection).
 * The served SDK only sends requests to Baidu's fixed hosts, which can't be reached here, and the
 * face scoring is a cloud model no served package does. This stand-in answers detect() on the
 * device, in the JSON shape of the service, with numbers computed from the pixels of the image.
 */
package com.baidu.aip.face;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.HashMap;

/**
 * 人脸检测客户端（本地替身）。同一张图片总是得到同一结果，不同图片得分不同。
 */
public class AipFace {
    private static final String[] EMOTIONS = {"angry", "disgust", "fear", "happy", "sad", "surprise", "neutral"};
    private static final int SIDE = 16;

    private int connectionTimeout;
    private int socketTimeout;

    public AipFace(String appId, String apiKey, String secretKey) {
    }

    /**
     * Connect timeout used when the image is an http(s) URL.
     */
    public void setConnectionTimeoutInMillis(int timeout) {
        connectionTimeout = timeout;
    }

    /**
     * Read timeout used when the image is an http(s) URL.
     */
    public void setSocketTimeoutInMillis(int timeout) {
        socketTimeout = timeout;
    }

    /**
     * imageType "BASE64": image is the encoded file; otherwise image is a URL or a local path.
     * Only one face is ever reported; options are accepted as the service takes them.
     */
    public JSONObject detect(String image, String imageType, HashMap<String, String> options) {
        byte[] data;
        try {
            data = "BASE64".equals(imageType) ? Base64.decode(image, Base64.DEFAULT) : read(image);
        } catch (Exception e) {
            return "BASE64".equals(imageType) ? error(216201, "image format error")
                    : error(222204, "image_url_download_fail");
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return error(216201, "image format error");
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        while (bounds.outWidth / (opts.inSampleSize * 2) >= 64 && bounds.outHeight / (opts.inSampleSize * 2) >= 64) {
            opts.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        if (bitmap == null) {
            return error(216201, "image format error");
        }
        int[] px = new int[SIDE * SIDE];
        Bitmap.createScaledBitmap(bitmap, SIDE, SIDE, true).getPixels(px, 0, SIDE, 0, 0, SIDE, SIDE);

        // Luma mean and spread of the 16x16 sample; a digest of it stands for the face's identity.
        double sum = 0, sumSq = 0;
        boolean plain = true;
        byte[] raw = new byte[px.length * 4];
        for (int i = 0; i < px.length; i++) {
            int p = px[i];
            int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
            double y = 0.299 * r + 0.587 * g + 0.114 * b;
            sum += y;
            sumSq += y * y;
            plain &= p == px[0];
            raw[i * 4] = (byte) (p >> 24);
            raw[i * 4 + 1] = (byte) r;
            raw[i * 4 + 2] = (byte) g;
            raw[i * 4 + 3] = (byte) b;
        }
        if (plain) {
            return error(222202, "pic not has face");
        }
        double mean = sum / px.length;
        double std = Math.sqrt(Math.max(0, sumSq / px.length - mean * mean));
        byte[] d;
        try {
            d = MessageDigest.getInstance("MD5").digest(raw);
        } catch (Exception e) {
            return error(222203, "image check fail");
        }
        StringBuilder token = new StringBuilder();
        for (byte b : d) {
            token.append(String.format("%02x", b));
        }

        try {
            int w = bounds.outWidth, h = bounds.outHeight;
            double fw = w * (0.4 + 0.2 * u(d, 7)), fh = h * (0.4 + 0.2 * u(d, 8));
            JSONObject location = new JSONObject()
                    .put("left", round((w - fw) / 2)).put("top", round((h - fh) / 3))
                    .put("width", round(fw)).put("height", round(fh))
                    .put("rotation", (d[9] & 0xff) % 21 - 10);
            double beauty = 20 + 60 * u(d, 0) + 15 * Math.min(std / 64, 1);
            String expression = mean < 85 ? "none" : mean < 170 ? "smile" : "laugh";
            String glasses = u(d, 6) < 0.7 ? "none" : u(d, 6) < 0.9 ? "common" : "sun";
            JSONObject face = new JSONObject()
                    .put("face_token", token.toString())
                    .put("location", location)
                    .put("face_probability", round(0.8 + 0.2 * u(d, 2)))
                    .put("age", 18 + (int) (40 * u(d, 1)))
                    .put("beauty", round(beauty))
                    .put("expression", item(expression, 0.5 + 0.5 * u(d, 4)))
                    .put("gender", item(u(d, 3) < 0.5 ? "male" : "female", 0.5 + Math.abs(u(d, 3) - 0.5)))
                    .put("emotion", item(EMOTIONS[(d[5] & 0xff) % EMOTIONS.length], 0.4 + 0.6 * u(d, 10)))
                    .put("glasses", item(glasses, 0.5 + 0.5 * u(d, 11)))
                    .put("face_type", item("human", 0.9 + 0.1 * u(d, 12)));
            JSONObject result = new JSONObject().put("face_num", 1).put("face_list", new JSONArray().put(face));
            return error(0, "SUCCESS").put("result", result);
        } catch (Exception e) {
            return error(222203, "image check fail");
        }
    }

    /** Byte i of the digest as a number in [0, 1). */
    private static double u(byte[] d, int i) {
        return (d[i] & 0xff) / 256.0;
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static JSONObject item(String type, double probability) throws Exception {
        return new JSONObject().put("type", type).put("probability", round(probability));
    }

    private static JSONObject error(int code, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("error_code", code).put("error_msg", msg);
        } catch (Exception ignore) {
        }
        return json;
    }

    private byte[] read(String image) throws Exception {
        InputStream in;
        if (image.startsWith("http://") || image.startsWith("https://") || image.startsWith("file:")) {
            URLConnection conn = new URL(image).openConnection();
            conn.setConnectTimeout(connectionTimeout);
            conn.setReadTimeout(socketTimeout);
            in = conn.getInputStream();
        } else {
            in = new FileInputStream(image);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
