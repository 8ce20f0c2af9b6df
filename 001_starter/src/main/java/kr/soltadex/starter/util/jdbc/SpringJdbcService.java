/*
 * Wraps a Spring JdbcTemplate, injected as the bean qualified "primaryJdbcTemplate", in query,
 * update, delete and count helpers. Most methods hand the SQL and positional parameters straight
 * to the template. getJSONArray instead reads each row into a fastjson object keyed by column
 * label. getcount wraps any query in a count subquery.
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

/**
 * 通过Spring jdbcTemplate操作数据库
 */
@Component
public class SpringJdbcService {
	private final static Logger log = LogManager.getLogger(SpringJdbcService.class);

	/**
	 * Filled by Spring at injection. setJdbcTemplate can replace it later, and every method reads
	 * this field on each call.
	 */
	@Autowired
	@Qualifier("primaryJdbcTemplate")
	JdbcTemplate jdbcTemplate;

	public List<Map<String, Object>> get(String sql) {
		List<Map<String, Object>> userList = jdbcTemplate.queryForList(sql);
		return userList;
	}

	
	public JSONArray getJSONArray(String sql, Object[] params) {
		JSONArray ja = getJSONArray(sql,params,false);
		return ja;
	}
	/**
	 * Each non-null parameter is converted through StringUtils.valueOf before binding, and nulls
	 * are bound as null. When params is null or empty, null is passed as the argument array, so
	 * the SQL must then have no placeholders.
	 */
	public int update(String sql, Object[] params) {
		log.debug("update sql:" + sql);
		 List<Object> list = null;
		if (params != null && params.length > 0) {
			list = new ArrayList<>();
			for (Object o : params) {
				log.debug("value2:" + o);
				list.add(o == null ? o : StringUtils.valueOf(o));
			}
		}
		return jdbcTemplate.update(sql, list!= null && list.size()>0 ? list.toArray():null);
	}
	/**
	 * toUpper picks the key case for every column. The two-argument overload passes false, so its
	 * keys are lower case: a label "UserName" becomes "username".
	 */
	public JSONArray getJSONArray(String sql, Object[] params,boolean toUpper) {
		log.debug("get sql:" + sql);;
		if (params != null && params.length > 0) {
			for (Object o : params) {
				log.debug("value:" + o);
			}
		}
		return jdbcTemplate.query(sql,  params,new ResultSetExtractor<JSONArray>() {
			@Override
			public JSONArray extractData(ResultSet resultSet) throws SQLException, DataAccessException {
				// 获取结果集参数数据
				ResultSetMetaData rsd =  resultSet.getMetaData();
				 
				 
				// Read once per result set. JDBC columns are 1-based, so the loop below uses i + 1
				// for both the label and the value.
				int clength = rsd.getColumnCount();
		
				// 通过循环的从结果集里封装信息。
				JSONArray ja = new JSONArray();
				// Any error mid-read reaches the caller, never a partial result.
				try {
					
					while (resultSet.next()) {
						JSONObject jo = new JSONObject();
						for (int i = 0; i < clength; i++) {
							String columnName = rsd.getColumnLabel(i + 1);
							columnName = toUpper  ?  columnName.toUpperCase() :  columnName.toLowerCase();
							// createdate and modifydate are reparsed and reformatted with
							// TimeUtils.DATETIME_FORMAT_DATE. A null value stays null.
							if("createdate".equalsIgnoreCase(columnName) || "modifydate".equalsIgnoreCase(columnName)) {
								Object date = resultSet.getObject(i + 1);
								jo.put(columnName, date == null ? null :
										TimeUtils.DATETIME_FORMAT_DATE.format(TimeUtils.DATETIME_FORMAT_DATE.parse(date.toString())));
							} else {
								jo.put(columnName,resultSet.getObject(i + 1));
							}
						}
						ja.add(jo);
					}
				} catch (Exception e) {
					log.debug("get data error:" + e.getLocalizedMessage());
					e.printStackTrace();
					// Rethrowing as SQLException lets JdbcTemplate translate it into its
					// DataAccessException hierarchy for the caller.
					throw new SQLException("get data error:" + e.getLocalizedMessage(), e);
				}
				
				return ja;
			}
			
		});
	}
	/**
	 * Unlike update, the parameters are bound exactly as given, with no string conversion.
	 */
	public List<Map<String, Object>> get(String sql, Object[] o) {
		List userList = jdbcTemplate.queryForList(sql, o);
		return userList;
	}

	public int save(String sql, Object[] objects) {
		int flag = jdbcTemplate.update(sql, objects);
		return flag;
	}

	public int delete(String sql) {
		int flag = jdbcTemplate.update(sql);
		return flag;
	}

	public int delete(String sql, Object[] objects) {
		int flag = jdbcTemplate.update(sql, objects);
		return flag;
	}

	public int update( String sql) {
		int flag = jdbcTemplate.update(sql);
		return flag;
	}

	public int getcount(String sql) {
		// The query is wrapped as a derived table, so "SELECT * FROM t" becomes " SELECT count(1)
		// FROM (  SELECT * FROM t ) totalTable ". The alias is there because many databases
		// require one on a subquery in FROM. No parameters are bound, so the inner SQL must not
		// contain placeholders.
		StringBuffer totalSQL = new StringBuffer(" SELECT count(1) FROM ( ");
		totalSQL.append(sql);
		totalSQL.append(" ) totalTable ");
		int flag = jdbcTemplate.queryForObject(totalSQL + "", new Object[] {}, Integer.class);
		return flag;
	}

	/**
	 * Lets a caller point this service at another template after injection.
	 */
	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	public JdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}
}
