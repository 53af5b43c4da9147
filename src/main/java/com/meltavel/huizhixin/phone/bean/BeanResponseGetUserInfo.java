/*
 * Carries the current user's profile: Biz holds department, dot, job number, position and user
 * name strings, each read-only and null when unset.
 */
package com.meltavel.huizhixin.phone.bean;

public class BeanResponseGetUserInfo extends BeanResponseBase {

    private Biz body;
    public Biz getBiz(){
        return body;
    }
    public class Biz {

        private String deptName;
        public String getDeptName(){
            return deptName;
        }

        private String dotName;
        public String getDotName(){
            return dotName;
        }

        private String jobNum;
        public String getJobNum(){
            return jobNum;
        }

        private String positionName;
        public String getPositionName(){
            return positionName;
        }

        private String userName;
        public String getUserName(){
            return userName;
        }
    }
}
