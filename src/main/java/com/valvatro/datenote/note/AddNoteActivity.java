/*
 * Builds the screen for creating or editing a date note: profile fields, a square-cropped head
 * image, a face-beauty score, up to three photos and a list of cost records. onCreate reads an
 * optional NoteDetailBean from the intent, or falls back to a cached draft, and fills the form
 * from it. Saving runs a fixed chain: onCommitBtnClick shows a dialog, uploadPhotos uploads any
 * local photos in one batch, then commitNote copies the form into the bean, drops blank cost rows,
 * checks the free-note quota or VIP state, and updates the existing Bmob object or saves a new
 * one. When the quota check fails, the assembled note is cached and the VIP screen opens, so the
 * next launch of this screen restores it. The head image is uploaded as soon as it is picked, and
 * only a successful upload is written into the note.
 */
package com.valvatro.datenote.note;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;
import cn.bmob.v3.listener.UploadBatchListener;
import cn.bmob.v3.listener.UploadFileListener;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.ToastUtils;
import com.valvatro.base.AsynTask;
import com.valvatro.base.Consts;
import com.valvatro.base.pictureselector.PicSelUtil;
import com.valvatro.base.utils.ToastUtil;
import com.valvatro.base.utils.inputmethod.InputMethodUtils;
import com.valvatro.base.view.ActTitleBar;
import com.valvatro.datenote.R;
import com.valvatro.datenote.baiduai.AipFaceHelper;
import com.valvatro.datenote.baiduai.FaceRes;
import com.valvatro.datenote.base.BaseActivity;
import com.valvatro.datenote.city.CityHelper;
import com.valvatro.datenote.city.CityPickView;
import com.valvatro.datenote.city.bean.CityBean;
import com.valvatro.datenote.city.bean.DistrictBean;
import com.valvatro.datenote.city.bean.ProvinceBean;
import com.valvatro.datenote.common.ImgPreviewAcitivity;
import com.valvatro.datenote.login.LoginActivity;
import com.valvatro.datenote.login.LoginUtils;
import com.valvatro.datenote.login.bean.XQUser;
import com.valvatro.datenote.main.MainHelper;
import com.valvatro.datenote.main.SysConfigHelper;
import com.valvatro.datenote.main.VipActivity;
import com.valvatro.datenote.main.bean.RefreshNoteListEvent;
import com.valvatro.datenote.main.bean.SysConfig;
import com.valvatro.datenote.note.adapter.CostListAdapter;
import com.valvatro.datenote.note.bean.CostBean;
import com.valvatro.datenote.note.bean.NoteBaseInfo;
import com.valvatro.datenote.note.bean.NoteConsts;
import com.valvatro.datenote.note.bean.NoteDetailBean;
import com.valvatro.datenote.note.bean.XQStatusBean;
import com.valvatro.datenote.note.view.AddNoteItemView;
import com.valvatro.datenote.note.view.AddPopSelNoteItemView;
import com.valvatro.datenote.topic.post.AddPhotoItem;
import com.valvatro.datenote.topic.post.NormalSelPicAdapter;
import com.valvatro.datenote.topic.post.ServerPhotoItem;
import com.valvatro.datenote.utils.GlideEngine;
import com.valvatro.datenote.utils.GlideUtil;
import com.valvatro.datenote.utils.StringUtil;
import com.valvatro.datenote.utils.Util;
import com.valvatro.datenote.utils.sharepreference.PreferenceByUser;
import com.valvatro.datenote.view.FullyGridLayoutManager;
import com.valvatro.datenote.view.popwindow.BaseListPopUpBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @description 添加笔记
 */
