/*
 * Runs face-beauty analysis on an image through the AipFace client and turns raw scores into
 * display text. detectFaceBeautyParse first checks the caller's quota, then calls
 * detectFaceBeauty, parses the JSON into FaceRes with fastjson, tags each face with the source
 * path and stores the first face through DbHelper. The static getMixedBeauty raises a raw score by
 * band, and getBeautyDes maps that adjusted score to a gender-specific phrase from AiConsts;
 * FaceRes.FaceBean calls both. One lazily created instance holds the AipFace client and its
 * timeouts.
 */
package com.valvatro.datenote.baiduai;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.baidu.aip.face.AipFace;
import com.valvatro.base.utils.ImgUtils;
import com.valvatro.base.utils.ToastUtil;
import com.valvatro.base.utils.Utils;
import com.valvatro.datenote.R;
import com.valvatro.datenote.login.LoginActivity;
import com.valvatro.datenote.login.LoginUtils;
import com.valvatro.datenote.login.bean.XQUser;
import com.valvatro.datenote.main.SysConfigHelper;
import com.valvatro.datenote.main.VipActivity;
import com.valvatro.datenote.main.bean.SysConfig;
import com.valvatro.datenote.room.AppDb;
import com.valvatro.datenote.room.DbHelper;

import java.util.HashMap;

import org.json.JSONObject;

public class AipFaceHelper {

    private static AipFaceHelper _INSTANCE;
    private AipFace aipFace;

    private AipFaceHelper() {
        _INSTANCE = this;
        // 初始化一个FaceClient
        String APP_ID = "YOUR_APP_ID";
        String API_KEY = "YOUR_API_KEY";
        String SECRET_KEY = "YOUR_SECRET_KEY";
        aipFace = new AipFace(APP_ID, API_KEY, SECRET_KEY);
        // 可选：设置网络连接参数
        aipFace.setConnectionTimeoutInMillis(2000);
        aipFace.setSocketTimeoutInMillis(20000);
    }

    public static AipFaceHelper getInstance() {
        if (_INSTANCE == null) {
            _INSTANCE = new AipFaceHelper();
        }
        return _INSTANCE;
    }


    /**
     * Returns null when the quota check fails or when the request or parsing throws. Otherwise it
     * returns the parsed response even if that response holds an error code and no faces, so
     * callers check isSuccess. Only face 0 is saved, and only when the list is non-empty.
     */
    public FaceRes detectFaceBeautyParse(Activity activity,String path, String imageType) {
        if (!checkBeautyQulify(activity)){
            return null;
        }
        try {
            JSONObject jsonObject = detectFaceBeauty(path, imageType);

            FaceRes faceRes = JSON.parseObject(jsonObject.toString(), FaceRes.class);
            if (faceRes != null && faceRes.getResult() != null && faceRes.getResult().getFace_list() != null && faceRes.getResult().getFace_list().size() > 0) {
                for (FaceRes.FaceBean item : faceRes.getResult().getFace_list()) {
                    item.setLocalImgPath(path);
                }
                /**
                 * 只保存0位，其余丢弃
                 */
                DbHelper.saveBeauty(faceRes.getResult().getFace_list().get(0));
            }
            return faceRes;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * A visitor, meaning no logged-in user, may continue while the stored beauty count is at most
     * the configured visitor limit, or 5 without config. A logged-in user passes while the count
     * is at most the free limit. With no SysConfig that free allowance is skipped, so only a user
     * with an active VIP passes. A refusal opens the login screen or VipActivity and returns
     * false.
     */
    private boolean checkBeautyQulify(Activity context) {
        XQUser user = LoginUtils.getUser();
        int dbBeautyCnt = AppDb.getInstance().getBeautyDao().queryCnt();
        SysConfig sysConfig = SysConfigHelper.getSysConfig();
        if (user == null) {
            if (dbBeautyCnt <= (sysConfig != null ? sysConfig.getVisitorBeautyCnt() : AiConsts.DEF_VISITOR_BEAUTY_CNT)) {
                return true;
            }
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.s(context,context.getString(R.string.visitor_login_tip));
                    LoginActivity.actionStart(context);
                }
            });
            return false;
        }
        if (sysConfig != null && dbBeautyCnt <= sysConfig.getFreeBeautyCnt()) {
            return true;
        }
        if (!user.isVip() || user.getVip() == null || !user.getVip().isInVip()) {
            VipActivity.actionStart(context,"",context.getString(R.string.vip_act_cannot_use_more));
            return false;
        }

