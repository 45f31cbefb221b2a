/*
 * Holds one physical property of a goods item: its name and the list of values offered for it.
 * Each value carries its own identifier and a selection flag that the client can toggle on the
 * object.
 */
package com.seltenix.entity;

import java.util.List;

//详情商品物理属性集合
public class PhysicsProperty {

    /**
     * nvc_physics_name :
     * nvc_value_list :
     */
    private String nvc_physics_name;
    /**
     * Stays null until set, either through the setter or when JSON parsing fills it.
     */
    private List<NvcValueListBean> nvc_value_list;


    public String getNvc_physics_name() {
        return nvc_physics_name;
    }

    public void setNvc_physics_name(String nvc_physics_name) {
        this.nvc_physics_name = nvc_physics_name;
    }

    public List<NvcValueListBean> getNvc_value_list() {
        return nvc_value_list;
    }

    public void setNvc_value_list(List<NvcValueListBean> nvc_value_list) {
        this.nvc_value_list = nvc_value_list;
    }

    //设置物理属性集合
    public static class NvcValueListBean {
        /**
         * i_pp_identifier : 1
         * nvc_physics_value : 0-10mm
         */

        private String i_pp_identifier;
        private String nvc_physics_value;
        /**
         * A plain boolean, so it is false until setIs_select is called.
         */
        private boolean is_select;

        /**
         * Reports whether this value is currently marked as chosen.
         */
        public boolean is_select() {
            return is_select;
        }

        public void setIs_select(boolean is_select) {
            this.is_select = is_select;
        }

        public String getI_pp_identifier() {
            return i_pp_identifier;
        }

        /**
         * The identifier is kept as a String, even though the sample shows a number.
         */
        public void setI_pp_identifier(String i_pp_identifier) {
            this.i_pp_identifier = i_pp_identifier;
        }

        public String getNvc_physics_value() {
            return nvc_physics_value;
        }

        public void setNvc_physics_value(String nvc_physics_value) {
            this.nvc_physics_value = nvc_physics_value;
        }
    }
}
