/*
 * Shows a bottom-anchored, full-width dialog with a two-column grid of share channels from
 * ShareItem.shareItemList. When the ShareBean kind is a local image, tapping a channel hands the
 * image file and that channel to UmShareUtil.shareImg, along with a listener. That listener's
 * result, cancel and error callbacks all dismiss the dialog. The close button and the empty area
 * outside the panel also dismiss it.
 */
package com.valvatro.datenote.share

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.bmob.v3.datatype.BmobFile
import com.luck.picture.lib.tools.ScreenUtils
import com.valvatro.base.utils.ToastUtil
import com.valvatro.datenote.R
import com.valvatro.datenote.base.BaseActivity
import com.valvatro.umeng.UmShareUtil
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import java.io.File

class ShareDlg : Dialog, View.OnClickListener {

    var adapter:ShareItemAdapter = ShareItemAdapter(ShareItem.shareItemList)
    var shareBean:ShareBean? = null
    var curImgFile: BmobFile? = null

    constructor(activity: BaseActivity, shareBean: ShareBean) : super(activity,R.style.Theme_dialog){
        setContentView(R.layout.share_dialog)
        val window = window
        val lp = window?.attributes
        // The width is set from the screen width so the panel spans the whole bottom edge. The
        // attributes are written back to the window so the change takes effect.
        lp?.width = ScreenUtils.getScreenWidth(activity)
        lp?.gravity = Gravity.BOTTOM
        window?.attributes = lp
        this.shareBean = shareBean

        findViewById<RecyclerView>(R.id.rv).layoutManager = GridLayoutManager(context, 2)

        findViewById<RecyclerView>(R.id.rv).adapter = adapter
        findViewById<ImageView>(R.id.close_btn).setOnClickListener(this)
        findViewById<View>(R.id.empty_view).setOnClickListener(this)

        adapter.setOnItemClickListener{ adapter, view, i ->
            val item: ShareItem = adapter.getItem(i) as ShareItem
            when (shareBean.shareType) {
                EShareEnum.SHARE_IMG_LOCAL_FILE -> UmShareUtil.shareImg(
                        activity,
                        File(shareBean.shareImgLocalPath),
                        item.channel,
                        shareLis
                )
                else -> {}
            }
        }
    }


    override fun onClick(v: View?) {
        when (v?.id){
            // Both the close button and the empty area use this one listener and close the dialog.
            R.id.close_btn,R.id.empty_view -> {
                dismiss()
            }
        }
    }

    /**
     * This is a getter, so each access builds a fresh listener object. Success and failure each
     * show a toast before dismissing.
     */
    val shareLis: UMShareListener
        get() = object: UMShareListener{
            override fun onStart(p0: SHARE_MEDIA?) {
            }

            override fun onResult(p0: SHARE_MEDIA?) {
                ToastUtil.s(context,"分享成功")
                dismiss()
            }

            override fun onCancel(p0: SHARE_MEDIA?) {
                dismiss()
            }

            override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                ToastUtil.s(context,"分享失败")
                dismiss()
            }

        }
}
