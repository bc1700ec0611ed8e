/*
 * Profile of the person a note is about, adding a status code, its description and free text to
 * the inherited fields. getInfo reads the inherited protected fields directly and calls
 * getYearSuffix and getCalSalary to shorten the year and salary. getWrapIntro picks which text to
 * show as an introduction.
 */
package com.valvatro.datenote.note.bean;

import com.valvatro.datenote.utils.StringUtil;

import java.io.Serializable;

public class NoteBaseInfo extends UserBaseInfo implements Serializable {
    private String status = "";
    private String statusDes = "";

    private String content = "";


    public String getStatus() {
        return status;
    }

    public NoteBaseInfo setStatus(String status) {
        this.status = status;
        return this;
    }

    public String getStatusDes() {
        return statusDes;
    }

    public NoteBaseInfo setStatusDes(String statusDes) {
        this.statusDes = statusDes;
        return this;
    }

    public String getContent() {
        return content;
    }

    public NoteBaseInfo setContent(String content) {
        this.content = content;
        return this;
    }

    /**
     * Joins the filled-in fields and skips each empty one together with its comma. For example,
     * year "1995", height "170", salary "15000" and occupation "工程师" with no city give
     * "95年, 身高170, 月入1.5万, 工程师"; the last ", " is dropped.
     */
    public String getInfo() {
        StringBuffer sb = new StringBuffer();
        sb.append(StringUtil.isEmpty(year) ? "" : getYearSuffix() + "年, ");
        sb.append(StringUtil.isEmpty(height) ? "" : "身高" + height + ", ");
        sb.append(StringUtil.isEmpty(edu) ? "" : edu + ", ");
        sb.append(StringUtil.isEmpty(salary) ? "" : "月入" + getCalSalary() + "万, ");
        // city is an object rather than a string defaulting to "", so it is null-checked before
        // its name is read.
        if (city != null && !StringUtil.isEmpty(city.getName())) {
            sb.append(city.getName() + ", ");
        }
        sb.append(StringUtil.isEmpty(occupation) ? "" : occupation + ", ");
        // Every appended part ends in ", ", so cutting two characters removes only the trailing
        // separator; with no parts the buffer is empty and "" is returned.
        return sb.length() > 0 ? sb.substring(0, sb.length() - 2) : "";
    }

    public String getWrapIntro() {
        // intro takes precedence; content is used only when intro is empty.
        if (!StringUtil.isEmpty(intro)) {
            return intro;
        }
        if (!StringUtil.isEmpty(content)) {
            return content;
        }
        return "";
    }


}
