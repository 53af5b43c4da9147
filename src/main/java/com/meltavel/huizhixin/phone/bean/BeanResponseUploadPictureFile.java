/*
 * Carries an upload reply whose serializable Biz returns the stored file's id and url; the id
 * reads 0 when unset.
 */
package com.meltavel.huizhixin.phone.bean;

import java.io.Serializable;

public class BeanResponseUploadPictureFile extends BeanResponseBase {

    private Biz body;
    public Biz getBiz(){
        return body;
    }
    public class Biz implements Serializable
    {
        private long id;
        public long getId(){
            return id;
        }

        private String url;
        public String getUrl(){
            return url;
        }
    }
}
