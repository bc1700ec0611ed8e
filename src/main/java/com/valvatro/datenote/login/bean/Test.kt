/*
 * A Bmob object whose aa method creates a fresh instance and saves it to Bmob with an empty
 * completion callback.
 */
package com.valvatro.datenote.login.bean

import cn.bmob.v3.BmobObject
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.SaveListener

class Test : BmobObject() {

    fun aa() {
        val ee = Test()
        ee.save(object : SaveListener<String>() {
            override fun done(s: String, e: BmobException) {

            }

        })
    }
}
