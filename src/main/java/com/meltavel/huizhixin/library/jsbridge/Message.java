/*
 * Holds the five string fields of one bridge message and converts between messages and JSON.
 * toJson produces the text sent to the page, and toArrayList turns the page's queued messages, a
 * JSON array, back into Message objects. The same class serves both a call and a reply, and the
 * set fields tell them apart.
 */
package com.meltavel.huizhixin.library.jsbridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：JS bridge 消息体
 * A call carries handlerName, data and (when a reply is wanted) callbackId; a reply carries
 * responseId (the callbackId it answers) and responseData.
 */
public class Message {
    private String callbackId;
    private String responseId;
    private String responseData;
    private String data;
    private String handlerName;

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // putOpt skips null values, so fields that were never set are left out of the JSON
            // instead of being written as null.
            jsonObject.putOpt("callbackId", callbackId);
            jsonObject.putOpt("responseId", responseId);
            jsonObject.putOpt("responseData", responseData);
            jsonObject.putOpt("data", data);
            jsonObject.putOpt("handlerName", handlerName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put fails, the fields added before it are still returned as a partial object.
        return jsonObject.toString();
    }

    /**
     * 解析js端发来的消息队列(JSON数组); data/responseData that the page sent as objects are kept as
     * their JSON text.
     */
    public static List<Message> toArrayList(String jsonStr) {
        List<Message> list = new ArrayList<Message>();
        try {
            // If the text is not a JSON array, or an element is not an object, the exception ends
            // the loop and the messages parsed up to that point are returned, possibly an empty
            // list.
            JSONArray jsonArray = new JSONArray(jsonStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Message m = new Message();
                // A null fallback makes a missing key come back as null rather than an empty
                // string, so callers can test presence with TextUtils.isEmpty.
                m.setHandlerName(jsonObject.optString("handlerName", null));
                m.setCallbackId(jsonObject.optString("callbackId", null));
                m.setResponseData(jsonObject.optString("responseData", null));
                m.setResponseId(jsonObject.optString("responseId", null));
                m.setData(jsonObject.optString("data", null));
                list.add(m);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
