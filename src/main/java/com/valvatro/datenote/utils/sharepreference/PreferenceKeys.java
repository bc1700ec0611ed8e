/*
 * Key names in two groups, SysKeys and UserKeys. Each value is the same text as its constant name,
 * so changing a value means entries saved under the old text are no longer found through that
 * constant.
 */
package com.valvatro.datenote.utils.sharepreference;

public interface PreferenceKeys {

    public interface SysKeys {
        public static final String PRIVACY_DLG_KEY = "PRIVACY_DLG_KEY";
        public static final String SYS_CONFIG_KEY = "SYS_CONFIG_KEY";
    }

    public interface UserKeys {

        public static final String NOTE_CACHE = "NOTE_CACHE";

        public static final String NOTE_LIST_CACHE_KEY = "NOTE_LIST_CACHE_KEY";

        public static final String NOTE_STATUS_NUM_LIST = "NOTE_STATUS_NUM_LIST";

        public static final String TOPIC_LIST_CACHE_KEY = "TOPIC_LIST_CACHE_KEY";

        public static final String TOTAL_NOTES = "TOTAL_NOTES";

        public static final String TOTAL_NOTES_FEES = "TOTAL_NOTES_FEES";

        public static final String USER_INFO = "USER_INFO";

    }

}
