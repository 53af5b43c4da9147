/*
 * Holds the login reply: getBiz returns a Biz with bank, dot and user ids and names, state codes,
 * time flags, timestamps kept as strings, logo and cropped URLs, credential strings and a mobile
 * number. Biz implements Serializable but is a non-static inner class. Each Biz therefore keeps a
 * hidden reference to its enclosing BeanResponseLoginBase, and Java serialization of a Biz also
 * writes that enclosing object.
 */
package com.meltavel.huizhixin.phone.bean;

import java.io.Serializable;

public class BeanResponseLoginBase extends BeanResponseBase {

    private Biz body;
    public Biz getBiz(){ return body;}
    public class Biz implements Serializable
    {

        private long bankId;
        public long getBankId(){
            return bankId;
        }

        private String bankName;
        public String getBankName(){
            return bankName;
        }

        /**
         * bankState, disable and status are int codes that this class does not interpret, and 0 is
         * also what they read when unset.
         */
        private int bankState;
        public int getBankState(){
            return bankState;
        }

        private int count;
        public int getCount(){
            return count;
        }

        private String createDate;
        public String getCreateDate(){
            return createDate;
        }

        private String croppedUrl;
        public String getCroppedUrl(){
            return croppedUrl;
        }

        private int disable;
        public int getDisable(){
            return disable;
        }

        private long dotId;
        public long getDotId(){
            return dotId;
        }

        private String dotName;
        public String getDotName(){
            return dotName;
        }

        private long id;
        public long getId(){
            return id;
        }

        /**
         * Both time flags are primitive booleans, so an absent value reads as false.
         */
        private  boolean inHologramTime;
        public boolean isInHologramTime(){
            return inHologramTime;
        }

        private  boolean inWisdomTime;
        public boolean isInWisdomTime(){
            return inWisdomTime;
        }
        /**
         * This is an int, read through getIsHologramBackPermission, not a boolean accessor.
         */
        private int isHologramBackPermission;
        public int getIsHologramBackPermission(){
            return isHologramBackPermission;
        }

        private String loginTime;
        public String getLoginTime(){
            return loginTime;
        }

        private String logoUrl;
        public String getLogoUrl(){
            return logoUrl;
        }

        private String md5Key;
        public String getMd5Key(){
            return md5Key;
        }

        private String pwd;
        public String getPwd(){
            return pwd;
        }

        private long roleId;
        public long getRoleId(){
            return roleId;
        }

        private int status;
        public int getStatus(){
            return status;
        }

        private String userName;
        public String getUserName(){
            return userName;
        }

        /**
         * An int flag, not a boolean, so callers compare it with a code rather than testing it
         * directly.
         */
        private int wisdomCreditEnable;
        public int getWisdomCreditEnable(){
            return wisdomCreditEnable;
        }

        private String bankLogo;
        public String getBankLogo(){
            return bankLogo;
        }

        private String mobile;
        public String getMobile(){
            return mobile;
        }

    }
}
