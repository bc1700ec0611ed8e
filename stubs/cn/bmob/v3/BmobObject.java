/*
 * Stand-in for the Bmob SDK (cn.bmob.v3), which no registry serves, and for its cloud, which can't be
 * had: the tables are kept on the device (see BmobStore).
 */
package cn.bmob.v3;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

/**
 * 一行数据；表名为子类的类名，列为子类的字段。
 */
public class BmobObject implements Serializable {

    private String objectId;
    private String createdAt;
    private String updatedAt;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * 新增一行，成功时回调新行的 objectId，并写回本对象的 objectId、createdAt、updatedAt。
     */
    public void save(final SaveListener<String> listener) {
        BmobException error = null;
        try {
            // The row is written to the device file on the calling thread before the callback is
            // posted, whereas the Bmob SDK sends the request to its cloud asynchronously.
            JSONObject row = BmobStore.insert(getClass().getSimpleName(), BmobStore.toRow(this));
            objectId = row.getString("objectId");
            createdAt = row.getString("createdAt");
            updatedAt = row.getString("updatedAt");
        } catch (BmobException e) {
            error = e;
        }
        final BmobException e = error;
        BmobStore.post(() -> listener.done(e == null ? objectId : null, e));
    }

    public void update(UpdateListener listener) {
        update(objectId, listener);
    }

    /**
     * 用本对象的非空字段覆盖 objectId 那一行（空字段不改）。
     */
    public void update(String objectId, final UpdateListener listener) {
        BmobException error = null;
        try {
            synchronized (BmobStore.class) {
                String table = getClass().getSimpleName();
                JSONObject row = found(BmobStore.find(table, objectId), objectId);
                JSONObject fields = BmobStore.toRow(this);
                fields.remove("objectId");
                fields.remove("createdAt");
                row.putAll(fields);
                row.put("updatedAt", BmobStore.now());
                BmobStore.write(table);
            }
        } catch (BmobException e) {
            error = e;
        }
        final BmobException e = error;
        BmobStore.post(() -> listener.done(e));
    }

    /**
     * 删除本对象那一行。
     */
    public void delete(final UpdateListener listener) {
        BmobException error = null;
        try {
            synchronized (BmobStore.class) {
                String table = getClass().getSimpleName();
                BmobStore.rows(table).remove(found(BmobStore.find(table, objectId), objectId));
                BmobStore.write(table);
            }
        } catch (BmobException e) {
            error = e;
        }
        final BmobException e = error;
        BmobStore.post(() -> listener.done(e));
    }

    private static JSONObject found(JSONObject row, String objectId) throws BmobException {
        if (row == null) {
            throw new BmobException(BmobStore.ERR_NOT_FOUND, "object not found for " + objectId);
        }
        return row;
    }
}
