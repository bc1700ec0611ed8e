/*
 * Holds shared constants such as the default user id, page size, expected input lengths and
 * timeout.
 */
package com.valvatro.base;

public interface Consts {
    int DEF_USERID = -1;
    int PAGE_SIZE = 20;
    int PHONE_LEN = 11;
    int PWD_LEN = 4;

    String COMMA = ",";
    String EMPTY_STR = "";
    int DEFAULT_TIMEOUT = 30000;


    interface BoolConsts {
        String TRUE = "1";
        String FALSE = "0";
    }
}
