/*
 * Runs MySQL statements through the JdbcDataEngine's client: writes pass straight through, while
 * reads build SQL from a function, columns and a LogicExpression via MysqlCondition. Paged reads
 * count matching rows, then fetch one page and return data_count, page_count and list; single
 * reads fetch the first row. A Condition needs its condition before any SQL is taken from it, and
 * its ordering and paging before the query SQL.
 */
package kr.soltadex.starter.util.rest.dataengine;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import kr.soltadex.starter.util.jdbc.JdbcDataEngine;
import kr.soltadex.starter.util.rest.condition.Condition;
import kr.soltadex.starter.util.rest.condition.MysqlCondition;
import kr.soltadex.starter.util.rest.schema.Column;
import kr.soltadex.starter.util.rest.schema.Function;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MySQLDataEngine implements DataDisposeEngine {
	private static final Logger log = LogManager.getLogger(MySQLDataEngine.class);
	@Autowired
	private JdbcDataEngine jdbcDataEngine;

	@Override
	public long insert(String sql, Object[] param){
		return jdbcDataEngine.getJdbcClient().insert(sql, param);
	}

	@Override
	public int update(String sql, Object[] param){
		return jdbcDataEngine.getJdbcClient().update(sql, param);
	}

	@Override
	public int delete(String sql, Object[] param) {
		return jdbcDataEngine.getJdbcClient().delete(sql, param);
	}

	@Override
	public JSONObject getJSONArray(Function function, List<Column> field, LogicExpression le, JSONObject param) {
		JSONObject resultjo = new JSONObject();
		if (param == null) {
			param = new JSONObject();
		}
		// page_num is zero-based and reads as 0 when missing; page_size falls back to 100 when
		// missing, zero, negative or above 500.
		int pageNum = param.getIntValue("page_num");
		if (pageNum < 0)
			pageNum = 0;
		int pageSize = param.getIntValue("page_size");
		if (pageSize <= 0) {
			pageSize = 100;
		} else if (pageSize > 500) {
			pageSize = 100;
		}
		Condition cu = MysqlCondition.getInstance(function);
		cu.setCondition(le);
		String countSql = cu.getCountSql();
		int dataCount = jdbcDataEngine.getJdbcClient().getCount(countSql, cu.getQueryDataParam());
		int beginindex = pageNum * pageSize;
		// Passed to setPage as a row count, not an end index. Example: 250 rows, size 100, page 2
		// gives begin 200, yc 50, zc 2.
		int endindex = pageSize;
		int yc = dataCount % pageSize;
		int zc = dataCount / pageSize;
		// A page starting at or past the end returns an empty list with the same keys.
		if (dataCount <= beginindex) {
			if (yc > 0) {
				zc++;
			}
			resultjo.put("data_count", dataCount);
			resultjo.put("page_count", zc);
			resultjo.put("list", new JSONArray());
			return resultjo;
		}
		// On the last, partial page only yc rows are fetched: 50 of the 250 rows, starting at 200.
		if (dataCount < (pageNum + 1) * pageSize) {
			if (yc > 0) {
				endindex = yc;
			}
			beginindex = zc * pageSize;
		}
		// Rounds the page count up: 250 rows of 100 give 3 pages.
		if (yc > 0) {
			zc++;
		}
		cu.setOrderBy(param.getJSONArray("order_by"));
		log.debug("----cu:" + param.getJSONArray("order_by"));
		cu.setPage(beginindex, endindex);
		JSONArray dataja = jdbcDataEngine.getJdbcClient().getJSONArray(cu.getQuerySql(field), cu.getQueryDataParam());
		resultjo.put("data_count", dataCount);
		resultjo.put("page_count", zc);
		resultjo.put("list", dataja);
		return resultjo;
	}

	@Override
	public JSONObject getJSONObject(Function function, List<Column> field, LogicExpression le, JSONObject param) {
		if (param == null) {
			param = new JSONObject();
		}
		Condition cu = MysqlCondition.getInstance(function);
		cu.setCondition(le);
		cu.setOrderBy(param.getJSONArray("order_by"));
		// Fetches one row at offset 0, so with order_by the first row in that order is returned.
		cu.setPage(0, 1);
		JSONObject datajo = jdbcDataEngine.getJdbcClient().getJSONObject(cu.getQuerySql(field), cu.getQueryDataParam());
		return datajo;
	}
}
