/*
 * Uploads a local file to Bmob storage and forwards its completion and progress to an optional
 * IUploadListener.
 */
package com.valvatro.datenote.main;

import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UploadFileListener;

import java.io.File;

/**
 * 上传文件帮助类
 */
public class UploadFileHelper {

    public static void upload(String filePath, final IUploadListener listener) {
        // Held final so done can hand the same BmobFile back, letting the caller read it after
        // upload; a null exception means success.
        final BmobFile file = new BmobFile(new File(filePath));
        file.upload(new UploadFileListener() {
            @Override
            public void done(BmobException e) {
                if (listener != null) {
                    listener.done(file, e);
                }
            }

            @Override
            public void onProgress(Integer value) {
                if (listener != null) {
                    listener.onProgress(value);
                }
            }
        });
    }

    public interface IUploadListener {
        void done(BmobFile file, BmobException e);
        void onProgress(Integer value);
    }
}
