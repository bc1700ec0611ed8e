/*
 * Builds Beauty rows from face-detection results and reads them back in pages through the Room DAO
 * of the AppDb singleton. saveBeauty copies age and both scores into their own columns, stamps the
 * current time and keeps the whole bean as JSON; both finders pass Consts.PAGE_SIZE, so callers
 * choose only the paging window.
 */
package com.valvatro.datenote.room;

import com.alibaba.fastjson.JSON;
import com.valvatro.base.Consts;
import com.valvatro.datenote.baiduai.FaceRes;
import com.valvatro.datenote.room.entity.Beauty;

import java.util.List;

/**
 * 颜值记录的本地读写，同步执行，须在子线程调用。分页每页 20 条。
 */
public class DbHelper {

    /**
     * 保存一次检测结果，整个 faceBean 以 JSON 存入 json 列。
     */
    public static void saveBeauty(FaceRes.FaceBean faceBean) {
        Beauty beauty = new Beauty();
        beauty.setAge(faceBean.getAge());
        beauty.setBeauty(faceBean.getBeauty());
        beauty.setMixedBeauty(faceBean.getMixedBeauty());
        beauty.setCreatedTime(System.currentTimeMillis());
        beauty.setBeautyJson(JSON.toJSONString(faceBean));
        AppDb.getInstance().getBeautyDao().insertBeauty(beauty);
    }

    /**
     * 第一页，最新的在前。
     */
    public static List<Beauty> findFirstPageBeauty() {
        return AppDb.getInstance().getBeautyDao().findFirstPage(Consts.PAGE_SIZE);
    }

    /**
     * ID 不大于 maxId 的记录中，跳过 offset 条后的一页。
     */
    public static List<Beauty> findMoreBeauty(int maxId, int offset) {
        return AppDb.getInstance().getBeautyDao().findMore(maxId, Consts.PAGE_SIZE, offset);
    }
}
