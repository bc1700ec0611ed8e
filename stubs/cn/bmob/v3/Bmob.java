/*
 * Stand-in for the Bmob SDK (cn.bmob.v3), which no registry serves, and for its cloud, which can't be
 * had: the tables are kept on the device (see BmobStore).
 */
package cn.bmob.v3;

import android.content.Context;

import java.io.File;

/**
 * SDK 入口。
 */
public class Bmob {

    /**
     * 打开 app 文件目录下的库；在此之前的请求都以 BmobException 失败。
     */
    public static void initialize(Context context, String applicationId) {
        BmobStore.open(new File(context.getFilesDir(), "bmob"));
    }
}
