/*
 * Beans that fastjson fills from the face-detection JSON: FaceRes holds the error code, message
 * and result; FaceResult holds the face count and list; and each FaceBean holds one face with its
 * location and attribute items. Field and accessor names follow the service's snake_case keys, so
 * renaming one changes which key binds. FaceBean adds display helpers that pass attribute codes
 * through the AiConsts lookups and AipFaceHelper scoring, and setBeauty keeps mixedBeauty in step
 * with the raw score. localImgPath is not part of the response; AipFaceHelper sets it after
 * parsing.
 */
package com.valvatro.datenote.baiduai;

import com.valvatro.base.utils.Utils;

import java.util.List;

public class FaceRes {
    private int error_code;
    private String error_msg;
    private FaceResult result;
    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getError_msg() {
        return error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    /**
     * Chinese text for the service message, or the message itself if AiConsts.ErrorMsg has no
     * entry for it.
     */
    public String getWrapErrorMsg(){
        return AiConsts.ErrorMsg.getErrorMsg(this.error_msg);
    }

    public FaceResult getResult() {
        return result;
    }

    public void setResult(FaceResult result) {
        this.result = result;
    }

    /**
     * error_code defaults to 0, so a response that omits the code also counts as success.
     */
    public boolean isSuccess() {
        return this.error_code == 0;
    }

    public static class FaceResult {
        private int face_num;

        public int getFace_num() {
            return face_num;
        }

        public void setFace_num(int face_num) {
            this.face_num = face_num;
        }

        public List<FaceBean> getFace_list() {
            return face_list;
        }

        public void setFace_list(List<FaceBean> face_list) {
            this.face_list = face_list;
        }

        private List<FaceBean> face_list;



    }

    public static class FaceBean {
        private String face_token;
        private String localImgPath;

        private BaiduFaceLocation location;
        private float face_probability;
        private int age;
        private float beauty;
        /**
         * Derived from beauty through AipFaceHelper.getMixedBeauty each time setBeauty runs; it
         * does not come from the service response.
         */
        private float mixedBeauty;
        private BaiduFaceItem expression;
        private BaiduFaceItem gender;
        private BaiduFaceItem emotion;
        private BaiduFaceItem glasses;
        private BaiduFaceItem face_type;

        public String getLocalImgPath() {
            return localImgPath;
        }

        public void setLocalImgPath(String localImgPath) {
            this.localImgPath = localImgPath;
        }

        public String getFace_token() {
            return face_token;
        }

        public void setFace_token(String face_token) {
            this.face_token = face_token;
        }

        public BaiduFaceLocation getLocation() {
            return location;
        }

        public void setLocation(BaiduFaceLocation location) {
            this.location = location;
        }

        public float getFace_probability() {
            return face_probability;
        }

        public void setFace_probability(float face_probability) {
            this.face_probability = face_probability;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        /**
         * Returns the score passed through Utils.formatDecimalTwo, falling back to the raw stored
         * value if that call throws.
         */
        public float getBeauty() {
            try {
                return Utils.formatDecimalTwo(beauty);
            }catch (Exception ignore){

            }
            return beauty;
        }

        /**
         * Setting the raw score also recomputes mixedBeauty, so 40 stores 65. A later
         * setMixedBeauty overrides that value, and a later setBeauty replaces the override.
         */
        public void setBeauty(float beauty) {
            this.beauty = beauty;
            this.mixedBeauty = AipFaceHelper.getMixedBeauty(beauty);
        }

        public float getMixedBeauty() {
            return mixedBeauty;
        }

        public void setMixedBeauty(float mixedBeauty) {
            this.mixedBeauty = mixedBeauty;
        }

        public BaiduFaceItem getExpression() {
            return expression;
        }

        public void setExpression(BaiduFaceItem expression) {
            this.expression = expression;
        }

        public BaiduFaceItem getGender() {
            return gender;
        }

        public void setGender(BaiduFaceItem gender) {
            this.gender = gender;
        }

        public BaiduFaceItem getEmotion() {
            return emotion;
        }

        public void setEmotion(BaiduFaceItem emotion) {
            this.emotion = emotion;
        }

        public BaiduFaceItem getGlasses() {
            return glasses;
        }

        public void setGlasses(BaiduFaceItem glasses) {
            this.glasses = glasses;
        }

        public BaiduFaceItem getFace_type() {
            return face_type;
        }

        public void setFace_type(BaiduFaceItem face_type) {
            this.face_type = face_type;
        }

        /**
         * A missing gender item is looked up as an empty code, so the result is the Gender
         * fallback label rather than null. The other getWrap methods below work the same way with
         * their own fallbacks.
         */
        public String getWrapGender() {
            if (gender!=null){
                return AiConsts.Gender.getGender(gender.getType());
            }
            return AiConsts.Gender.getGender("");
        }


        public String getWrapExpression() {
            if (expression!=null){
                return AiConsts.Expression.getExpression(expression.getType());
            }
            return  AiConsts.Expression.getExpression("");
        }

        public String getWrapEmotion() {
            if (emotion!=null){
                return AiConsts.Emotion.getEmotion(emotion.getType());
            }
            return AiConsts.Emotion.getEmotion("");
        }

        public String getWrapGlasses() {
            if (glasses!=null){
                return AiConsts.Glasses.getGlasses(glasses.getType());
            }
            return AiConsts.Glasses.getGlasses("");
        }

        /**
         * Passes the raw beauty field rather than the getBeauty value, and
         * AipFaceHelper.getBeautyDes applies the adjustment itself. Returns an empty string when
         * no gender item was parsed.
         */
        public String getBeautyDes(){
            if (gender!=null){
                return AipFaceHelper.getBeautyDes(this.beauty,gender.type);
            }
           return"";
        }

    }

    public static class BaiduFaceLocation {
        private float left;
        private float top;
        private float width;
        private float height;
        private float rotation;

        public float getLeft() {
            return left;
        }

        public void setLeft(float left) {
            this.left = left;
        }

        public float getTop() {
            return top;
        }

        public void setTop(float top) {
            this.top = top;
        }

        public float getWidth() {
            return width;
        }

        public void setWidth(float width) {
            this.width = width;
        }

        public float getHeight() {
            return height;
        }

        public void setHeight(float height) {
            this.height = height;
        }

        public float getRotation() {
            return rotation;
        }

        public void setRotation(float rotation) {
            this.rotation = rotation;
        }
    }

    /**
     * One classified attribute: type is the code that the AiConsts lookups translate, and
     * probability is the value the service reports for it.
     */
    public static class BaiduFaceItem {

        private String type;
        private float probability;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public float getProbability() {
            return probability;
        }

        public void setProbability(float probability) {
            this.probability = probability;
        }

    }
}