public class AddNoteActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key that carries an existing NoteDetailBean for editing; actionStart writes it
     * and onCreate reads it back.
     */
    private static final String HIS_NOTE_DETAIL_NEAN = "HIS_NOTE_DETAIL_NEAN";
    private static final String PASS_TOTAL_NOTES = "PASS_TOTAL_NOTES";
    /**
     * Column count shared by the photo grid's layout manager and PicSpaceDecoration, which uses it
     * to decide each cell's column.
     */
    private static final int PHOTO_COLUMN_NUM = 3;
    /**
     * Cap on photos per note, enforced in the picker limit, in onResult's copy loop and when
     * deciding whether to show the add tile.
     */
    private static final int MAX_PIC_NUM = 3;
    /**
     * onAddCostClick refuses a new row once the adapter holds this many.
     */
    private static final int MAX_COST_ITEMS = 50;//最多添加50项消费(花钱)记录

    private AddPopSelNoteItemView<EduBean> eduItemView;
    private AddPopSelNoteItemView<BaseListPopUpBean> houseItemView;
    private AddPopSelNoteItemView<BaseListPopUpBean> carItemView;
    private AddPopSelNoteItemView<XQStatusBean> statusItemView;
    private ImageView headImg;
    private TextView beautyScoreTv;
    private TextView beautyDesTv;
    private AddNoteItemView introView;
    private Button addAudioBtn;//添加录音
    private AddNoteItemView nameView;
    private AddNoteItemView yearItemView;
    private AddNoteItemView heightView;
    private AddNoteItemView weightView;
    private AddNoteItemView salaryView;
    private AddNoteItemView occupationView;
    private AddNoteItemView phoneView;
    private AddNoteItemView cityView;
    private EditText contentEt;

    /**
     * Score and description from the latest face detection, or restored from the edited note;
     * commitNote writes both back even when they are null.
     */
    private String curBeautyScore;
    private String curBeautyDes;
    /**
     * Head image picked in this session; when set, it takes priority over the stored URL for
     * preview and for beauty scoring.
     */
    private LocalMedia curSelLocalHeadImg;
    /**
     * Set only after the picked head image finishes uploading without error; commitNote replaces
     * the stored head URL only when this is non-null.
     */
    private BmobFile curHeadImgFile;

    private RecyclerView costRv;
    private CostListAdapter costAdapter;

    private RecyclerView photosRv;
    private NormalSelPicAdapter photoAdapter;
    /**
     * Working photo list mixing ServerPhotoItem entries, which are already on the server, with
     * newly picked local media; never holds the add tile, which is appended only in the copy given
     * to the adapter.
     */
    private List<LocalMedia> selectedPics;

    private View titleRightView;
    /**
     * Note being edited, or a restored draft; commitNote mutates and reuses this same object
     * instead of building a new one.
     */
    private NoteDetailBean hisDetailBean;
    /**
     * Note count read from per-user preferences in onCreate and compared with the free quota in
     * checkNotesQualify; it is not refreshed while the screen is open.
     */
    private int curTotalNotes;

    /**
     * Location chosen in the city picker or restored from the note, kept as objects so commitNote
     * can store them and CityHelper can build the display text.
     */
    private ProvinceBean curProvince;
    private CityBean curCity;
    private DistrictBean curDistrict;

    /**
     * Opens the screen with no extra, so initWithHisDetail tries the cached draft and otherwise
     * starts an empty form.
     */
    public static void actionStart(Context context){
        Intent intent = new Intent(context, AddNoteActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens the screen to edit the given note; the bean must be Serializable because it is passed
     * through the intent extra.
     */
    public static void actionStart(Context context, NoteDetailBean bean){
        Intent intent = new Intent(context, AddNoteActivity.class);
        intent.putExtra(HIS_NOTE_DETAIL_NEAN, bean);
        context.startActivity(intent);
    }

    /**
     * The views must be bound in initView before initWithHisDetail fills them, so the order of
     * those two calls matters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_note_activity);
        Intent intent = getIntent();
        if(intent!=null){
            hisDetailBean = (NoteDetailBean)intent.getSerializableExtra(HIS_NOTE_DETAIL_NEAN);
        }
        // Read once here; checkNotesQualify uses this snapshot.
        curTotalNotes = PreferenceByUser.getInstance().getInt("TOTAL_NOTES");

        initView();
        initWithHisDetail();
    }

    /**
     * Binds every form view, wires the title-bar save button, the photo grid and the cost list,
     * and routes button clicks to onClick.
     */
    private void initView(){
        eduItemView = findViewById(R.id.edu_view);
        houseItemView = findViewById(R.id.house_view);
        carItemView = findViewById(R.id.car_view);
        statusItemView = findViewById(R.id.status);
        eduItemView.setListData(NoteConsts.eduList);
        houseItemView.setListData(NoteConsts.hasOrNotList);
        carItemView.setListData(NoteConsts.hasOrNotList);
        statusItemView.setListData(NoteConsts.xqStatusList);

        headImg = findViewById(R.id.head_img);
        beautyScoreTv = findViewById(R.id.beauty_score);
        beautyDesTv = findViewById(R.id.beauty_des_tv);
        introView = findViewById(R.id.intro_view);
        nameView = findViewById(R.id.name_view);
        yearItemView = findViewById(R.id.age_view);
        heightView = findViewById(R.id.height_view);
        weightView = findViewById(R.id.weight_view);
        salaryView = findViewById(R.id.salary_view);
        occupationView = findViewById(R.id.occupation_view);
        phoneView = findViewById(R.id.phone_item_view);
        cityView = findViewById(R.id.city_view);
        contentEt = findViewById(R.id.note_et);
        costRv = findViewById(R.id.cost_rv);
        photosRv = findViewById(R.id.recycler_view);

        // The save button lives in an inflated view added to the title bar, so its click reaches
        // onClick under the title_save_btn id.
        titleRightView = LayoutInflater.from(mContext).inflate(R.layout.title_right_save_view, null);
        View commitBtn = titleRightView.findViewById(R.id.title_save_btn);
        commitBtn.setOnClickListener(this);
        ActTitleBar titleBar = findViewById(R.id.titl_bar);
        titleBar.addRightView(titleRightView);

        // Must be created before initPhotoRv, because setPhotoAdapterDatas copies from it at once.
        selectedPics = new ArrayList<>();
        initPhotoRv();

        // Styles the status row differently from the other rows: smaller label, larger bold value
        // text.
        statusItemView.getLableTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        statusItemView.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        statusItemView.getEditText().getPaint().setFakeBoldText(true);
        statusItemView.getEditText().invalidate();
        introView.getEditText().setMaxLines(2);
        introView.getEditText().setMaxEms(50);

        // The cost list itself never scrolls vertically, so its rows are laid out one after
        // another in the page rather than in a scrolling inner list.
        costRv.setLayoutManager(new LinearLayoutManager(mContext){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        costAdapter = new CostListAdapter();
        costRv.setAdapter(costAdapter);

        findViewById(R.id.beauty_btn).setOnClickListener(this::onClick);
        findViewById(R.id.head_img).setOnClickListener(this);
        findViewById(R.id.beauty_camera_btn).setOnClickListener(this);
        findViewById(R.id.feeling_record_btn).setOnClickListener(this::onClick);
        findViewById(R.id.photo_view).setOnClickListener(this);
        findViewById(R.id.add_cost_btn).setOnClickListener(this);
        // The city row opens a picker on click instead of taking typed text.
        cityView.setClickListener(getCityClickLis());
    }

    /**
     * Fills the form from the note to edit, or from a cached draft when none was passed; the draft
     * is cleared right after reading, so it is restored only once.
     */
    private void initWithHisDetail(){
        if(hisDetailBean==null){//恢复缓存的笔记
            hisDetailBean = NoteCacheHelper.getCacheNote();
            NoteCacheHelper.clear();
        }
        if(hisDetailBean!=null){
            NoteBaseInfo baseInfo = hisDetailBean.getBaseInfo();
            if(baseInfo!=null){
                Glide.with(this)
                        .load(baseInfo.getHeadImg())
                        .placeholder(R.mipmap.default_user_icon)
                        .into(headImg);
                // With a stored score the score and description are shown and kept in the fields
                // so saving again preserves them; without one, the hint text invites the user to
                // run scoring.
                if(!StringUtil.isEmpty(baseInfo.getBeauty())){
                    beautyScoreTv.setText(String.format(getString(R.string.add_act_beauty_score)
                            ,baseInfo.getBeauty()));
                    beautyDesTv.setText(baseInfo.getBeautyDes());
                    curBeautyScore = baseInfo.getBeauty();
                    curBeautyDes = baseInfo.getBeautyDes();
                }else {
                    beautyScoreTv.setText(getString(R.string.beauty_tip));
                }
                statusItemView.setEditText(baseInfo.getStatusDes());
                introView.setEditText(baseInfo.getIntro());
                nameView.setEditText(baseInfo.getName());
                yearItemView.setEditText(baseInfo.getYear());
                heightView.setEditText(baseInfo.getHeight());
                weightView.setEditText(baseInfo.getWeight());
                eduItemView.setEditText(baseInfo.getEdu());
                salaryView.setEditText(baseInfo.getSalary());
                occupationView.setEditText(baseInfo.getOccupation());
                phoneView.setEditText(baseInfo.getPhone());
                houseItemView.setEditText(baseInfo.getHasHouse());
                carItemView.setEditText(baseInfo.getHasCar());
                // The location objects are kept as well as shown, because commitNote writes the
                // objects, not the displayed text.
                curProvince = baseInfo.getProvince();
                curCity = baseInfo.getCity();
                curDistrict = baseInfo.getDistrict();
                cityView.setEditText(CityHelper.getShowCity(curProvince, curCity, curDistrict));
                contentEt.setText(baseInfo.getContent());
            }
            // Stored photo URLs are wrapped as ServerPhotoItem so uploadPhotos can tell them apart
            // from new local picks and skip re-uploading them.
            List<String> serverPhotos = hisDetailBean.getPhotoList();
            if(serverPhotos!=null&&serverPhotos.size()>0){
                for (String photo : serverPhotos) {
                    selectedPics.add(new ServerPhotoItem(photo));
                }
                setPhotoAdapterDatas(selectedPics);
            }
            // The cost list always starts with at least one row: a blank CostBean is added when
            // the note has none, giving the user a row to fill; blank rows are later dropped on
            // save.
            List<CostBean> costBeans = hisDetailBean.getCostList();
            if(costBeans!=null&&costBeans.size()>0){
                costAdapter.setNewInstance(costBeans);
            }else {
                List<CostBean> tempList = new ArrayList<>();
                tempList.add(new CostBean());
                costAdapter.setNewInstance(tempList);
            }
        }else {
            // New note with no draft: show the scoring hint and one empty cost row.
            beautyScoreTv.setText(R.string.beauty_tip);//说明可以进行颜值打分
            List<CostBean> tempList = new ArrayList<>();
            tempList.add(new CostBean());
            costAdapter.setNewInstance(tempList);
        }
    }

    /**
     * Sets up a 3-column grid with spacing and an adapter whose callbacks handle delete, add and
     * preview; the initial data shows just the add tile because selectedPics is empty at this
     * point.
     */
    private void initPhotoRv(){
        FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(this, PHOTO_COLUMN_NUM);
        photosRv.setLayoutManager(gridLayoutManager);
        photosRv.addItemDecoration(new PicSpaceDecoration());

        photosRv.setItemAnimator(new DefaultItemAnimator());

        photoAdapter = new NormalSelPicAdapter(this, getItemClickLis());
        photosRv.setAdapter(photoAdapter);
        setPhotoAdapterDatas(selectedPics);
    }

    /**
     * Callbacks from the photo adapter; each change to selectedPics is followed by
     * setPhotoAdapterDatas so the grid and the add tile stay in sync.
     */
    private NormalSelPicAdapter.OnItemClickListener getItemClickLis(){
        return new NormalSelPicAdapter.OnItemClickListener() {

            @Override
            public void onDel(LocalMedia media) {
                selectedPics.remove(media);
                setPhotoAdapterDatas(selectedPics);
            }

            @Override
            public void onAddClick() {
                // The picker is limited to the free slots, e.g. with one photo already chosen, at
                // most 3 - 1 = 2 more can be picked.
                PictureSelector.create(mContext)
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .maxSelectNum(MAX_PIC_NUM - selectedPics.size())
                        .imageSpanCount(4)
                        .selectionMode(PictureConfig.MULTIPLE)//多选
                        .isZoomAnim(false)
                        .rotateEnabled(false)
                        .isDragFrame(true)
                        .isCompress(true)
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(List<LocalMedia> result) {
                                if (result != null && result.size() != 0) {
                                    // Copies picked items until the cap is reached, so
                                    // selectedPics never exceeds MAX_PIC_NUM even if the result
                                    // holds more than the free slots.
                                    int toAddIndex = 0;
                                    while (selectedPics.size() < MAX_PIC_NUM && toAddIndex < result.size()) {
                                        selectedPics.add(result.get(toAddIndex));
                                        toAddIndex++;
                                    }
                                    setPhotoAdapterDatas(selectedPics);
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }

            // Previews all photos starting at the tapped one, using each item's path, which is a
            // local path for new picks or the stored URL for ServerPhotoItem entries.
            @Override
            public void onPhotoClick(int position) {
                ArrayList<String> pics = new ArrayList<>();
                List<LocalMedia> localPics = photoAdapter.getSelectedPics();
                // Out-of-range positions, such as a tap that does not map to a photo, open
                // nothing.
                if(localPics!=null&&position>=0&&position<localPics.size()){
                    for (LocalMedia media: localPics) {
                        pics.add(media.getPath());
                    }
                    ImgPreviewAcitivity.startActivity(mContext, pics, position);
                }
            }
        };
    }

    /**
     * Gives the adapter a copy of the list plus an add tile when there is room, e.g. 2 photos give
     * 3 cells ending in the add tile, while 3 photos give exactly 3 cells and no tile.
     */
    private void setPhotoAdapterDatas(List<LocalMedia> pics){
        List<LocalMedia> tempList = new ArrayList<>();
        tempList.addAll(pics);
        if (tempList.size() < MAX_PIC_NUM) {
            LocalMedia addItem = new AddPhotoItem();
            tempList.add(addItem);
        }
        // Views are removed before the new data is set, so the grid is rebuilt from the fresh
        // list.
        photosRv.removeAllViews();
        photoAdapter.setData(tempList);
    }

    /**
     * Dispatches clicks for the buttons registered in initView; ids without a case fall to default
     * and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_save_btn://提交添加的笔记
                onCommitBtnClick();
                break;
            case R.id.beauty_camera_btn://选取头像照片
                onCameraClick();
                break;
            case R.id.head_img://预览头像
                onHeadImgClick();
                break;
            case R.id.beauty_btn:
                onBeautyClick();
                break;
            case R.id.add_cost_btn:
                onAddCostClick();
                break;
            default:
                break;
        }
    }

    /** 颜值打分 */
    private void onBeautyClick(){
        // Picks the image source: a freshly picked local image is sent with type BASE64 and its
        // local path, otherwise the stored head URL is sent with type URL; with neither, a toast
        // is shown and nothing runs.
        String picPath = "";
        String imageType = "";
        if(curSelLocalHeadImg!=null){
            picPath = PicSelUtil.getPicPath(curSelLocalHeadImg);
            imageType = "BASE64";
        }else {
            if(hisDetailBean!=null&&hisDetailBean.getBaseInfo()!=null&&
                    !TextUtils.isEmpty(hisDetailBean.getBaseInfo().getHeadImg())){
                picPath = hisDetailBean.getBaseInfo().getHeadImg();
                imageType = "URL";
            }else {
                ToastUtil.s(mContext, getString(R.string.add_act_beauty_no_pic));
                return;
            }
        }
        // The progress dialog is dismissed in onResult on both the success and the failure branch.
        showDlg();
        final String finalImage = picPath;
        final String finalImageType = imageType;
        // Detection runs in onTask and its result is handed to onResult, which updates the score
        // views.
        new AsynTask<FaceRes>().submit(new AsynTask.ITaskListener<FaceRes>() {
            @Override
            public FaceRes onTask() {
                FaceRes faceRes = AipFaceHelper.getInstance().detectFaceBeautyParse(
                        mContext, finalImage, finalImageType);
                return faceRes;
            }

            @Override
            public void onResult(FaceRes faceRes) {
                // Only the first detected face is used; a null result or an empty face list shows
                // the failure toast and leaves the previous score untouched.
                if(faceRes!=null&&faceRes.getResult()!=null&&faceRes.getResult().getFace_list()!=null
                    &&faceRes.getResult().getFace_list().size()>0){
                    FaceRes.FaceBean faceBean = faceRes.getResult().getFace_list().get(0);
                    curBeautyScore = String.valueOf(faceBean.getMixedBeauty());
                    beautyScoreTv.setText(String.format(mContext.getString(R.string.add_act_beauty_score), curBeautyScore));
                    curBeautyDes = faceBean.getBeautyDes();
                    beautyDesTv.setText(curBeautyDes);
                }else {
                    ToastUtils.s(mContext, "检测失败，请检测图片里人脸的清晰度哦");
                }
                dismissDlg();
            }
        });
    }

    /**
     * Previews the head image with the same priority as scoring: the local pick first, then the
     * stored URL; with neither, nothing opens.
     */
    private void onHeadImgClick(){
        String headImgUrl = "";
        if(curSelLocalHeadImg!=null){
            headImgUrl = PicSelUtil.getPicPath(curSelLocalHeadImg);
        }else if(hisDetailBean!=null&&hisDetailBean.getBaseInfo()!=null)
            if(!TextUtils.isEmpty(hisDetailBean.getBaseInfo().getHeadImg())){
                headImgUrl = hisDetailBean.getBaseInfo().getHeadImg();
            }
        if(!TextUtils.isEmpty(headImgUrl)){
            ArrayList<String> urls = new ArrayList<>();
            urls.add(headImgUrl);
            ImgPreviewAcitivity.startActivity(mContext, urls, 0);
        }
    }

    /**
     * Picker for the head image: single selection with a 1:1 crop at 1024 by 1024, so the avatar
     * is always square.
     */
    private PictureSelectionModel createPS(){
        return PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .imageSpanCount(4)
                .isEnableCrop(true)
                .selectionMode(PictureConfig.SINGLE)//单选
                .isZoomAnim(false)
                .rotateEnabled(false)
                .isDragFrame(true)
                .withAspectRatio(1,1)
                .cropImageWideHigh(1024, 1024)
                .showCropGrid(false);
    }

    /** 选择头像图片并上传 */
    private void onCameraClick() {
        // The picked image is shown at once and uploaded in the background; curHeadImgFile is set
        // only when the upload reports no error, so a failed upload leaves the note's stored head
        // URL as it was.
        createPS().forResult(new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                if (result != null && result.size() > 0) {
                    curSelLocalHeadImg = result.get(0);
                    GlideUtil.loadUserIcon(mContext, headImg, PicSelUtil.getPicPath(curSelLocalHeadImg));
                    BmobFile bmobFile = new BmobFile(new File(PicSelUtil.getPicPath(curSelLocalHeadImg)));
                    bmobFile.upload(new UploadFileListener() {

                        @Override
                        public void done(BmobException e) {
                            if(e == null){
                                curHeadImgFile = bmobFile;
                            }
                        }

                        @Override
                        public void onProgress(Integer value) {
                            // 返回的上传进度（百分比）
                            super.onProgress(value);
                        }
                    });
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Hides the keyboard before showing the city picker so it does not cover the picker; the
     * chosen location is stored in the fields and shown in the city row.
     */
    private AddNoteItemView.OnItemClickListener getCityClickLis(){
        return new AddNoteItemView.OnItemClickListener() {
            @Override
            public void onItemClick() {
                InputMethodUtils.hideKeyboard(mContext);
                CityPickView cityPickView = new CityPickView(mContext, new CityPickView.OnCitySelListener() {
                    @Override
                    public void onCitySel(ProvinceBean province, CityBean city, DistrictBean district) {
                        curProvince = province;
                        curCity = city;
                        curDistrict = district;
                        cityView.setEditText(CityHelper.getShowCity(province, city, district));
                    }
                });

                cityPickView.show();
            }
        };
    }

    /**
     * Appends an empty cost row unless the list already holds MAX_COST_ITEMS, e.g. with 50 rows a
     * toast is shown and no row is added.
     */
    private void onAddCostClick(){
        // Focus is cleared from whatever view holds it, such as a field in a cost row, before the
        // list grows.
        View foucusView = getCurrentFocus();
        if(foucusView!=null){
            foucusView.clearFocus();
        }
        List<CostBean> costBeans = costAdapter.getData();
        if(costBeans!=null&&costBeans.size()>=MAX_COST_ITEMS){
            ToastUtil.s(mContext, "最多只能添加50条消费记录哦");
            return;
        }
        CostBean costBean = new CostBean();
        costAdapter.addData(costBean);
    }

    /** 添加或者修改笔记 */
    private void onCommitBtnClick(){
        // The dialog stays up across the photo upload and the save; each end path of uploadPhotos
        // and commitNote dismisses it.
        showDlg();
        uploadPhotos();
    }

    /**
     * Copies the form into a note bean and saves it. photoUrls is the final list of server photo
     * URLs, or null when no photos are selected.
     */
    private void commitNote(ArrayList<String> photoUrls){
        NoteDetailBean noteBean;
        NoteBaseInfo baseInfo;
        // When editing, the existing bean and its base info are reused so fields the form does not
        // cover keep their values; base info is created only if missing.
        if(hisDetailBean!=null){
            noteBean = hisDetailBean;
            if(noteBean.getBaseInfo()!=null){
                baseInfo = noteBean.getBaseInfo();
            }else {
                baseInfo = new NoteBaseInfo();
            }
        }else {
            noteBean = new NoteDetailBean();
            baseInfo = new NoteBaseInfo();
        }

        // The head URL changes only after a successful upload in this session; otherwise the
        // existing value stays.
        if(curHeadImgFile!=null){
            baseInfo.setHeadImg(curHeadImgFile.getUrl());
        }
        // Status is written both into the base info and onto the note itself; with nothing
        // selected, the previous status values are kept.
        XQStatusBean curStatus = statusItemView.getCurSelData();
        if(curStatus!=null){
            baseInfo.setStatus(curStatus.getStatus());
            baseInfo.setStatusDes(curStatus.getText());
            noteBean.setStatus(curStatus.getStatus());
        }
        // Attaches the logged-in user; without one, the note carries Consts.DEF_USERID instead.
        XQUser user = LoginUtils.getUser();
        if(user!=null){
            noteBean.setUserId(user.getUserId());
            noteBean.setUser(user);
        }else {
            noteBean.setUserId(Consts.DEF_USERID);
        }
        // Every listed field is overwritten from the form, so a cleared field replaces the stored
        // value.
        baseInfo.setBeauty(curBeautyScore)
                .setBeautyDes(curBeautyDes)
                .setIntro(introView.getEditContent())
                .setName(nameView.getEditContent())
                .setYear(yearItemView.getEditContent())
                .setHeight(heightView.getEditContent())
                .setWeight(weightView.getEditContent())
                .setEdu(eduItemView.getEditContent())
                .setSalary(salaryView.getEditContent())
                .setOccupation(occupationView.getEditContent())
                .setPhone(phoneView.getEditContent())
                .setHasHouse(houseItemView.getEditContent())
                .setHasCar(carItemView.getEditContent())
                .setProvince(curProvince).setCity(curCity).setDistrict(curDistrict);

        baseInfo.setContent(contentEt.getText().toString().trim());
        noteBean.setBaseInfo(baseInfo);
        // Set even when empty, so photos removed while editing are removed from the stored note.
        noteBean.setPhotoList(photoUrls!=null?photoUrls:new ArrayList<>());
        List<CostBean> costBeans = costAdapter.getData();
        // Keeps only rows where the amount or the description is filled, e.g. rows ("", "") are
        // dropped while ("20", "") and ("", "dinner") are kept.
        ArrayList<CostBean> canUseCostBeans = new ArrayList<>();
        if(costBeans!=null&&costBeans.size()>0){
            for (CostBean costBean: costBeans) {
                if(TextUtils.isEmpty(costBean.getCost())&&TextUtils.isEmpty(costBean.getUseDes())){
                    continue;//既没填金额，也没填描述的不在添加范围
                }
                canUseCostBeans.add(costBean);
            }
        }
        // As with photos, an empty cost list clears the stored one.
        noteBean.setCostList(canUseCostBeans);
        // Runs after the bean is fully built so a blocked note can be cached whole;
        // initWithHisDetail restores it on the next launch of this screen.
        if(!checkNotesQualify()){
            NoteCacheHelper.saveCacheNote(noteBean);
            VipActivity.actionStart(mContext, "", getString(R.string.vip_act_cannot_use_more));
            dismissDlg();
            return;
        }
        // A non-empty objectId marks a stored note, so it is updated in place; on success the list
        // refresh event is posted, the draft cache cleared and the screen closed.
        if(hisDetailBean!=null&&!TextUtils.isEmpty(hisDetailBean.getObjectId())){//修改
            noteBean.update(hisDetailBean.getObjectId(), new UpdateListener() {
                @Override
                public void done(BmobException e) {
                    dismissDlg();
                    if (e == null) {
                        ToastUtils.s(mContext, "更新成功！");
                        EventBus.getDefault().post(new RefreshNoteListEvent());
                        NoteCacheHelper.clear();
                        finish();
                    } else {
                        ToastUtils.s(mContext, "更新失败：" + e.getMessage());
                    }
                }
            });
        }else {//add
            // New notes get a creation time in milliseconds before the first save.
            noteBean.setCreatedTime(System.currentTimeMillis());
            noteBean.save(new SaveListener<String>() {
                @Override
                public void done(String s, BmobException e) {
                    dismissDlg();
                    if(user==null){
                        ToastUtil.s(mContext, getString(R.string.login_tip));
                        LoginActivity.actionStart(mContext);
                    }else {
                        if (e == null) {
                            NoteCacheHelper.clear();
                            ToastUtils.s(mContext, "添加成功！");
                            EventBus.getDefault().post(new RefreshNoteListEvent());
                            finish();
                        } else {
                            ToastUtils.s(mContext, "添加失败：" + e.getMessage());
                        }
                    }
                }
            });
        }
    }

    /** 先上传照片，成功后再提交笔记 */
    private void uploadPhotos(){
        // Splits the selection into URLs already on the server and local files to upload, then
        // passes the combined URL list to commitNote.
        if(selectedPics!=null&&selectedPics.size()>0){
            // Kept server URLs come first, and the newly uploaded URLs are appended after them, so
            // the stored order is server photos then new ones.
            ArrayList<String> serverPhotoUrls = new ArrayList<>();
            ArrayList<String> localPhotoUrls = new ArrayList<>();
            for(int i=0; i<selectedPics.size(); i++){
                LocalMedia media = selectedPics.get(i);
                if(media instanceof ServerPhotoItem){
                    serverPhotoUrls.add(media.getPath());
                }else {
                    localPhotoUrls.add(PicSelUtil.getPicPath(selectedPics.get(i)));
                }
            }
            // Local files are uploaded in one batch; with none, the note is committed at once with
            // the kept server URLs.
            if(localPhotoUrls.size()>0){
                String[] filePaths = new String[localPhotoUrls.size()];
                localPhotoUrls.toArray(filePaths);
                BmobFile.uploadBatch(filePaths, new UploadBatchListener() {
                    @Override
                    public void onSuccess(List<BmobFile> files, List<String> urls) {
                        // Commits only once the URL list has one entry per local path, e.g. 2
                        // files need 2 URLs before commitNote runs.
                        if(urls!=null&&urls.size()==filePaths.length){
                            serverPhotoUrls.addAll(urls);
                            commitNote(serverPhotoUrls);
                        }
                    }
                    @Override
                    public void onProgress(int curIndex, int curPercent, int total, int totalPercent) {

                    }
                    // An upload error stops the chain: a toast is shown, the dialog closes and
                    // nothing is saved.
                    @Override
                    public void onError(int statuscode, String errormsg) {
                        ToastUtil.s(mContext, "图片上传失败，请重试或联系客服");
                        dismissDlg();
                    }
                });
            }else {//照片都已在服务器上
                commitNote(serverPhotoUrls);
            }
        }else {//本次未上传照片
            // Null here makes commitNote store an empty photo list.
            commitNote(null);
        }
    }

    /** 检测当前用户的权限是否足够添加笔记 */
    private boolean checkNotesQualify(){
        // The free quota check allows notes up to and including the free count, e.g. freeCount 5
        // passes with 5 existing notes but not with 6; with no config, only the VIP branch can
        // pass.
        SysConfig sysConfig = SysConfigHelper.getSysConfig();
        if(sysConfig!=null){
            int freeCount = sysConfig.getFreeNoteCnt();
            if(curTotalNotes<=freeCount){
                return true;
            }
        }
        XQUser user = LoginUtils.getUser();
        // Otherwise the user must be flagged VIP and have a VIP record that is currently active.
        if(user!=null&&user.isVip()
                &&user.getVip()!=null&&user.getVip().isInVip()){
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return from request code 1000 triggers MainHelper.askVip.
        if(requestCode==1000){
            MainHelper.askVip(mContext);
        }
    }

    private void onFeelRecordBtnClick(){

    }

    /**
     * Spaces the photo grid: each cell gets a bottom gap of 5dp and half of the horizontal gap on
     * each side that faces another cell.
     */
    private class PicSpaceDecoration extends RecyclerView.ItemDecoration {

        private int horizontalSpace;
        public PicSpaceDecoration(){
            // Converted to pixels once, when the decoration is created.
            horizontalSpace = Util.dip2px(mContext, 5);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Column comes from the adapter position modulo PHOTO_COLUMN_NUM, e.g. position 4
            // falls in column 1.
            int childPosition = parent.getChildAdapterPosition(view);

            int adapterSize = parent.getAdapter().getItemCount();
            int verticalSpace;

            // Column 0 gets only a right half-gap, so the first cell sits flush with the left
            // edge.
            int column = childPosition % PHOTO_COLUMN_NUM;
            if (column == 0) {
                verticalSpace = horizontalSpace;
                outRect.set(0, 0, horizontalSpace / 2, verticalSpace);
            } else if (column == PHOTO_COLUMN_NUM -1 || childPosition == adapterSize - 1) {
                verticalSpace = horizontalSpace;
                outRect.set(horizontalSpace / 2, 0, 0, verticalSpace);
            } else {
                // Middle cells get a half-gap on both sides, so two neighbouring half-gaps add up
                // to one full gap.
                verticalSpace = horizontalSpace;
                outRect.set(horizontalSpace / 2, 0, horizontalSpace / 2, verticalSpace);
            }
        }
    }

}
