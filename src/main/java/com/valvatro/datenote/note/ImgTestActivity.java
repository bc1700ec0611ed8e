/*
 * An activity that only shows the img_test_act layout, with no views or logic wired in code.
 */
package com.valvatro.datenote.note;

import android.os.Bundle;

import com.valvatro.datenote.R;
import com.valvatro.datenote.base.BaseActivity;

public class ImgTestActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.img_test_act);
    }

}
