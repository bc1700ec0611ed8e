/*
 * Shows a face-analysis result for one image, reached through one of two starts. One start passes
 * a saved Beauty record whose stored JSON already holds the result. The other passes a picked
 * LocalMedia image that is sent off for detection. init wires the views and takes the Beauty path
 * when that extra is present, otherwise the LocalMedia path. A found face ends in updateBeauty,
 * and detection failures go to onFaceError. The share button turns the root view into an image
 * file and opens a share dialog on it.
 */
package com.valvatro.datenote.note;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.luck.picture.lib.entity.LocalMedia;
import com.valvatro.base.AsynTask;
import com.valvatro.base.pictureselector.PicSelUtil;
import com.valvatro.base.utils.ToastUtil;
import com.valvatro.base.utils.ViewToBitmapHelper;
import com.valvatro.base.view.ActTitleBar;
import com.valvatro.datenote.R;
import com.valvatro.datenote.baiduai.AipFaceHelper;
import com.valvatro.datenote.baiduai.FaceRes;
import com.valvatro.datenote.base.BaseActivity;
import com.valvatro.datenote.main.MainHelper;
import com.valvatro.datenote.main.SysConfigHelper;
import com.valvatro.datenote.main.bean.SysConfig;
import com.valvatro.datenote.room.entity.Beauty;
import com.valvatro.datenote.share.EShareEnum;
import com.valvatro.datenote.share.ShareBean;
import com.valvatro.datenote.share.ShareDlg;
import com.valvatro.datenote.utils.GlideUtil;
import com.umeng.socialize.UMShareAPI;

/**
 * 检测结果页面，传入图片的本地路径；网络获取人脸检测结果
 */
public class FaceResultActivity extends BaseActivity {
    /**
     * Intent extra keys. Each start method sets only one of them, and init checks the Beauty key
     * first.
     */
    private static String PASS_BEAUTY_KEY = "PASS_BEAUTY_KEY";
    private static String PASS_LOCAL_MEDIA_KEY = "PASS_LOCAL_MEDIA_KEY";

    /**
     * Opens the page for a stored result; no detection request is made on this path.
     */
    public static void actionStart(Context context, Beauty beauty) {
        Intent starter = new Intent(context, FaceResultActivity.class);
        starter.putExtra(PASS_BEAUTY_KEY, beauty);
        context.startActivity(starter);
    }

    /**
     * Opens the page for a picked image, which init then sends for detection.
     */
    public static void actionStart(Context context, LocalMedia localMedia) {
        Intent starter = new Intent(context, FaceResultActivity.class);
        starter.putExtra(PASS_LOCAL_MEDIA_KEY, localMedia);
        context.startActivity(starter);
    }

    private ActTitleBar titleBar;
    private View rootView;
    private ImageView imageView;
    private TextView beautyScoreTv;
    private TextView beautyDesTv;
    private TextView sexTv;
    private TextView ageTv;
    private TextView expressionTv;
    private TextView emotionTv;
    private TextView glassesTv;
    private TextView alertTv;
    private View appQrcodeView;
    private ImageView qrcodeImg;

