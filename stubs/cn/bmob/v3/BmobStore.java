/*
 * Stand-in for the Bmob SDK (cn.bmob.v3), which no registry serves, and for its cloud, which can't be
 * had. This class is the cloud: the tables are kept on the device, one JSON file per table under
 * <files dir>/bmob (rows through fastjson), and uploaded files are copied into <files dir>/bmob/files.
 */
package cn.bmob.v3;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.ValueFilter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import cn.bmob.v3.exception.BmobException;

/**
 * 设备上的 Bmob 云端：按表读写行，并补上云端表自己填的列。
 */
public class BmobStore {

    /** 错误码：未初始化、对象不存在、其他（读写失败、不支持的请求）。 */
    public static final int ERR_NOT_INIT = 9001, ERR_NOT_FOUND = 101, ERR_OTHER = 9015;

    /** 云端自增列（表 → 列）：保存时取该表最大值 + 1。 */
    private static final String[][] AUTO_INCREMENT = {
            {"XQUser", "userId"}, {"Topics", "topicId"}, {"Comments", "commentId"}};
    /** 云端默认值（表、列、值）：保存时未给出则填入。 */
    private static final String[][] DEFAULTS = {{"Comments", "isDel", "0"}};

    /** 行与对象之间按字段转换，计算出来的 getter 不成列。 */
    private static final SerializeConfig FIELDS = new SerializeConfig(true);
    private static final ParserConfig PARSER = new ParserConfig(true);
    /** 指向另一行的 BmobObject 字段存为指针，查询时再由 include 展开。 */
    private static final ValueFilter POINTERS = (owner, name, value) -> {
        if (!(value instanceof BmobObject)) {
            return value;
        }
        return new JSONObject().fluentPut("__type", "Pointer")
                .fluentPut("className", value.getClass().getSimpleName())
                .fluentPut("objectId", ((BmobObject) value).getObjectId());
    };

    private static File dir;
    private static final Map<String, JSONArray> tables = new HashMap<>();

    /**
     * 打开 dir 下的库；首次打开时写入一行 SysConfig（云端的系统配置）。
     */
    static synchronized void open(File storeDir) {
        dir = storeDir;
        tables.clear();
        // Seeded only when no SysConfig file exists; its type "-1" makes isNeedUpgrade false (see
        // UpgradeTest.upgradeDecision), so the app asks for no upgrade unless this row is changed.
        if (!new File(dir, "SysConfig.json").exists()) {
            try {
                insert("SysConfig", new JSONObject().fluentPut("appVersion", "1.0.4")
                        .fluentPut("appUpgradeType", "-1").fluentPut("freeNoteCnt", 10)
                        .fluentPut("freeBeautyCnt", 10).fluentPut("visitorBeautyCnt", 5));
            } catch (BmobException e) {
                e.printStackTrace();
            }
        }
    }

    /** 上传文件的存放目录。 */
    public static synchronized File filesDir() throws BmobException {
        File files = new File(checkDir(), "files");
        if (!files.isDirectory() && !files.mkdirs()) {
            throw new BmobException(ERR_OTHER, "cannot create " + files);
        }
        return files;
    }

    /** 表中的全部行（库内的实例，调用方只读）。 */
    static synchronized JSONArray rows(String table) throws BmobException {
        JSONArray rows = tables.get(table);
        if (rows == null) {
            File file = new File(checkDir(), table + ".json");
            try {
                if (file.exists()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    copy(new FileInputStream(file), out);
                    rows = JSON.parseArray(out.toString("UTF-8"));
                } else {
                    rows = new JSONArray();
                }
            } catch (IOException e) {
                throw new BmobException(ERR_OTHER, e.getMessage());
            }
            tables.put(table, rows);
        }
        return rows;
    }

    /** 按 objectId 找行，没有则为 null。 */
    static synchronized JSONObject find(String table, String objectId) throws BmobException {
        for (Object row : rows(table)) {
            if (objectId != null && objectId.equals(((JSONObject) row).getString("objectId"))) {
                return (JSONObject) row;
            }
        }
        return null;
    }

    /** 新增一行：分配 objectId、createdAt、updatedAt 与云端列，返回存下的行。 */
    static synchronized JSONObject insert(String table, JSONObject row) throws BmobException {
        JSONArray rows = rows(table);
        String now = now();
        row.put("objectId", UUID.randomUUID().toString().replace("-", "").substring(0, 10));
        row.put("createdAt", now);
        row.put("updatedAt", now);
        for (String[] col : AUTO_INCREMENT) {
            if (col[0].equals(table) && row.get(col[1]) == null) {
                int max = 0;
                for (Object r : rows) {
                    Integer id = ((JSONObject) r).getInteger(col[1]);
                    max = id != null ? Math.max(max, id) : max;
                }
                row.put(col[1], max + 1);
            }
        }
        for (String[] col : DEFAULTS) {
            if (col[0].equals(table) && row.get(col[1]) == null) {
                row.put(col[1], col[2]);
            }
        }
        rows.add(row);
        write(table);
        return row;
    }

    /** 把 table 的全部行写回它的文件。 */
    static synchronized void write(String table) throws BmobException {
        try {
            OutputStream out = new FileOutputStream(new File(checkDir(), table + ".json"));
            try {
                out.write(JSON.toJSONString(rows(table)).getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new BmobException(ERR_OTHER, e.getMessage());
        }
    }

    /** 对象的非空字段成为一行（BmobObject 字段存为指针）。 */
    static JSONObject toRow(Object object) {
        return JSON.parseObject(JSON.toJSONString(object, FIELDS, POINTERS));
    }

    static <T> T toObject(JSONObject row, Class<T> type) {
        return JSON.parseObject(row.toJSONString(), type, PARSER);
    }

    /**
     * 指针值：include 时换成所指的行（其中的指针只留 objectId），否则只留 objectId；其他值原样返回。
     */
    static Object deref(Object value, boolean include) throws BmobException {
        if (!(value instanceof JSONObject) || !"Pointer".equals(((JSONObject) value).get("__type"))) {
            return value;
        }
        JSONObject pointer = (JSONObject) value;
        JSONObject target = include ? find(pointer.getString("className"), pointer.getString("objectId")) : null;
        JSONObject out = new JSONObject();
        if (target == null) {
            return out.fluentPut("objectId", pointer.getString("objectId"));
        }
        for (Map.Entry<String, Object> e : target.entrySet()) {
            out.put(e.getKey(), deref(e.getValue(), false));
        }
        return out;
    }

    /** 数字按数值比较，其余按字符串比较；null 最小。 */
    static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == b ? 0 : (a == null ? -1 : 1);
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
    }

    /** 回调都在主线程，同 SDK。 */
    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    private static File checkDir() throws BmobException {
        if (dir == null) {
            throw new BmobException(ERR_NOT_INIT, "Bmob.initialize has not been called");
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new BmobException(ERR_OTHER, "cannot create " + dir);
        }
        return dir;
    }
}
