/*
 * Holds a picture-upload reply derived from BeanResponseBase2 rather than BeanResponseBase; Biz
 * returns a visitId, a photoId and the picture url.
 */
package com.meltavel.huizhixin.phone.bean;

import java.io.Serializable;

public class BeanResponseUploadQxtPicture extends BeanResponseBase2 {

    private Biz body;

    public Biz getBiz(){
        return body;
    }
    public class Biz implements Serializable
    {
        private long visitId;
        public long getVisitId(){
            return visitId;
        }

        private long photoId;
        public long getPhotoId(){
            return photoId;
        }

        private String url;
        public String getUrl(){
            return url;
        }
    }
}
