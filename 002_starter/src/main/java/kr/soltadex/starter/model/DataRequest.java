package kr.soltadex.starter.model;

import com.alibaba.fastjson.JSONObject;

/**
 * A request from a front end: its id and its data.
 */
public class DataRequest {

    private String id;

    private JSONObject data;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}
