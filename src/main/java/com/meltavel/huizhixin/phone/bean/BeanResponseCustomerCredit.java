/*
 * Carries a customer credit reply whose Biz groups a paged CustomerCreditList of applications, one
 * CustomerTransfer record and two boxed Long ids.
 */
package com.meltavel.huizhixin.phone.bean;

public class BeanResponseCustomerCredit  extends BeanResponseBase {

    private Biz body;
    public Biz getBiz(){
        return body;
    }
    public class Biz {
        private CustomerCreditList applyInfo;
        public CustomerCreditList getApplyInfo(){
            return applyInfo;
        }

        private CustomerTransfer transferHis;
        public CustomerTransfer getTransferHis(){
            return transferHis;
        }

        /**
         * Boxed Long, so researchId and researchTaskId can be null and must be checked before
         * unboxing.
         */
        private Long researchId;
        public Long getResearchId() {
            return researchId;
        }

        private Long researchTaskId;
        public Long getResearchTaskId(){
            return researchTaskId;
        }
    }
}
