/*
 * Holds a reply whose Biz gives a name and a string value that getValue converts to an int.
 */
package com.meltavel.huizhixin.phone.bean;

import android.text.TextUtils;

public class BeanResponseNewVersionHtml extends BeanResponseBase {


    private Biz body;
    public Biz getBiz(){
        return body;
    }
    public class Biz {
        private String name;
        public String getName(){
            return name;
        }

        private String value;
        /**
         * Returns -1 for null or empty text and for any text Integer.parseInt rejects. For
         * example, "12" gives 12, while " 12" or "1.5" give -1 after the stack trace is printed.
         */
        public int getValue(){
            int returnInt = -1;
            try {
                if (TextUtils.isEmpty(value)) returnInt = -1;
                else
                returnInt = Integer.parseInt(value);
            }catch (NumberFormatException e){
                returnInt = -1;
                e.printStackTrace();
            }
            return returnInt;
        }
    }
}
