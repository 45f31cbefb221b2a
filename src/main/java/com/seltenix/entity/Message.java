/*
 * Carries one message's content and add time as plain strings with no format check, one getter and
 * setter each.
 */
package com.seltenix.entity;

public class Message {
	
	private String nvc_message_content;//消息内容
	private String dt_add_time;//消息添加时间

	public String getNvc_message_content() {
		return nvc_message_content;
	}

	public void setNvc_message_content(String nvc_message_content) {
		this.nvc_message_content = nvc_message_content;
	}

	public String getDt_add_time() {
		return dt_add_time;
	}

	public void setDt_add_time(String dt_add_time) {
		this.dt_add_time = dt_add_time;
	}
}
