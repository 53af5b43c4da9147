/*
 * Models an uploaded loan picture reply; the serializable Biz keeps the picture id, a title_id,
 * and the original and resized image URLs.
 */
package com.meltavel.huizhixin.phone.bean;

import java.io.Serializable;

public class BeanResponseUploadLoanPicture extends BeanResponseBase {

    private Biz body;
    public Biz getBiz(){
        return body;
    }
    public class Biz implements Serializable {

        private long id;//图片id
        private String title_id;
        private String url;//原图
        private String url_100;//100px
        private String url_400;//400px
        private String url_800;//800px
    }
}
