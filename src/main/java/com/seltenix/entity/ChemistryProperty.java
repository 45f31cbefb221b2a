/*
 * Describes one chemistry property of a product: a name, a small-class id and a list of value
 * entries. Each entry is a nested NvcValueListBean that carries its own selected flag. Callers get
 * and set the list directly, since nothing here builds or filters it.
 */
package com.seltenix.entity;

import java.util.List;

//详情商品化学属性集合
public class ChemistryProperty {

    /**
     * nvc_chemistry_name :
     * i_small_class_id :
     * nvc_value_list :
     */
    private String nvc_chemistry_name;
    private String i_small_class_id;
    /**
     * Not initialised, so getNvc_value_list returns null until setNvc_value_list is called. The
     * setter stores the given list reference without copying it.
     */
    private List<NvcValueListBean> nvc_value_list;


    public String getNvc_chemistry_name() {
        return nvc_chemistry_name;
    }

    public void setNvc_chemistry_name(String nvc_chemistry_name) {
        this.nvc_chemistry_name = nvc_chemistry_name;
    }

    public String getI_small_class_id() {
        return i_small_class_id;
    }

    public void setI_small_class_id(String i_small_class_id) {
        this.i_small_class_id = i_small_class_id;
    }

    public List<NvcValueListBean> getNvc_value_list() {
        return nvc_value_list;
    }

    public void setNvc_value_list(List<NvcValueListBean> nvc_value_list) {
        this.nvc_value_list = nvc_value_list;
    }

    //设置化学属性集合
    public static class NvcValueListBean {
        /**
         * i_pc_identifier : 1
         * nvc_chemistry_value : 95#
         */

        private String i_pc_identifier;
        private String nvc_chemistry_value;

        /**
         * Leaves both Strings null and is_select false.
         */
        public NvcValueListBean() {
            super();
        }

        /**
         * Sets all three fields at once, so ("1", "A", true) gives an entry whose is_select()
         * returns true.
         */
        public NvcValueListBean(String i_pc_identifier, String nvc_chemistry_value, boolean is_select) {
            super();
            this.i_pc_identifier = i_pc_identifier;
            this.nvc_chemistry_value = nvc_chemistry_value;
            this.is_select = is_select;
        }

        private boolean is_select;

        /**
         * Named is_select() rather than getIs_select or isIs_select, while the setter is
         * setIs_select. Tools that pair accessors by JavaBeans naming therefore do not treat these
         * two methods as one property.
         */
        public boolean is_select() {
            return is_select;
        }

        public void setIs_select(boolean is_select) {
            this.is_select = is_select;
        }

        public String getI_pc_identifier() {
            return i_pc_identifier;
        }

        public void setI_pc_identifier(String i_pc_identifier) {
            this.i_pc_identifier = i_pc_identifier;
        }

        public String getNvc_chemistry_value() {
            return nvc_chemistry_value;
        }

        public void setNvc_chemistry_value(String nvc_chemistry_value) {
            this.nvc_chemistry_value = nvc_chemistry_value;
        }
    }
}
