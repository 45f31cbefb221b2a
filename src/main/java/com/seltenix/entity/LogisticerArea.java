/*
 * Holds one logistics area entry as an id, an area string and a selection flag, each read and
 * written through its own accessor with no other logic.
 */
package com.seltenix.entity;

public class LogisticerArea {
	
	private String v_logisticer_area_id;
	private String v_logisticer_area;
	/**
	 * Primitive, so an area reads as unselected (false) until setIs_select is called.
	 */
	private boolean is_select;

	public boolean is_select() {
		return is_select;
	}

	public void setIs_select(boolean is_select) {
		this.is_select = is_select;
	}

	public String getV_logisticer_area_id() {
		return v_logisticer_area_id;
	}

	public void setV_logisticer_area_id(String v_logisticer_area_id) {
		this.v_logisticer_area_id = v_logisticer_area_id;
	}

	public String getV_logisticer_area() {
		return v_logisticer_area;
	}

	public void setV_logisticer_area(String v_logisticer_area) {
		this.v_logisticer_area = v_logisticer_area;
	}
	

}
