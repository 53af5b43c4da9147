/*
 * Models a reply about a customer's loan form. Biz carries the customer's id, name, id card and
 * mobile, a fill role, a chosen payment id and name, quota and term as floats, and a nested
 * BProduct. BProduct repeats the product fields of BeanResponseCustomerAdd.Biz and reuses its
 * Payment type. Biz also has its own quotaType, rateType and termType beside the ones in BProduct,
 * so callers must pick which level they read.
 */
package com.meltavel.huizhixin.phone.bean;

import java.util.List;

public class BeanResponseIsCustomerLoanFill extends BeanResponseBase {

    private Biz body;
    public Biz getBiz(){
        return body;
    }
    public class Biz {

        private long cId;
        public long getcId(){
            return cId;
        }

        private String customerName;
        public String getCustomerName(){
            return customerName;
        }

        private int fillRole;
        public int getFillRole(){
            return fillRole;
        }

        private String idCard;
        public String getIdCard(){
            return idCard;
        }

        private String mobile;
        public String getMobile(){
            return mobile;
        }

        private long paymentId;
        public long getPaymentId(){
            return paymentId;
        }

        private String paymentName;
        public String getPaymentName(){
            return paymentName;
        }

        /**
         * quota and term are float here, while BProduct keeps quota bounds as double and term as a
         * String, so values passed between the two need converting.
         */
        private float quota;
        public float getQuota(){
            return quota;
        }

        private float term;
        public float getTerm(){
            return term;
        }

        /**
         * A non-static inner class of Biz, so each BProduct instance belongs to an enclosing Biz.
         */
        public class BProduct{

            private long id;

            public long getId() {
                return id;
            }

            private String name;

            public String getName() {
                return name;
            }

            /**
             * The element type is BeanResponseCustomerAdd.Biz.Payment, so both replies share one
             * payment shape, and changing that class changes this one too.
             */
            private List<BeanResponseCustomerAdd.Biz.Payment> payment;

            public List<BeanResponseCustomerAdd.Biz.Payment> getPayment() {
                return payment;
            }

            private  double quotaMax;

            public double getQuotaMax() {
                return quotaMax;
            }

            private  double quotaMin;

            public double getQuotaMin() {
                return quotaMin;
            }

            private long tId;

            public long gettId() {
                return tId;
            }

            private  String term;

            public String getTerm() {
                return term;
            }

            private int version;

            public int getVersion() {
                return version;
            }

            private int quotaType;

            public int getQuotaType() {
                return quotaType;
            }

            private  int rateType;

            public int getRateType() {
                return rateType;
            }

            private  int termType;

            public int getTermType() {
                return termType;
            }
        }

        /**
         * Null when no product is present, so check it before calling BProduct getters.
         */
        private BProduct bProduct;

        public BProduct getbProduct() {
            return bProduct;
        }

        private int quotaType;
        public int getQuotaType(){
            return quotaType;
        }
        private int rateType;
        public int getRateType(){
            return rateType;
        }
        private int termType;
        public int getTermType(){
            return termType;
        }
    }
}
