/*
 * Stand-in for the Bmob SDK (cn.bmob.v3), which no registry serves, and for its cloud, which can't be
 * had: the queries run on the tables kept on the device (see BmobStore).
 */
package cn.bmob.v3;

import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.QueryListener;

/**
 * 查询：条件、排序、分页、返回列与指针展开。表为 FindListener 的类型参数。
 */
public class BmobQuery<T> {

    /** 支持的唯一一种统计 BQL。 */
    private static final Pattern COUNT_BQL = Pattern.compile(
            "select count\\(\\*\\) from (\\w+) where (\\w+) = \\? group by (\\w+)", Pattern.CASE_INSENSITIVE);

    /** 条件：{列, 是否为 "<=", 值}。 */
    private final List<Object[]> where = new ArrayList<>();
    private final Set<String> include = new HashSet<>();
    private Set<String> keys;
    private String order;
    private int skip;
    private int limit = -1;
    private Object[] params;

    public void addWhereEqualTo(String key, Object value) {
        where.add(new Object[]{key, false, value});
    }

    public void addWhereLessThanOrEqualTo(String key, Object value) {
        where.add(new Object[]{key, true, value});
    }

    /**
     * @param order 列名升序，"-列名" 降序
     */
    public void order(String order) {
        this.order = order;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * @param keys "a,b"：只返回这些列和 objectId
     */
    public void addQueryKeys(String keys) {
        this.keys = new HashSet<>(Arrays.asList(keys.split(",")));
    }

    /**
     * @param keys "user" 或 "a,b"：这些指针列返回所指的整行
     */
    public void include(String keys) {
        include.addAll(Arrays.asList(keys.split(",")));
    }

    @SuppressWarnings("unchecked")
    public void findObjects(final FindListener<T> listener) {
        List<T> list = null;
        BmobException error = null;
        // The query runs at once on the calling thread against the device files, and only the
        // callback is posted to the main thread; the Bmob SDK sends the query to its cloud.
        try {
            Class<T> type = (Class<T>) ((ParameterizedType) listener.getClass().getGenericSuperclass())
                    .getActualTypeArguments()[0];
            List<T> found = new ArrayList<>();
            for (JSONObject row : select(type.getSimpleName())) {
                found.add(BmobStore.toObject(row, type));
            }
            list = found;
        } catch (BmobException e) {
            error = e;
        }
        final List<T> result = list;
        final BmobException e = error;
        BmobStore.post(() -> listener.done(result, e));
    }

    public void setPreparedParams(Object[] params) {
        this.params = params;
    }

    /**
     * 只支持 "select count(*) from T where f = ? group by g"，每组回一行 {"_count": n, "g": 值}；
     * ? 依次取 setPreparedParams 的值。
     */
    public void doStatisticQuery(String bql, final QueryListener<org.json.JSONArray> listener) {
        org.json.JSONArray ary = null;
        BmobException error = null;
        try {
            Matcher m = COUNT_BQL.matcher(bql.trim());
            if (!m.matches() || params == null || params.length < 1) {
                throw new BmobException(BmobStore.ERR_OTHER, "unsupported query: " + bql);
            }
            Map<Object, Integer> counts = new LinkedHashMap<>();
            synchronized (BmobStore.class) {
                for (Object o : BmobStore.rows(m.group(1))) {
                    JSONObject row = (JSONObject) o;
                    Object v = row.get(m.group(2));
                    if (v != null && BmobStore.compare(v, params[0]) == 0) {
                        Object group = row.get(m.group(3));
                        counts.put(group, counts.containsKey(group) ? counts.get(group) + 1 : 1);
                    }
                }
            }
            ary = new org.json.JSONArray();
            for (Map.Entry<Object, Integer> c : counts.entrySet()) {
                ary.put(new org.json.JSONObject().put("_count", c.getValue()).put(m.group(3), c.getKey()));
            }
        } catch (BmobException e) {
            error = e;
        } catch (org.json.JSONException e) {
            error = new BmobException(BmobStore.ERR_OTHER, e.getMessage());
        }
        final org.json.JSONArray result = ary;
        final BmobException e = error;
        BmobStore.post(() -> listener.done(result, e));
    }

    /** 按条件筛选、排序、分页，再取列与展开指针，得到回给调用方的行（副本）。 */
    private List<JSONObject> select(String table) throws BmobException {
        synchronized (BmobStore.class) {
            List<JSONObject> rows = new ArrayList<>();
            for (Object o : BmobStore.rows(table)) {
                if (matches((JSONObject) o)) {
                    rows.add((JSONObject) o);
                }
            }
            if (order != null) {
                // The whole order string is taken as one column, so "-a,b" sorts by a column named
                // "a,b", whereas Bmob accepts several comma-separated sort keys.
                final boolean desc = order.startsWith("-");
                final String key = desc ? order.substring(1) : order;
                rows.sort((a, b) -> (desc ? -1 : 1) * BmobStore.compare(a.get(key), b.get(key)));
            }
            int from = Math.min(skip, rows.size());
            int to = limit >= 0 ? Math.min(from + limit, rows.size()) : rows.size();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject row : rows.subList(from, to)) {
                JSONObject copy = new JSONObject();
                for (Map.Entry<String, Object> e : row.entrySet()) {
                    if (keys == null || keys.contains(e.getKey()) || "objectId".equals(e.getKey())) {
                        copy.put(e.getKey(), BmobStore.deref(e.getValue(), include.contains(e.getKey())));
                    }
                }
                out.add(copy);
            }
            return out;
        }
    }

    private boolean matches(JSONObject row) {
        for (Object[] w : where) {
            Object v = row.get((String) w[0]);
            int c = BmobStore.compare(v, w[2]);
            if (v == null || ((Boolean) w[1] ? c > 0 : c != 0)) {
                return false;
            }
        }
        return true;
    }
}
