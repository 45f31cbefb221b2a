package com.seltenix.entity;

import java.util.List;

/**
 * One province of the bundled assets/area.json, read by the address pickers with
 * JSON.parseArray(str, Address.class). Each level has the region code as value and the name as
 * text: province, then its cities (ChildrenBeanX), then their areas (ChildrenBean).
 *
 * value : 410000
 * text : 河南省
 * children : [{"value":"410100","text":"郑州市","children":[{"value":"410105","text":"金水区"}]}]
 */
public class Address {

    private String value;
    private String text;
    private List<ChildrenBeanX> children;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<ChildrenBeanX> getChildren() {
        return children;
    }

    public void setChildren(List<ChildrenBeanX> children) {
        this.children = children;
    }

    //市
    public static class ChildrenBeanX {
        /**
         * value : 410100
         * text : 郑州市
         * children : [{"value":"410105","text":"金水区"}]
         */

        private String value;
        private String text;
        private List<ChildrenBean> children;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public List<ChildrenBean> getChildren() {
            return children;
        }

        public void setChildren(List<ChildrenBean> children) {
            this.children = children;
        }

        //区
        public static class ChildrenBean {
            /**
             * value : 410105
             * text : 金水区
             */

            private String value;
            private String text;

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }
        }
    }
}
