package kr.soltadex.starter.model;

import com.alibaba.fastjson.JSONObject;

import lombok.Data;

/**
 * A request from a front end: its id and its data.
 */
@Data
public class DataRequest {

    private String id;

    private JSONObject data;
}
