/*
 * Binds stored Beauty history rows into beauty_his_item. Each row's beautyJson is parsed by
 * fastjson into a FaceRes.FaceBean. The bean's local image path, mixed score and description fill
 * the BeautyHisVH views, and the row's time fills the last one. getBaseInfo builds a one-line
 * "gender, age, expression" summary from a bean.
 */
package com.valvatro.datenote.main.adapter

import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valvatro.datenote.R
import com.valvatro.datenote.baiduai.FaceRes
import com.valvatro.datenote.room.entity.Beauty
import com.valvatro.datenote.utils.GlideUtil

class BeautyHisAdapter : BaseQuickAdapter<Beauty, BeautyHisVH>(R.layout.beauty_his_item) {


    override fun convert(holder: BeautyHisVH, item: Beauty) {
        val faceBean = JSONObject.parseObject(item.beautyJson, FaceRes.FaceBean::class.java)
        GlideUtil.loadRoundImg(context, holder.img, faceBean.localImgPath)
        // The ?. writes skip any view the holder did not find in the layout.
        holder.beatyTv?.text = faceBean.mixedBeauty.toString()
        holder.beatyInfo?.text = faceBean.beautyDes
        holder.timeTv?.text = item.time
    }

    // 基本信息
    fun getBaseInfo(item: FaceRes.FaceBean): String {
        // Joins three parts with ", ": gender text, the age filled into the face_result_age_value
        // format, and expression text, e.g. "A, B, C".
        return StringBuffer().append(item.wrapGender)
            .append(", ")
            .append(
                String.format(
                    context.getString(R.string.face_result_age_value),
                    item.age
                )
            )
            .append(", ")
            .append(item.wrapExpression)
            .toString()
    }

}
