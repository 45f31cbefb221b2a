/*
 * Pairs a goods identifier with its big, middle and small class ids and with the goods and
 * small-class names, each behind a plain getter and setter.
 */
package com.seltenix.entity;

public class goodsLongById {

    /**
     * All four int ids default to 0, so an unset id reads as 0 to callers. The class does not
     * check that the class ids belong together.
     */
    private int i_identifier;
    private int i_middleClass;
    private int i_smallClass;
    private int i_bigClass;
    private String nvc_goodsName;
    private String nvc_small_class_name;

    public int getI_identifier() {
        return i_identifier;
    }

    public void setI_identifier(int i_identifier) {
        this.i_identifier = i_identifier;
    }

    public int getI_middleClass() {
        return i_middleClass;
    }

    public void setI_middleClass(int i_middleClass) {
        this.i_middleClass = i_middleClass;
    }

    public int getI_smallClass() {
        return i_smallClass;
    }

    public void setI_smallClass(int i_smallClass) {
        this.i_smallClass = i_smallClass;
    }

    public int getI_bigClass() {
        return i_bigClass;
    }

    public void setI_bigClass(int i_bigClass) {
        this.i_bigClass = i_bigClass;
    }

    public String getNvc_goodsName() {
        return nvc_goodsName;
    }

    public void setNvc_goodsName(String nvc_goodsName) {
        this.nvc_goodsName = nvc_goodsName;
    }

    /**
     * The name is held separately from the small class id, and nothing here keeps the two in step.
     */
    public String getNvc_small_class_name() {
        return nvc_small_class_name;
    }

    public void setNvc_small_class_name(String nvc_small_class_name) {
        this.nvc_small_class_name = nvc_small_class_name;
    }
}
