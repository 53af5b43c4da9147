/*
 * Holds a splash-image reply: Biz gives a picture path, a picture type string and an integer
 * sType, each read-only through getters.
 */
package com.meltavel.huizhixin.phone.bean;

public class BeanResponseGetSplashImgUrl extends BeanResponseBase {
    private Biz body;

    public Biz getBiz() {
        return body;
    }

    public class Biz{

        private String picPath;
        public String getPicPath(){
            return picPath;
        }

        private String picType;
        public String getPicType(){
            return picType;
        }

        private int sType;
        public int getsType(){
            return sType;
        }
    }
}
