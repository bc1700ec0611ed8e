/*
 * Shared constants: option lists for education, yes/no choices and note status, the status codes,
 * and field-name strings used as keys. Interface fields are implicitly public static final. The
 * lists from Arrays.asList are fixed-size, so adding or removing items throws.
 */
package com.valvatro.datenote.note.bean;

import com.valvatro.datenote.note.EduBean;
import com.valvatro.datenote.view.popwindow.BaseListPopUpBean;

import java.util.Arrays;
import java.util.List;

public interface NoteConsts {

    List<EduBean> eduList = Arrays.asList(
            new EduBean("大专"),
            new EduBean("本科"),
            new EduBean("硕士"),
            new EduBean("博士及以上"),
            new EduBean("其他")
    );

    List<BaseListPopUpBean> hasOrNotList = Arrays.asList(
            new BaseListPopUpBean("有"),
            new BaseListPopUpBean("无")
    );

    /**
     * The codes here mirror XQ_ING, XQ_SUCCESS and XQ_FAILED; NO_FACE has no entry, so it cannot
     * be picked from this list.
     */
    List<XQStatusBean> xqStatusList = Arrays.asList(
            new XQStatusBean("1", "相处中"),
            new XQStatusBean("2", "修成正果"),
            new XQStatusBean("3", "拜拜了")
    );

    interface XQStatus {
        String NO_FACE = "0";
        String XQ_ING = "1";
        String XQ_SUCCESS = "2";
        String XQ_FAILED = "3";
    }

    interface LocalTableFields{
        /**
         * A leading minus on createdTime is the form Bmob queries use for descending order.
         */
        String REVERT_CREATEDTIME = "-createdTime";
    }

    interface TableFields{
        /**
         * USER_ID, USER and COST_LISR equal the names of NoteDetailBean fields; keep them in step
         * if those fields are renamed.
         */
        String USER_ID = "userId";
        String TOPIC_ID = "topicId";
        String USER = "user";
        String COST_LISR = "costList";
        String IS_DEL = "isDel";
        String REVERT_CREATEDTIME = "-createdTime";
        String COMMENT_AUTHOR = "author";
        String COMMENT_TOPIC = "topic";
        String COMMENT_ID = "commentId";
        String PHONE_NUM = "phone";
    }

}
