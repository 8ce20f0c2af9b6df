/*
 * Turns a front-end JSON request into a query limited to the columns the user is permitted to see.
 * Each query method checks user_id and function, then resolves the Function through
 * FunctionManager. It picks a DataDisposeEngine bean named after the function's data source, keeps
 * only the permitted columns that the field list names, parses condition into a LogicExpression
 * and passes everything to the engine. The two lookup methods take a function as a numeric id or a
 * name and read column configuration from the GetSysConfigure bean.
 */
package kr.soltadex.starter.util.rest.query;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.soltadex.common.exception.CommonException;
import kr.soltadex.common.util.StringUtils;
import kr.soltadex.common.util.spring.SpringUtils;
import kr.soltadex.starter.util.rest.condition.EColumnAuthority;
import kr.soltadex.starter.util.rest.dataengine.DataDisposeEngine;
import kr.soltadex.starter.util.rest.dataengine.LogicExpression;
import kr.soltadex.starter.util.rest.dataengine.OrganizeQuery;
import kr.soltadex.starter.util.rest.schema.Column;
import kr.soltadex.starter.util.rest.schema.Function;
import kr.soltadex.starter.util.rest.schema.FunctionManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Query {
	
	private static final Logger log = LogManager.getLogger(Query.class);
	
    /**
     * Resolves function names into Function objects for every method below; setFunctionManager can
     * replace the injected instance.
     */
    @Autowired
    private FunctionManager functionManager;
	
	public void setFunctionManager(FunctionManager tm) {
		this.functionManager = tm;
	}
	
	/**
	 * 封装前台发来的json，计算表，字段之间的关联
	 * 
	 * @param param
	 * @return
	 * @throws CommonException
	 */
	public JSONObject queryArray(JSONObject param) throws CommonException {
		List<Column> user_columns = null;
		List<Column> field_columns = null;
		Function table = null;
		long userId = 0;
		// Checks run in this order, so the error code tells which one failed: empty param gives
		// -1, missing or zero user_id gives -3, and a missing, blank or unknown function gives -1.
		if (param == null || param.isEmpty()) {
			log.error("param is null");
			throw new CommonException("-1", "参数不能为空");
		}
		if (!param.containsKey("user_id")) {
			log.error("param not has user_id,param;" + param.toJSONString());
			throw new CommonException("-3", "缺少用户信息");
		}
		// getLongValue yields 0 for a null value, so the zero check below rejects both an explicit
		// 0 and a present-but-null user_id.
		userId = param.getLongValue("user_id");
		if (userId == 0) {
			log.error("param user_id error,param;" + param.toJSONString());
			throw new CommonException("-3", "缺少用户信息");
		}
		if (!param.containsKey("function")) {
			log.error("data not has table key:" + param);
			throw new CommonException("-1", "业务参数错误");
		}
		String table_name = param.getString("function");
		if (StringUtils.isNull(table_name)) {
			log.error("data table is null:" + param);
			throw new CommonException("-1", "业务参数错误");
		}
		table = functionManager.getByName(table_name);

		if (table == null) {
			log.error("data table object is null:" + param);
			throw new CommonException("-1", "业务参数错误");
		}
		// 多数据源的查询处理类，每次请求各取一个
		DataDisposeEngine dataDisposeEngine = (DataDisposeEngine) SpringUtils.getBean(table.getDataFrom() + "DataEngine");
		String fieldNames = param.getString("field");
		if (StringUtils.isNotNull(fieldNames))
			field_columns = table.getByDBNames(fieldNames);
		// 获取当前用户的当前模块的查看权限列
		user_columns = table.getUserColumns(userId, EColumnAuthority.search);
		if (user_columns != null && user_columns.size() > 0) {
			// 只查询有查看权限的请求列，未指定时查询全部有权限的列
			List<String> field_columnname = field_columns == null ? null : Arrays.asList(fieldNames.split("\\s*,\\s*"));
			List<Column> search_columns = new ArrayList<Column>();
			for (Column c : user_columns) {
				if (field_columnname == null || field_columnname.contains(c.getDb_name())) {
					search_columns.add(c);
				}
			}
			OrganizeQuery qq = OrganizeQuery.getInstance();
			LogicExpression le = qq.setCondition(param.getString("condition"));
			// The whole param goes to the engine along with the filtered columns and the parsed
			// condition.
			JSONObject resultjo = dataDisposeEngine.getJSONArray(table, search_columns, le, param);
			return resultjo;
		} else {
			// An empty or null permission list is reported as insufficient permission (-3) rather
			// than returning an empty result.
			log.error("user_columns is null,param;" + param.toJSONString());
			throw new CommonException("-3", "用户权限不足");
		}
	}

	/**
	 * 封装前台发来的json，计算表，字段之间的关联
	 * 
	 * @param param
	 * @return
	 * @throws CommonException
	 */
	public JSONObject queryObject(JSONObject param) throws CommonException {
		List<Column> user_columns = null;
		List<String> field_columnname = null;
		List<Column> search_columns = new ArrayList<Column>();
		Function table = null;
		long userId = 0;
		if (param == null || param.isEmpty()) {
			log.error("param is null");
			throw new CommonException("-1", "参数不能为空");
		}
		if (!param.containsKey("user_id")) {
			log.error("param not has user_id,param;" + param.toJSONString());
			throw new CommonException("-3", "缺少用户信息");
		}
		userId = param.getLongValue("user_id");
		if (userId == 0) {
			log.error("param user_id error,param;" + param.toJSONString());
			throw new CommonException("-3", "缺少用户信息");
		}
		if (!param.containsKey("function")) {
			log.error("data not has table key:" + param);
			throw new CommonException("-1", "业务参数错误");
		}
		String table_name = param.getString("function");
		if (StringUtils.isNull(table_name)) {
			log.error("data table is null:" + param);
			throw new CommonException("-1", "业务参数错误");
		}
		table = functionManager.getByName(table_name);

		if (table == null) {
			log.error("data table object is null:" + param);
			throw new CommonException("-1", "业务参数错误");
		}
		
		DataDisposeEngine dataDisposeEngine = (DataDisposeEngine) SpringUtils.getBean(table.getDataFrom() + "DataEngine");

		String fieldNames = param.getString("field");
		if (StringUtils.isNotNull(fieldNames)) {
			// Unlike queryArray, the field names are split directly without resolving them to
			// Column objects first.
			String[] fs = fieldNames.split("\\s*,\\s*");
			field_columnname = Arrays.asList(fs);
		}
		//根据用户编号和需要的权限进行选取
		EColumnAuthority e = EColumnAuthority.search;
		if(param.containsKey("authcode")) {
			String authcode = param.getString("authcode");
			if("1".equals(authcode)) {
				e = EColumnAuthority.create;
			}
			if("3".equals(authcode)) {
				e = EColumnAuthority.modify;	
			}
		}
		// 获取当前用户的当前模块的权限列
		user_columns = table.getUserColumns(userId, e);
		if (user_columns != null && user_columns.size() > 0) {
			for(Column c : user_columns) {
				if (field_columnname == null || field_columnname.contains(c.getDb_name())) {
					search_columns.add(c);
				}
			}
			OrganizeQuery qq = OrganizeQuery.getInstance();
			LogicExpression le = qq.setCondition(param.getString("condition"));
			// Same flow as queryArray, but the engine is asked for a single JSON object instead of
			// an array.
			JSONObject resultjo = dataDisposeEngine.getJSONObject(table, search_columns, le, param);
			return resultjo;
		} else {
			log.error("redis user_columns is null,param;" + param.toJSONString());
			throw new CommonException("-3", "用户权限不足");
		}
	}

	/**
	 * 查找用户指定权限的列
	 * 
	 * @param function
	 * @return
	 * @throws CommonException
	 */
	public  JSONArray queryUserColumns(String function, long userId, String authCode) throws CommonException {
		
		long functionId = 0;
		JSONArray userColumnja = null;

		// A blank function returns null rather than throwing.
		if (StringUtils.isNull(function)) {
			return userColumnja;
		}
		// A numeric string is used directly as the function id without checking that it exists,
		// e.g. "42" gives id 42. Only a name is looked up, and an unknown name throws -1.
		if (StringUtils.isDigital(function)) {
			functionId = Long.valueOf(function);
		} else {
			Function fun = functionManager.getByName(function);
			if (fun == null) {
				throw new CommonException("-1", "业务参数错误");
			}
			functionId = fun.getId();
		}
		GetSysConfigure gsc =SpringUtils.getBean(GetSysConfigure.class);
		
		// authCode is converted only after the function is resolved; a code that maps to no
		// authority throws -60.
		EColumnAuthority eca = EColumnAuthority.getEColumnAuthority(authCode);
		if(eca == null) {
			throw new CommonException("-60","权限不能为空");
		}
		userColumnja = gsc.getAuthorityColumns(functionId, userId, eca);

		return userColumnja;		
	}
	
	/**
	 * 查找用户的查询条件
	 * 
	 * @param function
	 * @return
	 */
	public  JSONArray getUserSearchColumns(String function, long userId) {
		
		JSONArray searchColumnsja = null;
		long functionId = 0;
		JSONArray userColumnja = null;

		// Unlike queryUserColumns, a blank function or an unknown name returns null instead of
		// throwing.
		if (StringUtils.isNull(function)) {
			return userColumnja;
		}
		if (StringUtils.isDigital(function)) {
			functionId = Long.valueOf(function);
		} else {
			Function fun = functionManager.getByName(function);
			if (fun == null) {
				return userColumnja;
			}
			functionId = fun.getId();
		}
		GetSysConfigure gsc =SpringUtils.getBean(GetSysConfigure.class);
		
		searchColumnsja = gsc.getUserSearchColumns(functionId, userId);
		return  searchColumnsja;
		
	}
}
