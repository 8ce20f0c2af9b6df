/*
 * Carries out DataDisposeEngine operations through the JDBC client held by the injected
 * JdbcDataEngine. Inserts, updates and deletes pass the SQL and parameters straight through. Reads
 * build a MysqlCondition from the Function and apply the logic expression, the caller's order_by
 * array and a row window. They then run the generated SQL with the condition's parameters, and the
 * paged read first runs a count query to size the pages.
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

    /**
     * 查询数据并返回 数据集合 分页结果
     *
     * @param function 条件对象
     * @param field    字段集合
     * @param param    cmd参数
     * @return
     */
    @Override
    public JSONObject getJSONArray(Function function, List<Column> field, LogicExpression le, JSONObject param) {

        JSONObject resultjo = new JSONObject();


        if (param == null) {
            param = new JSONObject();
        }
        // getIntValue yields 0 for a missing key, so page_num is zero-based and defaults to the
        // first page.
        int pageNum = param.getIntValue("page_num");
        if (pageNum < 0)
            pageNum = 0;
        int pageSize = param.getIntValue("page_size");

        // Sizes outside 1..500 fall back to 100, so a page_size of 0 or of 600 both give 100.
        if (pageSize <= 0) {
            pageSize = 100;
        } else if (pageSize > 500) {
            pageSize = 100;
        }


        Condition cu = MysqlCondition.getInstance(function);
        // The condition must be set before the count SQL is generated; the count reuses the
        // parameters the data query uses.
        cu.setCondition(le);
        String countSql = cu.getCountSql();
        int dataCount = jdbcDataEngine.getJdbcClient().getCount(countSql, cu.getQueryDataParam());
        //查询数据总返回对象

        int beginindex = pageNum * pageSize;
        // Holds a row count for setPage, not an end position.
        int endindex = pageSize;

        int yc = dataCount % pageSize;
        int zc = (dataCount / pageSize);
        // A page past the end returns an empty list without running the data query, under the
        // same keys as below.
        if (dataCount <= beginindex) {

            if (yc > 0) {
                zc++;
            }
            resultjo.put("data_count", dataCount);
            resultjo.put("page_count", zc);
            resultjo.put("list", new JSONArray());
            return resultjo;

        } else if (dataCount < (pageNum + 1) * pageSize) {
            if (yc > 0) {
                endindex = yc;
            }
            beginindex = zc * pageSize;

        }

        // Rounds page_count up: 250 rows at 100 per page gives 3, and page_num 3 would start at
        // row 300 and take the empty branch above.
        if (yc > 0) {
            zc++;
        }

        // Ordering and the window must both be set before getQuerySql builds the statement.
        cu.setOrderBy(param.getJSONArray("order_by"));
        log.debug("----cu:" + param.getJSONArray("order_by"));
        cu.setPage(beginindex, endindex);
        JSONArray dataja = jdbcDataEngine.getJdbcClient().getJSONArray(cu.getQuerySql(field), cu.getQueryDataParam());
        resultjo.put("data_count", dataCount);
        resultjo.put("page_count", zc);
        resultjo.put("list", dataja);
        return resultjo;

    }

    /**
     * 返回一个查询对象，
     *
     * @param function
     * @param field
     * @param param
     * @return
     */
    @Override
    public JSONObject getJSONObject(Function function, List<Column> field, LogicExpression le, JSONObject param) {

        if (param == null) {
            param = new JSONObject();
        }

        Condition cu = MysqlCondition.getInstance(function);
        cu.setCondition(le);
        cu.setOrderBy(param.getJSONArray("order_by"));

        // A one-row window from the start, so the result is the first row under the requested
        // order_by.
        cu.setPage(0, 1);
        JSONObject datajo = jdbcDataEngine.getJdbcClient().getJSONObject(cu.getQuerySql(field), cu.getQueryDataParam());

        return datajo;
    }
}
