/*
 * Carries one app version record as a plain bean with a getter and setter per field and no logic.
 */
package com.seltenix.entity;

public class AppVersion {

    /**
     * i_av_identifier : 1
     * i_app_type : 1
     * i_version : 1
     * nvc_version :
     * nvc_app_url : 1
     * nvc_version_content : 1
     */

    private int i_av_identifier;
    /**
     * Int fields default to 0, so an unset app type or identifier reads as 0.
     */
    private int i_app_type;
    /**
     * i_version is an int and nvc_version is text, so they are two separate values. The class
     * never derives one from the other or compares versions, so any newer-than check is left to
     * the caller.
     */
    private int i_version;
    private String nvc_version;
    private String nvc_app_url;
    private String nvc_version_content;

    public int getI_av_identifier() {
        return i_av_identifier;
    }

    public void setI_av_identifier(int i_av_identifier) {
        this.i_av_identifier = i_av_identifier;
    }

    public int getI_app_type() {
        return i_app_type;
    }

    public void setI_app_type(int i_app_type) {
        this.i_app_type = i_app_type;
    }

    public int getI_version() {
        return i_version;
    }

    public void setI_version(int i_version) {
        this.i_version = i_version;
    }

    public String getNvc_version() {
        return nvc_version;
    }

    public void setNvc_version(String nvc_version) {
        this.nvc_version = nvc_version;
    }

    public String getNvc_app_url() {
        return nvc_app_url;
    }

    public void setNvc_app_url(String nvc_app_url) {
        this.nvc_app_url = nvc_app_url;
    }

    public String getNvc_version_content() {
        return nvc_version_content;
    }

    public void setNvc_version_content(String nvc_version_content) {
        this.nvc_version_content = nvc_version_content;
    }
}
