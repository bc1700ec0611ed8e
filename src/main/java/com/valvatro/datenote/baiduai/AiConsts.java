/*
 * Holds the fixed values used in face-beauty analysis: score-band phrases for men and women,
 * image-type and gender strings for the detection call, and enums that turn the service's English
 * codes into Chinese labels. Each enum pairs an English code with a Chinese label and has a static
 * lookup that scans values() with a case-insensitive match. Callers such as FaceRes.FaceBean pass
 * the raw code and get display text back. Unknown codes fall back to a default label, or, for
 * ErrorMsg, to the input itself.
 */
package com.valvatro.datenote.baiduai;

public interface AiConsts {
    /**
     * Visitor quota used by AipFaceHelper when no SysConfig is loaded. The check passes while the
     * stored count is at most this value, so counts 0 through 5 pass, six runs succeed and the
     * seventh is refused.
     */
    int DEF_VISITOR_BEAUTY_CNT = 5;
    /**
     * Phrases that AipFaceHelper.getBeautyDes picks using the adjusted score, not the raw one.
     * Each suffix names a half-open band, so BEAUTY_60_69 covers 60 up to but not including 70.
     */
    interface IManBeautyDes {
        String BEAUTY_0_49 = "平时多注意保养打扮，未来可期！";
        String BEAUTY_50_59 = "大众脸，不惊艳，耐看型，一般人都这颜值";
        String BEAUTY_60_69 = "帅哥，相亲很吃香！";
        String BEAUTY_70_79 = "鉴定完毕，妥妥的男神！";
        String BEAUTY_80_89 = "太帅了，已经无法用普通的词来形容！";
        String BEAUTY_90_100 = "世间难得几回闻，此颜只应天上有！";
    }

    interface IFemaleBeautyDes {
        String BEAUTY_0_49 = "平时多注意化妆打扮，未来可期！";
        String BEAUTY_50_59 = "大众脸中颜值偏高的哦，化点妆就是小美女啦！";
        String BEAUTY_60_69 = "小仙女，是无数单身小哥哥暗恋的类型！";
        String BEAUTY_70_79 = "鉴定完毕，妥妥的美女！";
        String BEAUTY_80_89 = "太漂亮了，已经无法用普通的词来形容！";
        String BEAUTY_90_100 = "天资绝色，美若天仙，超级完美女神！";
    }

    /**
     * Values for the imageType argument of the detect call. Only BASE64 makes AipFaceHelper read
     * the file at the path and encode it first.
     */
    interface ImageType {
        String BASE64 = "BASE64";
        String URL = "URL";
        String FACE_TOKEN = "FACE_TOKEN";
    }

    interface GenderType {
        String MALE = "male";
        String FEMALE = "female";
    }

    enum Gender {
        MALE("male", "男"),
        FEMALE("female", "女");

        private String genderEn;
        private String genderZh;

        Gender(String genderEn, String genderZh) {
            this.genderEn = genderEn;
            this.genderZh = genderZh;
        }

        /**
         * equalsIgnoreCase returns false for null, so a null or unknown code never throws and
         * falls through to the fixed fallback label.
         */
        public static String getGender(String genderEn) {
            for (Gender gender : values()) {
                if (gender.genderEn.equalsIgnoreCase(genderEn)) {
                    return gender.genderZh;
                }
            }
            return "无";
        }
    }

    enum Expression {
        NONE("none", "不笑"),
        SMILE("smile", "微笑"),
        LAUGH("laugh", "大笑");

        private String expressionEn;
        private String expressionZh;

        Expression(String expressionEn, String expressionZh) {
            this.expressionEn = expressionEn;
            this.expressionZh = expressionZh;
        }

        public static String getExpression(String expressionEn) {
            for (Expression express : values()) {
                if (express.expressionEn.equalsIgnoreCase(expressionEn)) {
                    return express.expressionZh;
                }
            }
            // Unlike Gender, an unknown expression maps to the NONE label rather than a separate
            // placeholder.
            return NONE.expressionZh;
        }
    }

    enum Emotion {
        ANGRY("angry", "愤怒"),
        DISGUST("disgust", "厌恶"),
        FEAR("fear", "恐惧"),
        HAPPY("happy", "高兴"),
        SAD("sad", "伤心"),
        SURPRISE("surprise", "惊讶"),
        FENEUTRALAR("neutral", "没有情绪");


        private String emotionEn;
        private String emotionZh;

        Emotion(String emotionEn, String emotionZh) {
            this.emotionEn = emotionEn;
            this.emotionZh = emotionZh;
        }

        public static String getEmotion(String emotionEn) {
            for (Emotion emotion : values()) {
                if (emotion.emotionEn.equalsIgnoreCase(emotionEn)) {
                    return emotion.emotionZh;
                }
            }
            // Unknown emotions get the label of FENEUTRALAR, the entry whose code is neutral.
            return FENEUTRALAR.emotionZh;
        }
    }


    enum Glasses {
        NONE("none", "无眼镜"),
        COMMON("common", "普通眼镜"),
        SUN("sun", "墨镜");

        private String glassesEn;
        private String glassesZh;

        Glasses(String glassesEn, String glassesZh) {
            this.glassesEn = glassesEn;
            this.glassesZh = glassesZh;
        }

        public static String getGlasses(String glassesEn) {
            for (Glasses glass : values()) {
                if (glass.glassesEn.equalsIgnoreCase(glassesEn)) {
                    return glass.glassesZh;
                }
            }
            return NONE.glassesZh;


        }
    }

    enum ErrorMsg {
        NOFACE("pic not has face", "照片里没有人脸");
        private String errorEn;
        private String errorZh;

        ErrorMsg(String errorEn, String errorZh) {
            this.errorEn = errorEn;
            this.errorZh = errorZh;
        }

        /**
         * Returns the input unchanged when no entry matches, so unmapped service messages are
         * shown as sent and null stays null.
         */
        public static String getErrorMsg(String errorEn) {
            for (ErrorMsg error : values()) {
                if (error.errorEn.equalsIgnoreCase(errorEn)) {
                    return error.errorZh;
                }
            }
            return errorEn;
        }
    }
}
