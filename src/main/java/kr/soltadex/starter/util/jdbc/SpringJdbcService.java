/*
 * Runs raw SQL through a JdbcTemplate to return lists of maps, fastjson arrays, update counts and
 * row counts. Bound parameters go to JDBC as placeholder values, except in the Object[] update
 * overload, which first turns each non-null value into a string. getJSONArray maps each row to a
 * JSONObject keyed by case-normalised column labels and reformats createdate and modifydate. The
 * template is field-injected and can be swapped through the setter.
 */
package kr.soltadex.starter.util.jdbc;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kr.soltadex.common.util.StringUtils;
import kr.soltadex.common.util.TimeUtils;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.stereotype.Component;

@Component
public class SpringJdbcService {
    private static final Logger log = LogManager.getLogger(SpringJdbcService.class);
    /**
     * The injected template is the bean named primaryJdbcTemplate, so a context must define a
     * JdbcTemplate under that name.
     */
    @Autowired
    @Qualifier("primaryJdbcTemplate")
    JdbcTemplate jdbcTemplate;

    /**
     * 查询
     */
    public List<Map<String, Object>> get(String sql) {
        List<Map<String, Object>> userList = jdbcTemplate.queryForList(sql);
        return userList;
    }

    /**
     * 查询 JSONArray
     */
    public JSONArray getJSONArray(String sql, Object[] params) {
        // Delegates with toUpper false, so every key in the result is lower case.
        JSONArray ja =  getJSONArray(sql,params,false);
        return ja;
    }

    public int update(String sql, Object[] params) {
        log.debug("update sql:"+sql);
        List<Object> list=null;
        if (params != null && params.length > 0) {
            list=new ArrayList<>();
            for (Object o : params) {
                log.debug("value2:"+o);
                // Each non-null value is bound as the string StringUtils.valueOf gives, and nulls
                // stay null, so the database sees string parameters even for numbers.
                list.add(o==null?o:StringUtils.valueOf(o));
            }
        }
        // A null or empty params array passes null, meaning the statement runs with no bind
        // values.
        return jdbcTemplate.update(sql,(list!=null&&list.size()>0)?list.toArray():null);
    }

    /**
     * 查询 JSONArray
     * @param toUpper 字段大写
     */
    public JSONArray getJSONArray(String sql, Object[] params,boolean toUpper) {
        log.debug("get sql:"+sql);
        if (params != null && params.length > 0) {
            for (Object o : params) {
                log.debug("value:"+o);
            }
        }
        // params is passed through unchanged and may be null for SQL without placeholders.
        return  jdbcTemplate.query(sql, params, new ResultSetExtractor<JSONArray>() {
            @Override
            public JSONArray extractData(ResultSet resultSet) throws SQLException, DataAccessException {
                // The column count is read once because every row of one result set has the same
                // columns.
                ResultSetMetaData rsd = resultSet.getMetaData();
                int clength = rsd.getColumnCount();
                JSONArray ja = new JSONArray();
                try {
                    while (resultSet.next()) {
                        JSONObject jo = new JSONObject();
                        for (int i = 0; i < clength; i++) {
                            // JDBC columns are 1-based, hence i + 1. The label is the alias when
                            // the SQL gives one.
                            String columnName= rsd.getColumnLabel(i + 1);
                            // Keys are case-normalised, so two columns whose labels differ only in
                            // case share one key and the later column overwrites the earlier.
                            columnName=toUpper?columnName.toUpperCase():columnName.toLowerCase();
                            // 创建/修改时间按日期格式重新格式化
                            if ("createdate".equalsIgnoreCase(columnName) || "modifydate".equalsIgnoreCase(columnName)){
                                // A null createdate or modifydate stays null.
                                Object date = resultSet.getObject(i + 1);
                                // The value's string form is parsed and re-formatted with the same
                                // TimeUtils format, so only the fields that format keeps survive.
                                // A string it cannot parse throws and is handled below.
                                jo.put(columnName,date == null ? null : TimeUtils.DATETIME_FORMAT_DATE.format(TimeUtils.DATETIME_FORMAT_DATE.parse(date.toString())));
                            }else{
                                jo.put(columnName, resultSet.getObject(i + 1));
                            }
                        }
                        ja.add(jo);
                    }
                } catch (Exception e) {
                    // Any error reaches the caller, never a partial array.
                    log.debug("get data error:" + e.getLocalizedMessage());
                    e.printStackTrace();
                    // The cause is wrapped in an SQLException, which JdbcTemplate translates into
                    // a DataAccessException for the caller.
                    throw new SQLException("get data error:" + e.getLocalizedMessage(), e);
                }
                return ja;
            }
        });

    }

    /**
     * 查询
     */
    public List<Map<String, Object>> get(String sql,Object[] objects) {
        // Unlike update(String, Object[]), these bind values are passed as they are, without
        // string conversion.
        List userList = jdbcTemplate.queryForList(sql,objects);
        return userList;
    }

    /**
     * 保存
     */
    public int save(String sql,Object[] objects) {
        int flag = jdbcTemplate.update(sql,objects);
        return flag;
    }

    /**
     * 删除
     */
    public int delete(String sql) {
        int flag = jdbcTemplate.update(sql);
        return flag;
    }

    /**
     * 删除
     */
    public int delete(String sql ,Object[] objects) {
        int flag = jdbcTemplate.update(sql,objects);
        return flag;
    }

    /**
     * 更新
     */
    public int update(String sql) {
        int flag = jdbcTemplate.update(sql);
        return flag;
    }

    /**
     * 查询数
     */
    public int getcount(String sql) {
        // The query becomes a derived table, so "select id from t" turns into " SELECT count(1)
        // FROM ( select id from t ) totalTable ". The SQL must therefore be a single statement
        // with no trailing semicolon and no placeholders.
        StringBuffer totalSQL = new StringBuffer(" SELECT count(1) FROM ( ");
        totalSQL.append(sql);
        totalSQL.append(" ) totalTable ");
        // count(1) returns exactly one row, so the Integer result is present to unbox into int.
        int flag = jdbcTemplate.queryForObject(totalSQL+"",new Object[] {},Integer.class);
        return flag;
    }

    public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    public JdbcTemplate getJdbcTemplate() {
        return jdbcTemplate;
    }


}
