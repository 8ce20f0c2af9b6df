/*
 * Implements the engine contract without any backend: writes return 0 and reads return null.
 * Unlike the HBase engine it carries no Spring annotation, so component scanning will not register
 * it.
 */
package kr.soltadex.starter.util.rest.dataengine;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import kr.soltadex.starter.util.rest.schema.Column;
import kr.soltadex.starter.util.rest.schema.Function;

public class RedisDataEngine implements DataDisposeEngine {

	@Override
	public long insert(String sql, Object[] param) {
		return 0;
	}

	@Override
	public int update(String sql, Object[] param) {
		return 0;
	}

	@Override
	public int delete(String sql, Object[] param) {
		return 0;
	}

	@Override
	public JSONObject getJSONArray(Function function, List<Column> fields, LogicExpression le, JSONObject param) {
		return null;
	}

	@Override
	public JSONObject getJSONObject(Function function, List<Column> fields, LogicExpression le, JSONObject param) {
		return null;
	}
}
