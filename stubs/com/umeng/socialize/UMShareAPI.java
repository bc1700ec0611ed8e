/*
 * Stand-in for the Umeng SDK (not served by any registry; real sharing needs the WeChat app).
 * Only the members this app calls.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** Nothing to forward: this stand-in opens no share activity, its answers come from ShareAction. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
