/*
 * This tab holds one button, which opens the PictureSelector gallery for a single image. The image
 * is cropped to a square, at most 1024 by 1024, and compressed when above 100 KB. The first item
 * returned is passed to FaceResultActivity. An empty result, or a null first entry, shows a toast
 * instead. Cancelling the picker does nothing.
 */
package com.valvatro.datenote.main.fragment

import android.view.LayoutInflater
import android.view.View
import android.widget.Button

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.valvatro.base.utils.ToastUtil
import com.valvatro.datenote.R
import com.valvatro.datenote.base.BaseFragment
import com.valvatro.datenote.note.FaceResultActivity
import com.valvatro.datenote.utils.GlideEngine

class BeautyFragment : BaseFragment(), View.OnClickListener {

    override fun initialViews(root: View, inflater: LayoutInflater) {
        // The fragment is its own click listener, and onClick dispatches by view id.
        root.findViewById<Button>(R.id.test_face_btn).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view matches no branch, so the click is ignored.
        when (v?.id) {
            R.id.test_face_btn -> {
                onTestBeautyClick()
            }

        }

    }

    private fun onTestBeautyClick() {
        PictureSelector.create(this) // 进入相册
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .imageSpanCount(4) // 每行显示个数
            .isEnableCrop(true)
            .selectionMode(PictureConfig.SINGLE) // 单选
            .isZoomAnim(false) // 图片列表点击 缩放效果
            .rotateEnabled(false) // 裁剪是否可旋转图片
            .isDragFrame(true)
            .isCompress(true) // 是否压缩
            .minimumCompressSize(100) // 小于100kb的图片不压缩
            .withAspectRatio(1, 1) // 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
            .cropImageWideHigh(1024, 1024) // 裁剪宽高，设置如果大于图片本身宽高则无效
            .showCropGrid(false)
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                override fun onResult(result: MutableList<LocalMedia?>) { // 结果回调
                    // SINGLE selection mode yields at most one item, so only index 0 is read; an
                    // empty list and a null entry end in the same toast.
                    if (result.size > 0) {
                        val media: LocalMedia? = result[0]
                        if (media != null) {
                            FaceResultActivity.actionStart(mContext, media)
                        } else {
                            onPicSelFailTip()
                        }
                    } else {
                        onPicSelFailTip()
                    }
                }

                // Cancelling leaves the screen unchanged and shows no message.
                override fun onCancel() {}
            })

    }

    private fun onPicSelFailTip() {
        ToastUtil.s(mContext, "请选择图片~")
    }

    override fun getLayoutId() = R.layout.beauty_fragment

}
