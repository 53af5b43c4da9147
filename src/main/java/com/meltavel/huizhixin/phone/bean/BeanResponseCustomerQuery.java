/*
 * Models a customer query reply. Unlike most of these beans, its accessor is getBody, and Biz
 * exposes both the raw sex code and a label for it.
 */
package com.meltavel.huizhixin.phone.bean;

public class BeanResponseCustomerQuery extends BeanResponseBase {

    private Biz body;
    public Biz getBody(){
        return body;
    }
    public class Biz {

        private int age;
        public int getAge(){
            return age;
        }

        private String cTime;
        public String getcTime(){
            return cTime;
        }

        /**
         * Boxed Long id, so a missing value reads as null and unboxing it throws
         * NullPointerException.
         */
        private  Long id;
        public Long getId(){
            return id;
        }

        private String idCard;
        public String getIdCard(){
            return idCard;
        }

        private String jobText;
        public String getJobText(){
            return jobText;
        }

        private String mobile;
        public String getMobile(){
            return mobile;
        }

        private String name;
        public String getName(){
            return name;
        }

        private String remark;
        public String getRemark(){
            return remark;
        }

        private int sex;
        public int getSex(){
            return sex;
        }

        /**
         * Only 1 maps to 男, and every other value, including 0 and codes such as 2, yields 女. This
         * differs from the three-way mapping in CustomerInfo.getSexShow.
         */
        public String getSexStr(){
            return 1 == sex ? "男" : "女";
        }

        private String tradeText;
        public String getTradeText(){
            return tradeText;
        }
    }
}
