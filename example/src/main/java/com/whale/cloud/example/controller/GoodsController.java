/*
 * Exposes four POST endpoints under /object that pass the raw JSON body straight to the starter's
 * query, create, modify and delete engines. Whatever an engine returns is wrapped in a
 * DataResponse with SUCCESS status. Nothing is checked here, because the engines interpret the
 * body. Every response carries SUCCESS, so a failure reaches the client only as an exception from
 * an engine, never through the status field.
 */
package com.whale.cloud.example.controller;

import com.alibaba.fastjson.JSONObject;

import kr.soltadex.starter.model.DataResponse;
import kr.soltadex.starter.model.Status;
import kr.soltadex.starter.util.rest.condition.EColumnAuthority;
import kr.soltadex.starter.util.rest.query.ObjectCreate;
import kr.soltadex.starter.util.rest.query.ObjectDelete;
import kr.soltadex.starter.util.rest.query.ObjectModifyUtil;
import kr.soltadex.starter.util.rest.query.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * Hands the JSON body a front end sends to the starter's metadata engine.
 */
@RestController
@RequestMapping("/object")
public class GoodsController {

    @Autowired
    private Query query;

    @Autowired
    private ObjectModifyUtil objectModifyUtil;

    @Autowired
    private ObjectDelete objectDelete;

    @RequestMapping(value = "/query", method = RequestMethod.POST)
    public DataResponse query(@RequestBody JSONObject param) {
        return new DataResponse().setStatus(Status.SUCCESS).setData(query.queryArray(param));
    }

    @RequestMapping(value = "/create", method = RequestMethod.POST)
    public DataResponse create(@RequestBody JSONObject param) {
        // Unlike the other three engines, the creator is built with new on each request rather
        // than injected.
        return new DataResponse().setStatus(Status.SUCCESS).setData(new ObjectCreate().create(param));
    }

    @RequestMapping(value = "/modify", method = RequestMethod.POST)
    public DataResponse modify(@RequestBody JSONObject param) {
        // Only this endpoint passes a column permission along with the body, the modify flag.
        return new DataResponse().setStatus(Status.SUCCESS).setData(objectModifyUtil.execute(param, EColumnAuthority.modify));
    }

    @RequestMapping(value = "/delete", method = RequestMethod.POST)
    public DataResponse delete(@RequestBody JSONObject param) {
        return new DataResponse().setStatus(Status.SUCCESS).setData(objectDelete.delete(param));
    }
}
