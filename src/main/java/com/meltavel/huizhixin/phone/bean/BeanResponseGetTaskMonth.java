/*
 * Models a monthly task summary: Biz pairs month with total and month_over with total_over, plus a
 * date and a role string, all read-only.
 */
package com.meltavel.huizhixin.phone.bean;

public class BeanResponseGetTaskMonth  extends BeanResponseBase {

    private Biz body;
    public Biz getBiz(){
        return body;
    }
    public class Biz {

        private String month;
        public String getMonth(){
            return month;
        }

        /**
         * A plain int count, so an unset value reads as 0 and cannot be told apart from a real
         * zero.
         */
        private int total;
        public int getTotal(){
            return total;
        }

        private String month_over;
        public String getMonth_over(){
            return month_over;
        }

        private int total_over;
        public int getTotal_over(){
            return total_over;
        }

        private String date;
        public String getDate(){
            return date;
        }

        private String role;
        public String getRole(){
            return role;
        }
    }

}
