/*
 * Stand-in for the Bmob SDK (cn.bmob.v3), which no registry serves, and for its cloud, which can't be
 * had: the tables are kept on the device (see cn.bmob.v3.BmobStore).
 */
package cn.bmob.v3.exception;

/**
 * 请求失败：错误码与错误信息。
 */
public class BmobException extends Exception {

    private final int errorCode;

    public BmobException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
