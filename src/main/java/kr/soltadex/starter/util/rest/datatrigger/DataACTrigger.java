package kr.soltadex.starter.util.rest.datatrigger;

import com.alibaba.fastjson.JSONObject;

import kr.soltadex.common.exception.CommonException;
import kr.soltadex.starter.util.rest.schema.Function;

/**
 * 数据通用持久化之后(事务提交)操作触发
 */
public interface DataACTrigger {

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
