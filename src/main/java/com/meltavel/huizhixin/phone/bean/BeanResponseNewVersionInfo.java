/*
 * Describes an update check: Biz gives an id, a code name, a url, description text, an integer
 * version and a forced-update flag.
 */
package com.meltavel.huizhixin.phone.bean;

public class BeanResponseNewVersionInfo extends BeanResponseBase {

    private Biz body;
    public Biz getBiz(){
        return body;
    }
    public class Biz {
        private long id;
        public long getId(){
            return id;
        }

        private String codeName;
        public String getCodeName(){
            return codeName;
        }

        private String url;
        public String getUrl(){
            return url;
        }

        private String discription;
        public String getDiscription(){
            return discription;
        }

        private int version;
        public int getVersion(){
            return version;
        }

        /**
         * 1:强制更新
         */
        private int forceUpdate;
        /**
         * Compares the raw code with 1, so 0, 2 or an unset field (0) all mean the update is not
         * forced.
         */
        public boolean isForce(){
            return 1 == forceUpdate;
        }
    }
}
