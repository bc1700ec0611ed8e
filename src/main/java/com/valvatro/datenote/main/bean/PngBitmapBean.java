/*
 * Decodes the two base64 strings of a PngInfoBean into Bitmaps, one for the selected state and one
 * for the unselected state.
 */
package com.valvatro.datenote.main.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

public class PngBitmapBean {
    private Bitmap selectBitmap;

    public PngBitmapBean(PngInfoBean pngInfoBean) {
        // Decoding happens only when both strings are non-empty. If the info is null or either
        // string is empty, both bitmaps stay null and neither is decoded on its own.
        if (pngInfoBean != null && !TextUtils.isEmpty(pngInfoBean.getSelectPng()) && !TextUtils.isEmpty(pngInfoBean.getUnselectPng())) {
            // Base64.decode throws IllegalArgumentException on malformed input, and nothing here
            // catches it. decodeByteArray returns null when the bytes are not an image it can
            // read.
            byte[] selectBytes = Base64.decode(pngInfoBean.getSelectPng(), Base64.DEFAULT);
            selectBitmap = BitmapFactory.decodeByteArray(selectBytes, 0, selectBytes.length);

            byte[] unselectBytes = Base64.decode(pngInfoBean.getUnselectPng(), Base64.DEFAULT);
            unselectBitmap = BitmapFactory.decodeByteArray(unselectBytes, 0, unselectBytes.length);
        }
    }

    private Bitmap unselectBitmap;

    /**
     * Leaves both bitmaps null until the setters fill them.
     */
    public PngBitmapBean() {
    }

    public Bitmap getSelectBitmap() {
        return selectBitmap;
    }

    public void setSelectBitmap(Bitmap selectBitmap) {
        this.selectBitmap = selectBitmap;
    }

    public Bitmap getUnselectBitmap() {
        return unselectBitmap;
    }

    public void setUnselectBitmap(Bitmap unselectBitmap) {
        this.unselectBitmap = unselectBitmap;
    }
}
