/*
 * Lets a logged-in user edit their profile. The form rows are filled from the stored user's base
 * info. The user can pick and crop a new head image, which is uploaded at once, run a face beauty
 * check on an image, and choose a province, city and district. Fields on the activity hold these
 * pending picks between handlers until save. Save reloads the user, copies the form values and
 * pending picks into its base info, and updates the remote record. On success it stores the user
 * locally, posts it on EventBus and closes.
 */
package com.valvatro.datenote.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import cn.bmob.v3.datatype.BmobFile
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.UpdateListener

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.tools.ToastUtils
import com.valvatro.base.AsynTask
import com.valvatro.base.pictureselector.PicSelUtil
import com.valvatro.base.utils.ToastUtil
import com.valvatro.base.view.ActTitleBar
import com.valvatro.datenote.R
import com.valvatro.datenote.baiduai.AipFaceHelper
import com.valvatro.datenote.baiduai.FaceRes
import com.valvatro.datenote.base.BaseActivity
import com.valvatro.datenote.city.CityHelper
import com.valvatro.datenote.city.CityPickView
import com.valvatro.datenote.city.bean.CityBean
import com.valvatro.datenote.city.bean.DistrictBean
import com.valvatro.datenote.city.bean.ProvinceBean
import com.valvatro.datenote.common.ImgPreviewAcitivity
import com.valvatro.datenote.login.LoginActivity
import com.valvatro.datenote.login.LoginUtils
import com.valvatro.datenote.login.bean.XQUser
import com.valvatro.datenote.note.EduBean
import com.valvatro.datenote.note.bean.NoteConsts
import com.valvatro.datenote.note.bean.UserBaseInfo
import com.valvatro.datenote.note.view.AddNoteItemView
import com.valvatro.datenote.note.view.AddPopSelNoteItemView
import com.valvatro.datenote.utils.GlideEngine
import com.valvatro.datenote.utils.GlideUtil
import com.valvatro.datenote.view.CircleImageView
import com.valvatro.datenote.view.popwindow.BaseListPopUpBean

import org.greenrobot.eventbus.EventBus

/**
 * Handles its own clicks: onClick tells views apart by comparing the clicked view with the save
 * view and with views looked up by id.
 */
class MyInfoActivity : BaseActivity(), View.OnClickListener {

    var titleRightView: View? = null
    /**
     * Last image picked in the gallery. For preview and the beauty check it takes priority over
     * the stored head image. Only the picker result sets it.
     */
    var curSelLocalImg: LocalMedia? = null
    var eduItemView: AddPopSelNoteItemView<EduBean>? = null
    var houseItemView: AddPopSelNoteItemView<BaseListPopUpBean>? = null
    var carItemView: AddPopSelNoteItemView<BaseListPopUpBean>? = null
    /**
     * Seeded from the stored base info in initWithUserInfo and replaced by the city picker. Save
     * writes all three back even if they are unchanged.
     */
    var curProvince: ProvinceBean? = null
    var curCity: CityBean? = null
    var curDistrict: DistrictBean? = null
    /**
     * First face from the last successful detection. It stays null until a detection succeeds, and
     * while it is null save leaves the stored beauty fields as they are.
     */
    var curFaceBean: FaceRes.FaceBean? = null

    /**
     * Set only by a successful upload. Its url replaces the head image on save.
     */
    var curHeadImgFile: BmobFile? = null
    /**
     * Loaded in initWithUserInfo and loaded again at save, so save works on the current stored
     * user.
     */
    var user: XQUser? = null

