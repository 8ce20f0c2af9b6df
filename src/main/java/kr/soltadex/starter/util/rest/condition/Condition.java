/*
 * Implementations gather state through the setters and the SQL builders. The parameter getters
 * take no input, so each returns the values gathered by the calls made before it.
 */
package kr.soltadex.starter.util.rest.condition;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import kr.soltadex.starter.util.rest.dataengine.LogicExpression;
import kr.soltadex.starter.util.rest.schema.Column;

/**
 * Builds the SQL of one statement over a master table, with its parameters in "?" order.
 */
public interface Condition {

    void setCondition(LogicExpression le);

    void setOrderBy(JSONArray orderby);

    void setPage(int beginIndex, int endIndex);

    Object[] getQueryDataParam();

    String getQuerySql(List<Column> c);

    String getCountSql();

    String getCreateSql(JSONObject dataParam, List<Column> userColumns);

    Object[] getCreateDataParam();

    String getUpdateSql(JSONObject dataParam, List<Column> userColumns);

    Object[] getUpdateDataParam();

    String getDeleteSql(JSONObject dataParam);
}
