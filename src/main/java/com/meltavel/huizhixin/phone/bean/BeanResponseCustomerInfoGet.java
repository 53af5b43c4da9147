/*
 * Describes the reply for one customer's details: getBiz returns a Biz with personal fields, an
 * integer sex code that getSex turns into a label, and a list of CustomerLoans entries.
 */
package com.meltavel.huizhixin.phone.bean;

import java.util.List;

public class BeanResponseCustomerInfoGet extends BeanResponseBase {

    private Biz body;
    public Biz getBiz(){
        return body;
    }
    public class Biz {
        private int age;
        public int getAge(){
            return age;
        }

        private long id;
        public long getId(){
            return id;
        }

        private String cTime;
        public String getcTime(){
            return cTime;
        }

        private String jobText;
        public String getJobText(){
            return jobText;
        }

        private String name;
        public String getName(){
            return name;
        }

        private int sex;
        /**
         * Maps the stored code to a label: 0 gives 女, 1 gives 男, and any other value, such as 2 or
         * -1, gives 未知. The raw int is not exposed.
         */
        public String getSex(){
            return 0 == sex ? "女" : 1 == sex ? "男" : "未知";
        }

        private String idCard;
        public String getIdCard(){
            return idCard;
        }

        private String mobile;
        public String getMobile(){
            return mobile;
        }

        private String tradeText;
        public String getTradeText(){
            return tradeText;
        }

        /**
         * Holds CustomerLoans entries and is null rather than empty if never assigned, so check it
         * before iterating.
         */
        private List<CustomerLoans> loadList;
        public List<CustomerLoans> getLoadList(){
            return loadList;
        }
    }
}
