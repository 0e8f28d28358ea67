/*
 * Serializable record of nine String fields with accessors that store and return values unchanged;
 * all fields start as null. The fields have no access modifier, so any class in
 * com.lanvetix.note.model can read or write them directly, bypassing the setters. With no explicit
 * serialVersionUID, the runtime computes one from the class structure, so any change to the
 * members makes earlier serialized instances unreadable.
 */
package com.lanvetix.note.model;

import java.io.Serializable;

//版本信息
public class UpdateInfo implements Serializable {
    String v_id;
    String v_type;
    String v_title;
    String v_version;
    String v_userversion;
    /**
     * Held as text rather than a boolean, so a caller must decide which strings mean true, and the
     * null default matches none of them.
     */
    String v_mustupdate;
    String v_introduction;
    String v_updateaddress;
    String release_time;

    public String getV_id() {
        return v_id;
    }

    public void setV_id(String v_id) {
        this.v_id = v_id;
    }

    public String getV_type() {
        return v_type;
    }

    public void setV_type(String v_type) {
        this.v_type = v_type;
    }

    public String getV_title() {
        return v_title;
    }

    public void setV_title(String v_title) {
        this.v_title = v_title;
    }

    /**
     * v_version and v_userversion are separate fields. Comparing versions as strings goes
     * character by character, so "10" sorts before "9" unless the values are parsed first.
     */
    public String getV_version() {
        return v_version;
    }

    public void setV_version(String v_version) {
        this.v_version = v_version;
    }

    public String getV_userversion() {
        return v_userversion;
    }

    public void setV_userversion(String v_userversion) {
        this.v_userversion = v_userversion;
    }

    public String getV_mustupdate() {
        return v_mustupdate;
    }

    public void setV_mustupdate(String v_mustupdate) {
        this.v_mustupdate = v_mustupdate;
    }

    public String getV_introduction() {
        return v_introduction;
    }

    public void setV_introduction(String v_introduction) {
        this.v_introduction = v_introduction;
    }

    public String getV_updateaddress() {
        return v_updateaddress;
    }

    public void setV_updateaddress(String v_updateaddress) {
        this.v_updateaddress = v_updateaddress;
    }

    public String getRelease_time() {
        return release_time;
    }

    public void setRelease_time(String release_time) {
        this.release_time = release_time;
    }
}
