/*
 * Stand-in for the Umeng SDK (not served by any registry; real sharing needs the WeChat app).
 * Only the members this app calls.
 */
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

/** An image to share, here always a local file. */
public class UMImage {

    private final File file;

    public UMImage(Context context, File file) {
        this.file = file;
    }

    public File asFileImage() {
        return file;
    }
}
