/*
 * Holds a paged list of SubbranchStaffResult entries, with the same Biz shape as
 * BeanResponseSubbranchList: items plus limit, offSet and total.
 */
package com.meltavel.huizhixin.phone.bean;

import java.util.List;

public class BeanResponseSubbranchStaffList extends BeanResponseBase {

    private Biz body;

    public Biz getBiz() {
        return body;
    }

    public class Biz {
        /**
         * Null rather than empty when absent, so check it before iterating.
         */
        private List<SubbranchStaffResult> items;

        public List<SubbranchStaffResult> getItems() {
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