    /**
     * Picked image path and crop size, set only on the LocalMedia path.
     */
    private String imgPath;
    private int imgW;
    private int imgH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_result_activity);
        init();
    }


    private void init() {
        titleBar = findViewById(R.id.title);
        rootView = findViewById(R.id.root);
        imageView = findViewById(R.id.img);
        beautyScoreTv = findViewById(R.id.beauty);
        beautyDesTv = findViewById(R.id.beauty_des_tv);
        sexTv = findViewById(R.id.sex_tv);
        ageTv = findViewById(R.id.age_tv);
        expressionTv = findViewById(R.id.express_tv);
        emotionTv = findViewById(R.id.emotion_tv);
        glassesTv = findViewById(R.id.glasses_tv);
        alertTv = findViewById(R.id.alert_tv);
        appQrcodeView = findViewById(R.id.app_qrcode_ll);
        qrcodeImg = findViewById(R.id.qrcode_img);

        titleBar.setShareClickLis(getShareClickLis());
        SysConfig sysConfig = SysConfigHelper.getSysConfig();
        // Without a system config, the QR code view keeps what the layout gives it. With one, the
        // configured URL is loaded, with the bundled app_qrcode image passed to GlideUtil
        // alongside it.
        if (sysConfig != null) {
            GlideUtil.load(mContext, qrcodeImg, sysConfig.getAppQrcodeUrl(), R.mipmap.app_qrcode);
        }

        Beauty beauty = (Beauty) getIntent().getSerializableExtra(PASS_BEAUTY_KEY);
        if (beauty != null) {
            String beautyJson = beauty.getBeautyJson();
            // An empty stored JSON leaves the result views unset and shows no toast.
            if (!TextUtils.isEmpty(beautyJson)) {
                // The stored JSON also carries the local image path, so the picture comes from the
                // parsed bean rather than from the intent.
                FaceRes.FaceBean faceBean = JSON.parseObject(beautyJson, FaceRes.FaceBean.class);
                GlideUtil.loadRoundImgScreenRatio(mContext, imageView, faceBean.getLocalImgPath());
                //更新分数
                updateBeauty(faceBean);
            }
        } else {
            // Reached only when no Beauty extra is present.
            LocalMedia localMedia = getIntent().getParcelableExtra(PASS_LOCAL_MEDIA_KEY);
            if (localMedia != null) {
                imgPath = PicSelUtil.getPicPath(localMedia);
                imgW = localMedia.getCropImageWidth();
                imgH = localMedia.getCropImageHeight();
                GlideUtil.loadRoundImgScreenRatio(mContext, imageView, imgPath);
                detectBeauty(imgPath);
            } else {
                // With neither extra, the page shows a toast and closes.
                ToastUtil.s(mContext, "图片数据错误，请重试");
                finish();
            }
        }
    }

    private void detectBeauty(String imgPath) {
        // The progress dialog stays up until onResult, which dismisses it on every outcome.
        showDlg();
        AsynTask<FaceRes> asynTask = new AsynTask<>();
        asynTask.submit(new AsynTask.ITaskListener<FaceRes>() {

            @Override
            public FaceRes onTask() {
                // onTask produces the response and onResult consumes it. The string "BASE64" is
                // passed as the image type argument along with the path.
                return AipFaceHelper.getInstance().detectFaceBeautyParse(mContext, imgPath, "BASE64");
            }

            @Override
            public void onResult(FaceRes faceRes) {
                // Three failures map to three messages: a null response, a response that reports
                // failure (its wrapped error message is formatted into face_result_error_tip), and
                // a successful response with no faces.
                if (faceRes == null) {
                    onFaceError(getString(R.string.face_result_error));
                } else {
                    if (faceRes != null && faceRes.isSuccess()) {
                        if (faceRes.getResult() != null && faceRes.getResult().getFace_list() != null && faceRes.getResult().getFace_list().size() > 0) {
                            // When several faces are found, only the first in the list is shown.
                            FaceRes.FaceBean faceBean = faceRes.getResult().getFace_list().get(0);
                            updateBeauty(faceBean);
                        } else {
                            onFaceError(getString(R.string.face_result_no_face));
                        }
                    } else {
                        onFaceError(String.format(getString(R.string.face_result_error_tip), faceRes.getWrapErrorMsg()));
                    }
                }
                dismissDlg();
            }
        });

    }

    /**
     * A null bean changes nothing. Otherwise every result view is filled and the alert is hidden,
     * which clears any earlier error message.
     */
    private void updateBeauty(FaceRes.FaceBean faceBean) {
        if (faceBean != null) {
            beautyScoreTv.setText(String.valueOf(faceBean.getMixedBeauty()));
            beautyDesTv.setText(faceBean.getBeautyDes());
            ageTv.setText(String.format(getString(R.string.face_result_age_value), faceBean.getAge()));
            sexTv.setText(faceBean.getWrapGender());
            expressionTv.setText(faceBean.getWrapExpression());
            emotionTv.setText(faceBean.getWrapEmotion());
            glassesTv.setText(faceBean.getWrapGlasses());
            alertTv.setVisibility(View.GONE);
        }
    }


    /**
     * Builds the title bar's share action. The dialog stays up while the root view is turned into
     * an image file. An empty path counts as failure and gets a toast instead of a share dialog.
     */
    private ActTitleBar.IShareClickLis getShareClickLis() {
        return new ActTitleBar.IShareClickLis() {
            @Override
            public void onShareBtnClicked() {
                showDlg();
                ViewToBitmapHelper.getShareImg(mContext, rootView, new ViewToBitmapHelper.VBListener() {
                    @Override
                    public void onGetBitmap(String imgPath) {
                        dismissDlg();
                        if (!TextUtils.isEmpty(imgPath)) {
                            ShareDlg shareDlg = new ShareDlg(mContext, new ShareBean(EShareEnum.SHARE_IMG_LOCAL_FILE, imgPath));
                            shareDlg.show();
                        } else {
                            ToastUtil.s(mContext, "图片保存失败，无法分享，请重试");
                        }
                    }
                });
            }
        };
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to UMShareAPI before the request code is checked, and request
        // code 1000 also triggers MainHelper.askVip.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            MainHelper.askVip(mContext);
        }
    }

    /**
     * Shows msg in the alert view; the result views keep whatever they held before.
     */
    private void onFaceError(String msg) {
        alertTv.setVisibility(View.VISIBLE);
        alertTv.setText(msg);
    }
}
