/*
 * Holds a paged list of SubbranchResult entries; Biz pairs the page items with the limit, offSet
 * and total counts that come with them.
 */
package com.meltavel.huizhixin.phone.bean;

import java.util.List;

public class BeanResponseSubbranchList extends BeanResponseBase {


    private Biz body;
    public Biz getBiz(){
        return body;
    }
    public class Biz {
        private List<SubbranchResult> items;

        public List<SubbranchResult> getItems() {
            return items;
        }

        private int limit;

        public int getLimit() {
            return limit;
        }

        private int offSet;

        public int getOffSet() {
            return offSet;
        }

        private int total;

        public int getTotal() {
            return total;
        }
    }
}
