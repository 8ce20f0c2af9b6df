package kr.soltadex.starter.util.rest.datatrigger;

import com.alibaba.fastjson.JSONObject;

import kr.soltadex.common.exception.CommonException;
import kr.soltadex.starter.util.rest.schema.Function;

/**
 * 数据通用点击确定提交之前操作触发
 */
public interface DataSubmitTrigger {

    /**
     *
     * @param func 表定义
     * @param rw 表值
     * <pre>
     *     通用提交方法,如果该函数存在提交动作的话
     * </pre>
     */
    void execute(Function func, JSONObject rw) throws CommonException;
}
