/*
 * Plain holder for a user's id, name, sex, avatar path, location and age, all kept as strings with
 * no logic.
 */
package com.lanvetix.note.model;

public class IMGuideModel {

    /**
     * Each field starts as an empty string, so getters return "" rather than null until a setter
     * stores something, which may itself be null.
     */
    private String u_id = "";
    private String u_name = "";
    private String gu_sex = "";
    private String gu_avatar_path_qn = "";
    private String gu_location = "";
    private String gu_age = "";

    public String getU_id() {
        return u_id;
    }

    public void setU_id(String u_id) {
        this.u_id = u_id;
    }

    public String getU_name() {
        return u_name;
    }

    public void setU_name(String u_name) {
        this.u_name = u_name;
    }

    public String getGu_sex() {
        return gu_sex;
    }

    public void setGu_sex(String gu_sex) {
        this.gu_sex = gu_sex;
    }

    public String getGu_avatar_path_qn() {
        return gu_avatar_path_qn;
    }

    public void setGu_avatar_path_qn(String gu_avatar_path_qn) {
        this.gu_avatar_path_qn = gu_avatar_path_qn;
    }

    public String getGu_location() {
        return gu_location;
    }

    public void setGu_location(String gu_location) {
        this.gu_location = gu_location;
    }

    public String getGu_age() {
        return gu_age;
    }

    public void setGu_age(String gu_age) {
        this.gu_age = gu_age;
    }
}
