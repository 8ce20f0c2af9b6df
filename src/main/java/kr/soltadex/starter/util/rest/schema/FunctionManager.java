/*
 * Builds Function wrappers from configuration rows that GetSysConfigure fetches by id or by
 * database name, and passes table permission checks on to it. Every call fetches the row again and
 * returns a new FunctionImpl bean, so callers never share an instance or a cache.
 */
package kr.soltadex.starter.util.rest.schema;

import com.alibaba.fastjson.JSONObject;

import kr.soltadex.common.util.spring.SpringUtils;
import kr.soltadex.starter.util.rest.condition.ETableAuthority;
import kr.soltadex.starter.util.rest.query.GetSysConfigure;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FunctionManager {
    @Autowired
    private GetSysConfigure gsc;

    /**
     * Spring can still create this bean through reflection despite the private constructor, so it
     * is obtained by injection.
     */
    private FunctionManager(){}

    public Function getById(long tId) {
        T_SYS_FUNCTION table = null;
        JSONObject tablejo = gsc.getTableById(tId);
        // The JSON is round-tripped into T_SYS_FUNCTION; no row gives null.
        if (tablejo == null) return null;
        table = JSONObject.parseObject(tablejo.toJSONString(),T_SYS_FUNCTION.class);
        Function t = SpringUtils.getBean(FunctionImpl.class);
        t.setFunction(table);
        return t;
    }

    public Function getByName(String tableDBName) {
        T_SYS_FUNCTION table = null;
        JSONObject tablejo = gsc.getTableByDBName(tableDBName);
        // As in getById, a name with no row gives null rather than throwing.
        if (tablejo == null) return null;
        table = JSONObject.parseObject(tablejo.toJSONString(),T_SYS_FUNCTION.class);
        Function t = SpringUtils.getBean(FunctionImpl.class);
        t.setFunction(table);
        return t;
    }

    public boolean checkAuthority(long tableId, long userId, ETableAuthority eta) {
        // The permission decision is left entirely to GetSysConfigure.
        return gsc.checkAuthorityTable(tableId, userId, eta);
    }
}
