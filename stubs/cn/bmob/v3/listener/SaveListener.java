/*
 * Stand-in for the Bmob SDK (cn.bmob.v3), which no registry serves, and for its cloud, which can't be
 * had: the tables are kept on the device (see cn.bmob.v3.BmobStore).
 */
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

/**
 * 保存的结果：成功时为新行的 objectId，在主线程回调；e 为 null 表示成功。
 */
public abstract class SaveListener<T> {

    public abstract void done(T result, BmobException e);
}