    companion object {

        /**
         * Passes no extras, because the activity reads everything it shows from LoginUtils.
         */
        fun actionStart(context: Context) {
            val intent = Intent(context, MyInfoActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.my_info_act)
        // This inflated view is the save button. onClick finds it by identity, so it must be the
        // same instance that is added to the title bar below.
        titleRightView = LayoutInflater.from(mContext).inflate(R.layout.title_right_save_view, null)
        if (titleRightView != null) {
            titleRightView!!.setOnClickListener(this)
        }
        eduItemView = findViewById(R.id.edu_view)
        houseItemView = findViewById(R.id.house_view)
        carItemView = findViewById(R.id.car_view)

        findViewById<ActTitleBar>(R.id.title_bar).addRightView(titleRightView)
        // The education row gets its own option list, while house and car share the same
        // has-or-not list.
        if (eduItemView != null) {
            eduItemView?.setListData(NoteConsts.eduList)
        }
        if (houseItemView != null) {
            houseItemView?.setListData(NoteConsts.hasOrNotList)
        }
        if (carItemView != null) {
            carItemView?.setListData(NoteConsts.hasOrNotList)
        }
        findViewById<AddNoteItemView<*>>(R.id.city_view).setClickListener(getCityClickLis())
        findViewById<CircleImageView>(R.id.head_img).setOnClickListener(this)
        findViewById<ImageView>(R.id.camera_img).setOnClickListener(this)
        findViewById<Button>(R.id.beauty_btn).setOnClickListener(this)
        // Runs only after the views are found and their option lists are set, so stored values
        // land in ready rows.
        initWithUserInfo()

    }

    fun initWithUserInfo() {
        user = LoginUtils.getUser()
        val baseInfo: UserBaseInfo? = user?.baseInfo

        // Without base info the form stays empty, the location fields stay null and no head image
        // is loaded.
        if (baseInfo != null) {
            curProvince = baseInfo.province
            curCity = baseInfo.city
            curDistrict = baseInfo.district
            // Loaded from the user's top-level headImg, while preview and the beauty check read
            // baseInfo.headImg. Save sets both to the same value.
            GlideUtil.loadUserIcon(mContext, findViewById(R.id.head_img), user?.headImg)
            findViewById<TextView>(R.id.beauty_tv).text = baseInfo.beauty
            findViewById<TextView>(R.id.beauty_des).text = baseInfo.beautyDes
            findViewById<AddNoteItemView<*>>(R.id.name_view).setEditText(baseInfo.name)
            findViewById<AddNoteItemView<*>>(R.id.year_view).setEditText(baseInfo.year)
            findViewById<AddNoteItemView<*>>(R.id.height_view).setEditText(baseInfo.height)
            findViewById<AddNoteItemView<*>>(R.id.weight_view).setEditText(baseInfo.weight)
            findViewById<AddPopSelNoteItemView<EduBean>>(R.id.edu_view).setEditText(baseInfo.edu)
            findViewById<AddNoteItemView<*>>(R.id.salary_view).setEditText(baseInfo.salary)
            findViewById<AddNoteItemView<*>>(R.id.occupation_view).setEditText(baseInfo.occupation)
            findViewById<AddNoteItemView<*>>(R.id.phone_view).setEditText(baseInfo.phone)
            findViewById<AddNoteItemView<*>>(R.id.city_view).setEditText(
                    CityHelper.getShowCity(
                            baseInfo.province, baseInfo.city,
                            baseInfo.district
                    )
            )
            findViewById<AddPopSelNoteItemView<BaseListPopUpBean>>(R.id.house_view).setEditText(baseInfo.hasHouse)
            findViewById<AddPopSelNoteItemView<BaseListPopUpBean>>(R.id.car_view).setEditText(baseInfo.hasCar)

        }
    }

    override fun onClick(v: View?) {
        if (v == titleRightView) {
            // Only saving needs a login. Without one it opens the login screen and shows a tip,
            // and this activity stays open.
            if (LoginUtils.isLogin()) {
                onSaveClick()
            } else {
                LoginActivity.actionStart(mContext)
                ToastUtil.s(mContext, getString(R.string.login_tip))
            }

        } else if (v == findViewById<CircleImageView>(R.id.head_img)) {
            onHeadImgClick()
        } else if (v == findViewById<ImageView>(R.id.camera_img)) {
            onCameraClick()
        } else if (v == findViewById<Button>(R.id.beauty_btn)) {
            onTestBeautyClick()
        }
    }

    /**
     * Picks the preview source: the locally picked image first, else the stored base head image.
     * If both are missing, path stays empty and nothing opens.
     */
    fun onHeadImgClick() {
        var path: String? = ""
        if(curSelLocalImg != null) {
            path = PicSelUtil.getPicPath(curSelLocalImg)
        } else if (user?.baseInfo != null
                && !TextUtils.isEmpty(user?.baseInfo?.headImg)) {
            path = user?.baseInfo?.headImg

        }
        if (!path.isNullOrEmpty()) {
            // The preview screen takes a list and a start index, here one item at index 0.
            var list = ArrayList<String>()
            list.add(path)
            ImgPreviewAcitivity.startActivity(mContext, list, 0)
        }

    }


    fun onCameraClick() {
        // Single image selection with a square crop: aspect 1:1 and output 1024 by 1024.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .imageSpanCount(4)
            .isEnableCrop(true)
            .selectionMode(PictureConfig.SINGLE)
            .isZoomAnim(false)
            .rotateEnabled(false)
            .isDragFrame(true)
            .withAspectRatio(1, 1)
            .cropImageWideHigh(1024, 1024)
            .showCropGrid(false)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: List<LocalMedia>) {
                    // An empty result is ignored, so the earlier pick and upload are kept.
                    if (result.size <= 0) return
                    curSelLocalImg = result[0]
                    // Shows the local image right away, before the upload finishes.
                    GlideUtil.loadUserIcon(mContext, findViewById<CircleImageView>(R.id.head_img), PicSelUtil.getPicPath(curSelLocalImg))

                    // The upload starts as soon as a picture is picked, not on save.
                    // curHeadImgFile changes only when an upload succeeds. A failed upload says so
                    // and keeps the file from any earlier successful upload, and saving before it
                    // finishes keeps the stored head image.
                    UploadFileHelper.upload(PicSelUtil.getPicPath(curSelLocalImg), object : UploadFileHelper.IUploadListener {
                        override fun done(bmobFile: BmobFile, e: BmobException?) {
                            if (e == null) {
                                curHeadImgFile = bmobFile

                            } else {
                                ToastUtils.s(mContext, "头像上传失败：" + e.message)
                            }

                        }

                        override fun onProgress(value: Int?) {
                        }

                    })
                }

                override fun onCancel() {
                }

            })

    }




    /**
     * Chooses the image for face detection. A local pick is passed as its path with type "BASE64";
     * otherwise the stored base head image is passed with type "URL". With neither, it shows the
     * no-picture tip and stops.
     */
    private fun onTestBeautyClick() {
        var image: String? = null
        var imageType: String? = null
        if (curSelLocalImg == null) {
            if (user == null
                || user?.baseInfo == null) {
                ToastUtil.s(mContext, getString(R.string.add_act_beauty_no_pic))
                return
            }

            if (TextUtils.isEmpty(user?.baseInfo?.headImg)) {
                ToastUtil.s(mContext, getString(R.string.add_act_beauty_no_pic))
                return
            }

            image = user?.baseInfo?.headImg
            imageType = "URL"
        } else {
            image = PicSelUtil.getPicPath(curSelLocalImg)
            imageType = "BASE64"
        }
        // The dialog is dismissed at the end of onResult, on both success and failure.
        showDlg()
        AsynTask<FaceRes>().submit(object : AsynTask.ITaskListener<FaceRes> {
            // Passes mContext as an Activity, which requires the context from BaseActivity to be
            // this activity.
            override fun onTask(): FaceRes? {
                return AipFaceHelper.getInstance()
                    .detectFaceBeautyParse(mContext as Activity, image, imageType)
            }

            override fun onResult(faceRes: FaceRes?) {
                if (faceRes != null
                    && faceRes.result != null
                    && faceRes.result.face_list != null
                    && faceRes.result.face_list.size > 0
                ) {
                    // Only the first detected face is used. Its mixed beauty score is shown as
                    // text and kept for save.
                    curFaceBean = faceRes.result.face_list.get(0)
                    findViewById<TextView>(R.id.beauty_tv).setText(curFaceBean?.mixedBeauty.toString())
                    findViewById<TextView>(R.id.beauty_des).setText(curFaceBean?.beautyDes)

                } else {
                    // On failure curFaceBean keeps any earlier result, so save still writes that
                    // older score.
                    ToastUtils.s(mContext, "检测失败，请检测图片里人脸的清晰度哦")
                }
                dismissDlg()
            }

        })
    }

    private fun getCityClickLis(): AddNoteItemView.OnItemClickListener {
        // Each click builds and shows a new picker.
        return AddNoteItemView.OnItemClickListener {
            CityPickView(mContext, object : CityPickView.OnCitySelListener {
                override fun onCitySel(
                    province: ProvinceBean?,
                    city: CityBean?,
                    district: DistrictBean?
                ) {
                    // All three are replaced, including with null, so save stores exactly what was
                    // picked.
                    curProvince = province
                    curCity = city
                    curDistrict = district
                    findViewById<AddNoteItemView<*>>(R.id.city_view).setEditText(
                        CityHelper.getShowCity(province, city, district)
                    )
                }
            }).show()
        }
    }

    private fun onSaveClick() {
        // Reading the user again applies the edits to the current stored user rather than the copy
        // loaded in onCreate.
        user = LoginUtils.getUser()
        var baseInfo: UserBaseInfo? = null
        if (user?.baseInfo != null) {
            baseInfo = user?.baseInfo
        } else {
            // A user with no base info yet gets a fresh one, filled entirely from the form.
            baseInfo = UserBaseInfo()
        }
        // The head image changes only if an upload succeeded. Otherwise the stored one is kept.
        if (curHeadImgFile != null
            && baseInfo != null) {
            baseInfo.headImg = curHeadImgFile?.url
        }
        // Beauty is stored as the string form of mixedBeauty, matching what the detection shows in
        // the text view.
        if (curFaceBean != null) {
            if (baseInfo != null) {
                baseInfo?.beauty = curFaceBean?.mixedBeauty.toString()
            }
            if (baseInfo != null) {
                baseInfo?.beautyDes = curFaceBean?.beautyDes
            }
        }
        if (baseInfo != null) {
            // The setters return the base info so the calls chain. Every form row overwrites its
            // field with the row's current content, empty or not.
            baseInfo?.setName(findViewById<AddNoteItemView<*>>(R.id.name_view).editContent)
                ?.setYear(findViewById<AddNoteItemView<*>>(R.id.year_view).editContent)
                ?.setHeight(findViewById<AddNoteItemView<*>>(R.id.height_view).editContent)
                ?.setWeight(findViewById<AddNoteItemView<*>>(R.id.weight_view).editContent)
                ?.setEdu(findViewById<AddPopSelNoteItemView<EduBean>>(R.id.edu_view).editContent)
                ?.setSalary(findViewById<AddNoteItemView<*>>(R.id.salary_view).editContent)
                ?.setOccupation(findViewById<AddNoteItemView<*>>(R.id.occupation_view).editContent)
                ?.setPhone(findViewById<AddNoteItemView<*>>(R.id.phone_view).editContent)
                ?.setHasHouse(
                    findViewById<AddPopSelNoteItemView<BaseListPopUpBean>>(R.id.house_view).editContent
                )
                ?.setHasCar(
                    findViewById<AddPopSelNoteItemView<BaseListPopUpBean>>(R.id.car_view).editContent
                )
                ?.setProvince(curProvince)
                ?.setCity(curCity)
                ?.setDistrict(curDistrict)

        }
        // Name and head image are copied to the user's top-level fields so they match the base
        // info.
        if (user != null) {
            user?.name = baseInfo?.name
        }
        if (user != null) {
            user?.headImg = baseInfo?.headImg
        }
        if (user != null) {
            user?.setBaseInfo(baseInfo)

        }
        if (user != null) {
            // Updates the remote record by objectId. On success the local copy is saved, the user
            // is posted for other listeners and the activity finishes. On failure a toast shows
            // the error and the form stays. With no user, nothing is sent and no message appears.
            user?.update(user?.objectId, object : UpdateListener() {
                override fun done(e: BmobException?) {
                    if (e == null) {
                        ToastUtils.s(mContext, "保存成功！")
                        LoginUtils.saveUserInfo(user)
                        EventBus.getDefault().post(user)
                        finish()
                    } else {
                        ToastUtils.s(mContext, "保存失败：" + e.message)
                    }
                }
            })
        }
    }

    /**
     * Request code 1000 leads to MainHelper.askVip. Every other request code is left to the
     * superclass call above.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when(requestCode) {
            1000 -> {
                MainHelper.askVip(mContext)
            }
        }
    }
}
