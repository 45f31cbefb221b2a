/*
 * Holds one feedback record: text or audio content, a reply, a state, a time and a company name,
 * each behind a plain getter and setter with no checks. The add time is kept as a String, so
 * ordering or date arithmetic needs parsing by the caller.
 */
package com.seltenix.entity;

public class Yijianfankui {

    private String dt_add_time;
    private String nvc_feedback_content;
    private String nvc_audio_src;
    /**
     * Int fields default to 0, so a record without a voice length reads the same as one whose
     * length was set to 0.
     */
    private int i_voice_length;
    private int i_feedback_state;
    private String nvc_reply_content;
    private String nvc_company_name;

    public String getNvc_company_name() {
        return nvc_company_name;
    }

    public void setNvc_company_name(String nvc_company_name) {
        this.nvc_company_name = nvc_company_name;
    }

    public String getDt_add_time() {
        return dt_add_time;
    }

    public void setDt_add_time(String dt_add_time) {
        this.dt_add_time = dt_add_time;
    }

    public String getNvc_feedback_content() {
        return nvc_feedback_content;
    }

    public void setNvc_feedback_content(String nvc_feedback_content) {
        this.nvc_feedback_content = nvc_feedback_content;
    }

    public String getNvc_audio_src() {
        return nvc_audio_src;
    }

    public void setNvc_audio_src(String nvc_audio_src) {
        this.nvc_audio_src = nvc_audio_src;
    }

    public int getI_voice_length() {
        return i_voice_length;
    }

    public void setI_voice_length(int i_voice_length) {
        this.i_voice_length = i_voice_length;
    }

    public int getI_feedback_state() {
        return i_feedback_state;
    }

    public void setI_feedback_state(int i_feedback_state) {
        this.i_feedback_state = i_feedback_state;
    }

    /**
     * This is null until a reply is stored, and nothing here ties it to the feedback state.
     */
    public String getNvc_reply_content() {
        return nvc_reply_content;
    }

    public void setNvc_reply_content(String nvc_reply_content) {
        this.nvc_reply_content = nvc_reply_content;
    }
}
