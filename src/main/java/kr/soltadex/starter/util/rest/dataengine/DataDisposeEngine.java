/*
 * Contract for a storage backend. It has three writes that take SQL with positional parameters and
 * return a numeric result, and two reads driven by a Function, a column list, a parsed condition
 * and JSON request options.
 */
package kr.soltadex.starter.util.rest.dataengine;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import kr.soltadex.starter.util.rest.schema.Column;
import kr.soltadex.starter.util.rest.schema.Function;

public interface DataDisposeEngine {

	public long insert(String sql, Object[] param);

	public int update(String sql, Object[] param);

	public int delete(String sql, Object[] param);

	public JSONObject getJSONArray(Function function, List<Column> fields, LogicExpression le, JSONObject param);

	public JSONObject getJSONObject(Function function, List<Column> fields, LogicExpression le, JSONObject param);

}
