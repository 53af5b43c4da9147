package com.meltavel.huizhixin.phone.entity;

import com.meltavel.huizhixin.phone.bean.BeanResponseBase;

import java.io.Serializable;
import java.util.List;

/**
 * Holds one page of parent products from a response: the items plus the paging numbers limit,
 * offet and total. Callers read them through getBiz.
 */
public class BeanResponseProductParent extends BeanResponseBase {
    private Biz body;
    public Biz getBiz() {
        return body;
    }

    public class Biz implements Serializable{
        /**
         * May be null or empty when the page has no entries; check before iterating.
         */
        private List<ProductParent> items;
        private int limit;
        private int offet;
        private int total;
        public List<ProductParent> getItems() {
            return items;
        }
        public int getLimit() {
            return limit;
        }
        public int getOffet() {
            return offet;
        }
        public int getTotal() {
            return total;
        }
    }
}
