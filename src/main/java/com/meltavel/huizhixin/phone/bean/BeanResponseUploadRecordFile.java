/*
 * Models a record-file upload reply whose serializable Biz returns an alias, an id and a url for
 * the uploaded file.
 */
package com.meltavel.huizhixin.phone.bean;

import java.io.Serializable;

public class BeanResponseUploadRecordFile extends BeanResponseBase {

    private Biz body;
    public Biz getBiz(){
        return body;
    }
    public class Biz implements Serializable {

        private String alias;
        public String getAlias(){
            return alias;
        }

        private long id;
        public long getId(){
            return id;
        }

        private  String url;
        public String getUrl(){
            return url;
        }
    }
}
