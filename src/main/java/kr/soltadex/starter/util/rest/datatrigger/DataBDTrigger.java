package kr.soltadex.starter.util.rest.datatrigger;

import com.alibaba.fastjson.JSONObject;

import kr.soltadex.common.exception.CommonException;
import kr.soltadex.starter.util.rest.schema.Function;

/**
 * 数据通用删除之前操作触发
 */
public interface DataBDTrigger {

    /**
     *
     * @param func 表定义
     * @param rw 表值
     * <pre>
     *     通用删除方法,如果该函数执行删除动作才会执行
     * </pre>
     */
    void execute(Function func, JSONObject rw) throws CommonException;
}
