/*
 * Holds one small-class record: its own int id, the ids of a big class and a middle class it sits
 * under, and a name, each stored and returned unchanged.
 */
package com.seltenix.entity;

public class SmallClass {
    /**
     * All three ids default to 0 until set, and nothing here checks that the big and middle ids
     * match any existing record.
     */
    private int i_sc_identifier;
    private int i_big_class_id;
    private String nvc_small_class_name;
    private int i_middle_class_id;

    public int getI_big_class_id() {
        return i_big_class_id;
    }

    public void setI_big_class_id(int i_big_class_id) {
        this.i_big_class_id = i_big_class_id;
    }

    public int getI_middle_class_id() {
        return i_middle_class_id;
    }

    public void setI_middle_class_id(int i_middle_class_id) {
        this.i_middle_class_id = i_middle_class_id;
    }

    public int getI_sc_identifier() {
        return i_sc_identifier;
    }

    public void setI_sc_identifier(int i_sc_identifier) {
        this.i_sc_identifier = i_sc_identifier;
    }

    public String getNvc_small_class_name() {
        return nvc_small_class_name;
    }

    public void setNvc_small_class_name(String nvc_small_class_name) {
        this.nvc_small_class_name = nvc_small_class_name;
    }

}
