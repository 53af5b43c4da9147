/*
 * Holds one page of CustomerCredit items with the limit, offSet and total that come with it; it is
 * the type of BeanResponseCustomerCredit's applyInfo.
 */
package com.meltavel.huizhixin.phone.bean;

import java.util.List;

public class CustomerCreditList {

    private List<CustomerCredit> items;

    public List<CustomerCredit> getItems() {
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
