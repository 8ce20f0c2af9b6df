/*
 * Two message handlers carry the consume-log annotation: one returns a reply built from the
 * message's msg field, and the other throws on every call, so a caller can produce both a success
 * record and a failure record.
 */
package com.whale.cloud.demo;

import com.alibaba.fastjson.JSONObject;

import kr.soltadex.starter.mq.annotation.ConsumeLogAnnotation;

import org.springframework.stereotype.Component;

/**
 * A service's message handler whose calls are logged by ConsumeLogAspect.
 */
@Component
public class ConsumeLogListener {

    @ConsumeLogAnnotation
    public String consume(JSONObject param) {
        return "handled " + param.getString("msg");
    }

    @ConsumeLogAnnotation
    public void consumeAndFail(JSONObject param) {
        throw new IllegalStateException("cannot handle " + param.getString("msg"));
    }
}
