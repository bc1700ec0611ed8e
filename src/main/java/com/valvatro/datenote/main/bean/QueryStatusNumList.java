/*
 * Holds a list of its own nested QueryStatusNum type. The nested type has the same count and
 * status fields as the package-level class but no getWrapCnt.
 */
package com.valvatro.datenote.main.bean;

import java.util.List;

public class QueryStatusNumList {

    /**
     * Inside this class the name resolves to the nested QueryStatusNum, not the package-level
     * class of the same name.
     */
    private List<QueryStatusNum> list;

    public static class QueryStatusNum {
        private int _count;
        private String status = "";

        public int get_count() {
            return _count;
        }

        public void set_count(int _count) {
            this._count = _count;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
