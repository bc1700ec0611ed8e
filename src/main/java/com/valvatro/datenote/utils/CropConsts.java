/*
 * Constant holder giving the fixed 1024 by 1024 head image crop size.
 */
package com.valvatro.datenote.utils;

public interface CropConsts {


    //头像裁剪宽高
    int HEAD_IMG_WIDTH = 1024;
    int HEAD_IMG_HEIGHT = 1024;
}
