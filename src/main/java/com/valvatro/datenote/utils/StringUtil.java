/*
 * Static string helpers for whitespace cleanup, URL checks and cache-busting, number parsing and
 * formatting, HTML-to-Spanned conversion and reading text assets. Most fall back to the input, an
 * empty string or 0 instead of throwing; getTwoPointStr does not. replaceH5Space uses this class's
 * own isEmpty, so space-only strings skip the replacement.
 */
package com.valvatro.datenote.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Date;

public final class StringUtil {
    private static final String H5_SPACE = "&nbsp;";

    /**
     * Blank or space-only input is returned unchanged and untrimmed. Otherwise every "&nbsp;"
     * becomes a plain space and the result is trimmed.
     */
    public static String replaceH5Space(String str) {
        String s = str;
        if (!isEmpty(s)) {
            try {
                s = s.replaceAll(H5_SPACE, " ").trim();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return s;
    }

    public static String urlAppendTime(String src) {
        if (TextUtils.isEmpty(src)) {
            return src;
        }
        // A timestamp is added only when a query string already exists: "a.png?v=1" becomes
        // "a.png?v=1&t=" plus the current epoch milliseconds, while "a.png" is returned as is.
        if (src.contains("?")) {
            return src + "&t=" + new Date().getTime();
        }
        return src;
    }

    public static String getTwoPointStr(String str) {
        // Throws on null or non-numeric input. The pattern keeps two decimals and drops a zero
        // integer part: "3.14159" gives "3.14", "0.5" gives ".50".
        return new DecimalFormat("#.00").format(Double.parseDouble(str));
    }

    public static String getDomainFromUrl(String url) {
        String domain = "";
        if (TextUtils.isEmpty(url)) {
            return domain;
        }
        try {
            domain = new URL(url).getHost();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return domain;
    }

    public static Spanned getHtmlSpanned(String content) {
        // The flags overload exists only from API 24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(content);
    }

    public static boolean isEmpty(String target) {
        // Only the plain space is stripped, so "   " counts as empty but a tab or newline does
        // not.
        return target == null || "".equals(target) || target.length() == 0 || target.replaceAll(" ", "").length() == 0;
    }

    public static boolean isNumeric(String strNum) {
        boolean numeric = false;
        if (TextUtils.isEmpty(strNum)) {
            return false;
        }
        // Matches one or more ASCII digits only, so "-1", "1.5" and " 1" are all false.
        if (strNum.matches("\\d+")) {
            numeric = true;
        }
        return numeric;
    }

    public static String fliterNull(String str) {
        return str == null ? "" : str.trim();
    }

    public static int StingToNum(String num) {
        int result = 0;
        try {
            if (!TextUtils.isEmpty(num)) {
                // Any parse failure, including overflow such as "3000000000", leaves 0, the same
                // as for "0".
                result = Integer.parseInt(num);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isHttp(String url) {
        // Any text starting with "http" passes, e.g. "httpx" returns true.
        return !TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("https"));
    }

    public static Spanned getHtmlText(String text, int totalNum, int maxNum) {
        // Renders a "total/max" counter with the total in red once it exceeds the limit: 12 and 10
        // give a red 12 followed by "/10".
        if (totalNum <= maxNum) {
            return getHtmlSpanned(totalNum + "/" + maxNum);
        }
        return getHtmlSpanned("<font color=\"#f15f5f\">" + totalNum + "</font>/" + maxNum);
    }

    public static String getJson(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            AssetManager assetManager = context.getAssets();
            bufferedReader = new BufferedReader(new InputStreamReader(assetManager.open(fileName)));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // readLine drops line terminators, so lines are joined with no separator; on an
                // IOException the text read so far, possibly "", is returned.
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBuilder.toString();
    }
}
