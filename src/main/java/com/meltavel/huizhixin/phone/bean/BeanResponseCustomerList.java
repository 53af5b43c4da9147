/*
 * Response wrapper whose body holds one page of customer items together with the page limit and
 * the total count, exposed through getBiz.
 */
package com.meltavel.huizhixin.phone.bean;

import java.util.List;

public class BeanResponseCustomerList extends BeanResponseBase {

    private Biz body;
    public Biz getBiz(){
        return body;
    }
    public class Biz {
        private List<CustomerInfo> items;
        public List<CustomerInfo> getItems() {
            return items;
        }

        private int limit;
        public int getLimit() {
            return limit;
        }

        private int offSet;

        private int total;
        public int getTotal() {
            return total;
        }
    }
}
