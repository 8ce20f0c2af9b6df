package kr.soltadex.starter.util.rest.datatrigger;

import com.alibaba.fastjson.JSONObject;

import kr.soltadex.common.exception.CommonException;
import kr.soltadex.starter.util.rest.schema.Function;

/**
 * 数据通用审核之前修改状态后操作触发
 */
public interface DataBMTrigger {

    /**
     *
     * @param func 表定义
     * @param rw 表值
     * <pre>
     *     通用审核方法,如果该函数存在提交动作或者动作状态调整为待审核的话
     * </pre>
     */
    void execute(Function func, JSONObject rw) throws CommonException;
}
