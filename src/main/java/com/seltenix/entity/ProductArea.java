package com.seltenix.entity;

/**
 * One place of origin (产地) offered by the filter screen for a product class.
 */
public class ProductArea {

	private String v_product_area_id;
	private String v_product_area;
	private boolean is_select;

	public boolean is_select() {
		return is_select;
	}

	public void setIs_select(boolean is_select) {
		this.is_select = is_select;
	}

	public String getV_product_area_id() {
		return v_product_area_id;
	}

	public void setV_product_area_id(String v_product_area_id) {
		this.v_product_area_id = v_product_area_id;
	}

	public String getV_product_area() {
		return v_product_area;
	}

	public void setV_product_area(String v_product_area) {
		this.v_product_area = v_product_area;
	}


}
