/*
 * Adapts a JDBC client from JdbcDataEngine to the data engine contract. Insert, update and delete
 * pass SQL and parameters straight through. Both reads build a MySQL Condition from the function
 * and the parsed LogicExpression. getJSONArray then runs a count query and a paged data query with
 * the same parameters, and returns the totals plus one page as JSON.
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MySQLDataEngine implements DataDisposeEngine {

	private static final Logger log = LoggerFactory.getLogger(MySQLDataEngine.class);
	/**
	 * Injected by Spring; each call fetches its client through getJdbcClient rather than keeping
	 * one.
	 */
	@Autowired
	private JdbcDataEngine jdbcDataEngine;

	@Override
	public long insert(String sql, Object[] param) {
		return jdbcDataEngine.getJdbcClient().insert(sql, param);
	}

	@Override
	public int update(String sql, Object[] param) {
		return jdbcDataEngine.getJdbcClient().update(sql, param);
	}

	@Override
	public int delete(String sql, Object[] param) {
		return jdbcDataEngine.getJdbcClient().delete(sql, param);
	}

	@Override
	public JSONObject getJSONArray(Function function, List<Column> fields, LogicExpression le, JSONObject param) {
		Condition cu;
		JSONArray dataja;
		JSONObject resultjo = new JSONObject();

		if (param == null) {
			param = new JSONObject();
		}

		// A missing page_num reads as 0 with fastjson's getIntValue; pages are zero-based.
		int page_num = param.getIntValue("page_num");
		if (page_num < 0) {
			page_num = 0;
		}

		int page_size = param.getIntValue("page_size");
		// Sizes of zero or less, or above 500, fall back to 100 rows.
		if (page_size <= 0) {
			page_size = 100;
		} else if (page_size > 500) {
			page_size = 100;
		}

		cu = MysqlCondition.getInstance(function);
		cu.setCondition(le);

		String countSql = cu.getCountSql();
		int dataCount = jdbcDataEngine.getJdbcClient().getCount(countSql, cu.getQueryDataParam());
		// Worked case: 250 rows, page_size 100 and page_num 2 give beginindex 200, yc 50 and zc 2.
		// Since 250 < 300, the last page reads 50 rows from offset 200, and page_count becomes 3.
		// With page_num 3, beginindex 300 is at least 250, so an empty list is returned with the
		// same totals.
		int beginindex = page_num * page_size;
		int endindex = page_size;
		int yc = dataCount % page_size;
		int zc = dataCount / page_size;
		if (dataCount <= beginindex) {
			if (yc > 0) {
				zc++;
			}
			resultjo.put("data_count", dataCount);
			resultjo.put("page_count", zc);
			resultjo.put("list", new JSONArray());
			return resultjo;
		}
		if (dataCount < ((page_num + 1) * page_size)) {
			if (yc > 0) {
				endindex = yc;
			}
			beginindex = zc * page_size;
		}
		if (yc > 0) {
			zc++;
		}

		cu.setOrderBy(param.getJSONArray("order_by"));
		log.info("----cu:"+param.getJSONArray("order_by"));
		// The second argument is a row count (page_size, or the remainder on the last page), not
		// an end offset.
		cu.setPage(beginindex, endindex);
		dataja = jdbcDataEngine.getJdbcClient().getJSONArray(cu.getQuerySql(fields), cu.getQueryDataParam());

		// The empty-page branch uses the same keys.
		resultjo.put("data_count", dataCount);
		resultjo.put("page_count", zc);
		resultjo.put("list", dataja);
		return resultjo;
	}

	@Override
	public JSONObject getJSONObject(Function function, List<Column> fields, LogicExpression le, JSONObject param) {
		Condition cu;

		if (param == null) {
			param = new JSONObject();
		}

		cu = MysqlCondition.getInstance(function);
		cu.setCondition(le);
		cu.setOrderBy(param.getJSONArray("order_by"));
		// Limits the query to the first row of the ordered result; pagination keys in param are
		// ignored here.
		cu.setPage(0, 1);
		JSONObject datajo = jdbcDataEngine.getJdbcClient().getJSONObject(cu.getQuerySql(fields), cu.getQueryDataParam());
		return datajo;
	}

}