        return true;
    }


    /**
     * Requests the listed attributes for at most one face. For BASE64 the file at path is read and
     * encoded first; URL and FACE_TOKEN values are sent as given.
     */
    private JSONObject detectFaceBeauty(String path, String imageType) {
        HashMap<String, String> options = new HashMap<String, String>();
        options.put("face_field", "age,beauty,expression,gender,emotion,face_type,glasses");
        options.put("max_face_num", "1");

        String image = path;
        if (AiConsts.ImageType.BASE64.equals(imageType)) {
            image = ImgUtils.imageToBase64(path);
        }
        // 人脸检测
        return aipFace.detect(image, imageType, options);

    }


    /**
     * Chooses the phrase band from the adjusted score: raw 40 becomes 65, which for female gives
     * BEAUTY_60_69. Any gender other than female, including null, gets the male phrases. A
     * negative or NaN score matches no band and returns an empty string.
     */
    public static String getBeautyDes(float score, String gender) {
        float mixedBeauty = getMixedBeauty(score);
        if (AiConsts.GenderType.FEMALE.equals(gender)) {
            if (mixedBeauty >= 0 && mixedBeauty < 50) {
                return AiConsts.IFemaleBeautyDes.BEAUTY_0_49;
            } else if (mixedBeauty >= 50 && mixedBeauty < 60) {
                return AiConsts.IFemaleBeautyDes.BEAUTY_50_59;
            } else if (mixedBeauty >= 60 && mixedBeauty < 70) {
                return AiConsts.IFemaleBeautyDes.BEAUTY_60_69;
            } else if (mixedBeauty >= 70 && mixedBeauty < 80) {
                return AiConsts.IFemaleBeautyDes.BEAUTY_70_79;
            } else if (mixedBeauty >= 80 && mixedBeauty < 90) {
                return AiConsts.IFemaleBeautyDes.BEAUTY_80_89;
            } else if (mixedBeauty >= 90) {
                return AiConsts.IFemaleBeautyDes.BEAUTY_90_100;
            }

        } else {
            if (mixedBeauty >= 0 && mixedBeauty < 50) {
                return AiConsts.IManBeautyDes.BEAUTY_0_49;
            } else if (mixedBeauty >= 50 && mixedBeauty < 60) {
                return AiConsts.IManBeautyDes.BEAUTY_50_59;
            } else if (mixedBeauty >= 60 && mixedBeauty < 70) {
                return AiConsts.IManBeautyDes.BEAUTY_60_69;
            } else if (mixedBeauty >= 70 && mixedBeauty < 80) {
                return AiConsts.IManBeautyDes.BEAUTY_70_79;
            } else if (mixedBeauty >= 80 && mixedBeauty < 90) {
                return AiConsts.IManBeautyDes.BEAUTY_80_89;
            } else if (mixedBeauty >= 90) {
                return AiConsts.IManBeautyDes.BEAUTY_90_100;
            }
        }

        return "";
    }

    /**
     * Adds a bonus that shrinks as the raw score rises: 30 up to 35, 25 up to 50, 20 up to 65, 15
     * up to 80, and 9.5 up to 90. Scores above 90 or below 0 get no bonus. For example, 20 gives
     * 50, 85 gives 94.5 and 95 stays 95.
     */
    public static float getMixedBeauty(float originBeauty) {
        float mixedBeauty = originBeauty;
        if (originBeauty >= 0 && originBeauty <= 35) {
            mixedBeauty += 30.0f;
        } else if (originBeauty > 35 && originBeauty <= 50) {
            mixedBeauty += 25.0f;
        } else if (originBeauty > 50 && originBeauty <= 65) {
            mixedBeauty += 20.0f;
        } else if (originBeauty > 65 && originBeauty <= 80) {
            mixedBeauty += 15.0f;
        } else if (originBeauty > 80 && originBeauty <= 90) {
            mixedBeauty += 9.5;
        }
        return Utils.formatDecimalTwo(mixedBeauty);

    }

}
