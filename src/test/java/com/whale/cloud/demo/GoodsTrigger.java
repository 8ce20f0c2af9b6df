/*
 * Implements five trigger interfaces with a single execute method, so every trigger kind the
 * starter fires on this bean appends one entry to the public calls list.
 */
package com.whale.cloud.demo;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import kr.soltadex.starter.util.rest.datatrigger.DataACTrigger;
import kr.soltadex.starter.util.rest.datatrigger.DataAMTrigger;
import kr.soltadex.starter.util.rest.datatrigger.DataBCTrigger;
import kr.soltadex.starter.util.rest.datatrigger.DataBDTrigger;
import kr.soltadex.starter.util.rest.datatrigger.DataBMTrigger;
import kr.soltadex.starter.util.rest.schema.Function;

import org.springframework.stereotype.Component;

/**
 * The service's trigger named in sys_function for t_goods: records each call as "BC:t_goods".
 */
@Component
public class GoodsTrigger implements DataBCTrigger, DataACTrigger, DataBMTrigger, DataAMTrigger, DataBDTrigger {

    public final List<String> calls = new ArrayList<>();

    @Override
    public void execute(Function func, JSONObject rw) {
        // Entries grow in call order, and each one joins getDBName() and the row's function field
        // with a colon.
        calls.add(func.getDBName() + ":" + rw.getString("function"));
    }
}
