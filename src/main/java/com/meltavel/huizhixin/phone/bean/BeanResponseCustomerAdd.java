/*
 * Models the reply to adding a customer: getBiz returns a Biz carrying the customer's identity,
 * mobile and name, a product name with its payment methods, quota bounds, a task id and term
 * settings. Biz and its nested Payment are non-static inner classes, so each instance is tied to
 * an enclosing instance and must be created through it, as in outer.new Biz(...). Biz can also be
 * built directly with its thirteen-argument constructor. After that, setSecondQrShow is the only
 * setter in the shown code, so the second-scan flag is the only field it can change.
 */
package com.meltavel.huizhixin.phone.bean;

import java.util.List;

public class BeanResponseCustomerAdd extends BeanResponseBase {

    private Biz body;
    public Biz getBiz(){
        return body;
    }
    public class Biz {

        /**
         * Sets every field except customerId and version, which this constructor leaves at 0.
         */
        public Biz(String customerIdentify, String customerMobile, String customerName,
                   String name, List<Payment> payment, double quotaMax, double quotaMin,
                   long taskId, String term, int quotaType, int rateType, int termType,
                   boolean isSecondQrShow) {
            this.customerIdentify = customerIdentify;
            this.customerMobile = customerMobile;
            this.customerName = customerName;
            this.name = name;
            // Stores the caller's list reference as is, so later changes to that list show through
            // getPayment.
            this.payment = payment;
            this.quotaMax = quotaMax;
            this.quotaMin = quotaMin;
            this.taskId = taskId;
            this.term = term;
            this.quotaType = quotaType;
            this.rateType = rateType;
            this.termType = termType;
            this.isSecondQrShow = isSecondQrShow;
        }

        private long customerId;
        public long getCustomerId(){
            return customerId;
        }

        private  String customerIdentify;
        public String getCustomerIdentify(){
            return customerIdentify;
        }

        private  String customerMobile;
        public String getCustomerMobile(){
            return customerMobile;
        }

        private  String customerName;
        public String getCustomerName(){
            return customerName;
        }

        private  String name;
        public String getName(){
            return name;
        }

        private  List<Payment> payment;
        public List<Payment> getPayment(){
            return payment;
        }

        /**
         * quotaMin and quotaMax are stored as given, and nothing here checks that the minimum does
         * not exceed the maximum.
         */
        private  double quotaMax;
        public double getQuotaMax(){
            return quotaMax;
        }

        private  double quotaMin;
        public double getQuotaMin(){
            return quotaMin;
        }

        private long taskId;
        public long getTaskId(){
            return taskId;
        }

        private  String term;
        public String getTerm(){
            return term;
        }

        private int version;
        public int getVersion(){
            return version;
        }

        private int quotaType;
        private  int rateType;
        private  int termType;
        //是否二次扫码逻辑
        private  boolean isSecondQrShow;

        public boolean isSecondQrShow() {
            return isSecondQrShow;
        }

        /**
         * This is the only setter on Biz, so the flag can still change after construction.
         */
        public void setSecondQrShow(boolean secondQrShow) {
            isSecondQrShow = secondQrShow;
        }

        /**
         * Nested inside Biz, so BeanResponseIsCustomerLoanFill names it
         * BeanResponseCustomerAdd.Biz.Payment. The numeric pay_method is paired with the
         * pay_method_name string.
         */
        public class Payment {
            private long pay_method;
            public long getPay_method(){
                return pay_method;
            }

            private String pay_method_name;
            public String getPay_method_name(){
                return pay_method_name;
            }
        }
    }
}
