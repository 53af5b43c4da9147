/*
 * Builds a signed add-customer request. setBiz stores the body and sets the signature to the MD5
 * of its JSON joined with the login key saved in shared preferences.
 */
package com.meltavel.huizhixin.phone.bean;

import android.content.Context;

import com.britevo.library.utils.JsonUtil;
import com.britevo.library.utils.SharedUtil;
import com.britevo.library.utils.Utils;

public class BeanRequestCustomerAdd extends BeanRequestBase {

    public BeanRequestCustomerAdd(Object userIdOrContext) {
        super(userIdOrContext);
    }

    private Biz body;

    public void setBiz(Context context, Biz biz) {
        this.body = biz;
        super.setSignature(Utils.getMD5Str(JsonUtil.toJson(biz) + SharedUtil.getString(context, "loginMd5Key")));
    }


    public class Biz {
        private CustomerInfoAdd customer;
        /**
         * Boxed types are used so that an id left unset stays null instead of zero.
         */
        private Long taskId;
        private Long researchApplyId;
        private Long loanId;
        private Integer version;

        // -1 marks an id that is not set; it is left out of the request
        public Biz(CustomerInfoAdd customer, long taskId, long researchApplyId, long loanId, int version){
            this.customer = customer;

            if (-1L != taskId) {
                this.taskId = taskId;
            }

            if (-1L != researchApplyId) {
                this.researchApplyId = researchApplyId;
            }

            if (-1L != loanId) {
                // version is kept only alongside a loan id. For example, Biz(c, -1, 7, -1, 3)
                // keeps just researchApplyId 7, leaving taskId, loanId and version null.
                this.loanId = loanId;
                this.version = version;
            }
        }
    }
}
