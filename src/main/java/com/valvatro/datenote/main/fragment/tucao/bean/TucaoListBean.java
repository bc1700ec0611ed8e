/*
 * Holds one topic post's fields as strings and derives two values from them. The comma-joined
 * image string is split into a list. The display name swaps in a localized anonymous name when the
 * anonymous flag is set.
 */
package com.valvatro.datenote.main.fragment.tucao.bean;

import com.valvatro.datenote.R;
import com.valvatro.datenote.main.App;
import com.valvatro.datenote.utils.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TucaoListBean {

    private String title;
    private String headImg;
    private String nickName;
    private String anonymous = "0";//0：非匿名 ；1：匿名
    /**
     * Image paths joined by commas into one string; getImgList splits it back apart.
     */
    private String imgs;
    /**
     * Content starts as an empty string rather than null, unless a constructor or setter passes
     * null.
     */
    private String topicContent = "";

    public TucaoListBean() {
    }

    /**
     * The parameter order differs from the field order: content follows imgs, and anonymous comes
     * last.
     */
    public TucaoListBean(String title, String headImg, String nickName, String imgs, String content, String anonymous) {
        this.title = title;
        this.headImg = headImg;
        this.nickName = nickName;
        this.imgs = imgs;
        this.topicContent = content;
        this.anonymous = anonymous;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(String anonymous) {
        this.anonymous = anonymous;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public String getTopicContent() {
        return topicContent;
    }

    public void setTopicContent(String topicContent) {
        this.topicContent = topicContent;
    }

    /**
     * Returns a new list on each call, empty when StringUtil.isEmpty reports imgs empty. For
     * example, "a.jpg,b.jpg" gives two entries. A trailing comma adds nothing, since String.split
     * drops trailing empty strings, but ",a.jpg" gives an empty first entry.
     */
    public List<String> getImgList() {
        List<String> imgList = new ArrayList<>();
        if (!StringUtil.isEmpty(imgs)) {
            imgList.addAll(Arrays.asList(imgs.split(",")));
        }
        return imgList;
    }

    /**
     * Only the exact string "1" counts as anonymous; null, "0" or any other value does not.
     */
    private boolean isAnonymous() {
        return "1".equals(anonymous);
    }

    /**
     * Anonymous posts return the anonymous_name string resource, read through the application
     * instance, whatever nickName holds. Other posts return nickName, which may be null.
     */
    public String getUserName() {
        if (isAnonymous()) {
            return App.getInstance().getString(R.string.anonymous_name);
        }
        return nickName;
    }


}
