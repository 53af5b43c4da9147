/*
 * Holds a parsed product-details response. Callers reach the product's fields through getBiz, and
 * the inner Biz exposes only read-only getters.
 */
package com.meltavel.huizhixin.phone.entity;

import com.meltavel.huizhixin.phone.bean.BeanResponseBase;

import java.io.Serializable;

public class BeanResponseProductDetails extends BeanResponseBase {
    private Biz body;
    /**
     * Returns null if the response carried no body.
     */
    public Biz getBiz(){
        return body;
    }

    /**
     * Serializable, so a Biz can be passed along, for example inside an Intent extra. Because it
     * is a non-static inner class, serializing it also pulls in the enclosing response, which is
     * not declared Serializable here.
     */
    public class Biz implements Serializable{
        private long bankId;
        private int enable;
        private long id;
        private int recommendOrder;
        private String upTime;
        private int version;
        public long getBankId() {
            return bankId;
        }
        public int getEnable() {
            return enable;
        }
        public long getId() {
            return id;
        }
        public int getRecommendOrder() {
            return recommendOrder;
        }
        public String getUpTime() {
            return upTime;
        }
        public int getVersion() {
            return version;
        }
    }
}
