package kr.soltadex.starter.util.rest.datatrigger;

import com.alibaba.fastjson.JSONObject;

import kr.soltadex.common.exception.CommonException;
import kr.soltadex.starter.util.rest.schema.Function;

/**
 * 数据通用持久化之前(事务外,数据状态调整成功)操作触发
 */
public interface DataBCTrigger {

    /**
     *
     * @param func 表定义
     * @param rw 表值
     * <pre>
     *     通用执行方法,如果该函数提到的表中有任何操作的话
     * </pre>
     */
    void execute(Function func, JSONObject rw) throws CommonException;
}
