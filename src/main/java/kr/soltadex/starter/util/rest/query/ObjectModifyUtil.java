/*
 * Updates one master record and, when asked, its detail records, all from a single JSON request.
 * execute checks the user and function and confirms each entry of items names a foreign table and
 * field. It loads the columns the user may write, runs the BM trigger and updates the master row
 * through SQL built by MysqlCondition. It then walks items: add_list rows go to ObjectCreateUtil
 * with the master key copied into the foreign field, and modify_list rows recurse into an
 * ObjectModifyUtil from the context. The AM trigger runs last, and the returned count covers only
 * the master update.
 */
package kr.soltadex.starter.util.rest.query;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import kr.soltadex.common.exception.CommonException;
import kr.soltadex.common.util.StringUtils;
import kr.soltadex.common.util.spring.SpringUtils;
import kr.soltadex.starter.util.rest.condition.Condition;
import kr.soltadex.starter.util.rest.condition.EColumnAuthority;
import kr.soltadex.starter.util.rest.condition.MysqlCondition;
import kr.soltadex.starter.util.rest.dataengine.DataDisposeEngine;
import kr.soltadex.starter.util.rest.datatrigger.DataAMTrigger;
import kr.soltadex.starter.util.rest.datatrigger.DataBMTrigger;
import kr.soltadex.starter.util.rest.schema.Column;
import kr.soltadex.starter.util.rest.schema.Function;
import kr.soltadex.starter.util.rest.schema.FunctionManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Scope("prototype")
public class ObjectModifyUtil {
	private static final Logger log = LogManager.getLogger(ObjectModifyUtil.class);
	@Autowired
    @Qualifier("mySQLDataEngine")
	DataDisposeEngine de;

	@Autowired
	private FunctionManager tableManager;
	
	@Transactional
	public long execute(JSONObject param, EColumnAuthority ec) throws CommonException {
		long user_id = 0;
		List<Column> user_columns = null;
		Function table = null;

		JSONObject master_tableinfo = null;
		JSONArray items = new JSONArray();

		long modifyCount = 0;

		if(param == null || param.isEmpty()){
			log.error("param is null");
			throw new CommonException("-1","参数不能为空");
		}

		if(!param.containsKey("user_id")){
			log.error("param not has user_id,param;"+ param.toJSONString());
			throw new CommonException("-3","缺少用户信息");
		}

		user_id = param.getLongValue("user_id");

		if(user_id == 0){
			log.error("param user_id error,param;"+ param.toJSONString());
			throw new CommonException("-3","缺少用户信息");
		}

		if(!param.containsKey("function")){
			log.error("data not has table key:"+param);
			throw new CommonException("-3","请选择要操作的菜单");
		}
		String table_name = param.getString("function");
		if(StringUtils.isNull(table_name)){
			log.error("data table is null:"+param);
			throw new CommonException("-3","请选择要操作的菜单");
		}

		table = tableManager.getByName(table_name);
		if(table == null){
			log.error("data table object is null:"+param);
			throw new CommonException("-3","请选择要操作的菜单");
		}

		master_tableinfo = param.getJSONObject("master_object");

		if(master_tableinfo == null || master_tableinfo.isEmpty()){
			log.error("master_object datainfo is null:"+param);
			throw new CommonException("-3","请维护要增加的数据");
		}

		// This first pass only checks that each non-empty item names a foreign table and field and
		// collects those items. Empty entries are skipped without error, and the names are
		// resolved later, after the master update.
		JSONArray tempitems = param.getJSONArray("items");
		JSONObject tempiteminfo = null;
		if(tempitems != null && tempitems.size() > 0){
			int ilength = tempitems.size();
			String tempforeignTable = null;
			String tempforeignColumn = null;
			for (int i=0;i<ilength;i++){
				tempiteminfo = tempitems.getJSONObject(i);
				if(tempiteminfo == null || tempiteminfo.isEmpty()){
					continue;
				}
				tempforeignTable = tempiteminfo.getString("foreign_object_name");
				if(StringUtils.isNull(tempforeignTable)){
					log.error("item index:"+i+" foreign_object_name is null,param:"+param);
					throw  new CommonException("-3","请维护要操作的关联表");
				}
				tempforeignColumn = tempiteminfo.getString("foreign_field");
				if(StringUtils.isNull(tempforeignColumn)){
					log.error("item index:"+i+" foreign_field is null,param:"+param);
					throw  new CommonException("-3","请维护要操作的关联字段");
				}
				items.add(tempiteminfo);
			}
		}


    	// The writable column set depends on the user and the authority mode ec; detail calls pass
    	// EColumnAuthority.itemdate. An empty set stops the request before any trigger or update
    	// runs.
    	user_columns = table.getUserColumns(user_id,ec);
    	if(user_columns == null || user_columns.size() <= 0){
    		log.error("redis user_columns is null,param;"+ param.toJSONString());
			throw new CommonException("-3","用户权限不足");
		}

    	
    	String bmclassname = table.getDataBMClassName();
    	// The BM trigger runs before the key check and the update and receives the whole request.
    	// Spring supplies the instance only when the class itself carries @Component; other
    	// classes are built with their no-arg constructor.
    	if(table.getIsBm() && StringUtils.isNotNull(bmclassname)){
    		DataBMTrigger dataBMTrigger = null;
    		try {
	    		Class clazz = Class.forName(bmclassname);
	    		if(clazz.isAnnotationPresent(Component.class)){
	    			dataBMTrigger = (DataBMTrigger)SpringUtils.getBean(clazz);
	    		}else{
	    			dataBMTrigger = (DataBMTrigger)clazz.newInstance();
	    		}
    		} catch (Exception e){
    			log.error("get DataBCTrigger instance error:"+e.getLocalizedMessage(),e);
    			throw new CommonException("-80","BM 配置有误");
    		}
    		dataBMTrigger.execute(table,param);
    	}

		JSONObject tempMasterData = param.getJSONObject("master_object");

		// Unlike ObjectDeleteUtil, this reads the key under the primary-key column name exactly as
		// stored, not lowercased; a missing or non-positive value is rejected.
		long id = tempMasterData.getLongValue(table.getPK().getDb_name());
    	if(id <= 0) {
    		log.error("modify data id error masterdata:"+tempMasterData.toJSONString());
			throw new CommonException("-80","请正确维护要修改的数据（主键有误）");
    	}


		// Only master_object and user_id are passed on, so items never reach the SQL builder.
		JSONObject modifyParam = new JSONObject();
		modifyParam.put("master_object",tempMasterData);
		modifyParam.put("user_id",param.getLongValue("user_id"));

		Condition mysqlConditeion = MysqlCondition.getInstance(table);
		// Java evaluates arguments left to right, so getUpdateDataParam is read after getUpdateSql
		// has run on the same Condition instance; user_columns limits which columns are written.
		modifyCount = de.update(mysqlConditeion.getUpdateSql(modifyParam, user_columns), mysqlConditeion.getUpdateDataParam());

		if(items != null && items.size() >0){
			Function tempfortable = null;
			Column tempforcolumn = null;
			JSONArray tempadd = null;
			JSONArray tempmodify = null;

			String tempforeignTableName = null;
			String tempforeignColumnName = null;
			int ilength = items.size();
			for (int i=0;i<ilength;i++){
				tempiteminfo = items.getJSONObject(i);
				if(tempiteminfo == null || tempiteminfo.isEmpty()){
					continue;
				}
				tempforeignTableName = tempiteminfo.getString("foreign_object_name");
				if(StringUtils.isNull(tempforeignTableName)){
					log.error("item index:"+i+" foreign_object_name is null,param:"+param);
					throw  new CommonException("-90","请维护要新增的明细表数据");
				}
				// Here each item's table and column names are resolved against FunctionManager; an
				// unknown name aborts with -90 after the master row has already been updated in
				// this call.
				tempfortable = tableManager.getByName(tempforeignTableName);
				if(tempfortable == null){
					log.error("item index:"+i+" not find foreign table by name:"+tempforeignTableName);
					throw  new CommonException("-90","请正确维护要操作的关联表");
				}

				tempforeignColumnName = tempiteminfo.getString("foreign_field");
				if(StringUtils.isNull(tempforeignColumnName)){
					log.error("item index:"+i+" foreign_field is null,param:"+param);
					throw  new CommonException("-90","请维护要操作的关联字段");
				}
				tempforcolumn = tempfortable.getColumnByDBName(tempforeignColumnName);
				if(tempforcolumn == null){
					log.error("item index:"+i+" not find foreign column by name:"+tempforeignColumnName);
					throw  new CommonException("-90","请正确维护要操作的关联字段");
				}

				tempadd =  tempiteminfo.getJSONArray("add_list");
				if(tempadd != null && tempadd.size() >0){
					int alength = tempadd.size();
					JSONObject tempAddInfo = null;
					for (int j=0;j<alength;j++){
						tempAddInfo = tempadd.getJSONObject(j);
						if(tempAddInfo == null ||tempAddInfo.isEmpty()){
							log.error("-80 add foreign table:" + tempfortable.getShowName()+" data is null");
							throw  new CommonException("-90","请维护要新增的明细表（"+tempfortable.getShowName()+"）数据");
						}
						JSONObject createjo = new JSONObject();
						JSONObject tempForeignData = tempAddInfo.getJSONObject("master_object");
						if(tempForeignData == null){
							log.error("-80 add foreign table:" + tempfortable.getShowName()+" master_object is null");
							throw  new CommonException("-90","请维护要新增的明细表（"+tempfortable.getShowName()+"）数据");
						}
						// Each new detail row gets the master key in its foreign column: with
						// foreign_field order_id and master id 42, the row is created with
						// order_id = 42, replacing any value the caller sent.
						tempForeignData.put(tempforcolumn.getDb_name(),id);
						createjo.put("function",tempforeignTableName);
						createjo.put("master_object",tempForeignData);
						createjo.put("items",tempAddInfo.getJSONArray("items"));
						createjo.put("user_id",user_id);
						// A bean from the context is used instead of this, so the nested call runs
						// on its own prototype instance; the child's own items are passed along,
						// so nesting can go deeper.
						SpringUtils.getBean(ObjectCreateUtil.class).execute(createjo, EColumnAuthority.itemdate);
					}
				}
				tempmodify =  tempiteminfo.getJSONArray("modify_list");
				// An item must carry at least one of add_list and modify_list; the check comes
				// after the adds, so it fails only when both are empty.
				if((tempmodify == null || tempmodify.size() <= 0) && (tempadd == null || tempadd.size() <= 0)){
					log.error("item index:"+i+" add_list and modify_list are null,param:"+param);
					throw  new CommonException("-90","请维护要修改的明细表（"+tempfortable.getShowName()+"）数据");
				}


				if(tempmodify != null && tempmodify.size() >0){
					int mlength = tempmodify.size();
					JSONObject tempModifyInfo = null;

					for (int j=0;j<mlength;j++){
						tempModifyInfo = tempmodify.getJSONObject(j);
						if(tempModifyInfo == null ||tempModifyInfo.isEmpty()){
							log.error("-80 add foreign table:" + tempfortable.getShowName()+" data is null");
							throw  new CommonException("-90","请维护要新增的明细表（"+tempfortable.getShowName()+"）数据");
						}
						JSONObject modifyjo = new JSONObject();
						modifyjo.put("function",tempforeignTableName);
						modifyjo.put("master_object",tempModifyInfo.getJSONObject("master_object"));
						modifyjo.put("items",tempModifyInfo.getJSONArray("items"));
						modifyjo.put("user_id",user_id);
						// Modify entries recurse into execute with itemdate authority, and each
						// child's master_object must hold its own primary key because nothing here
						// sets it. Any exception from a child propagates out, so later items and
						// the AM trigger are skipped.
						SpringUtils.getBean(ObjectModifyUtil.class).execute(modifyjo, EColumnAuthority.itemdate);
					}
				}
			}

		}


		
		//AM 调用
    	String amclassname = table.getDataAMClassName();
    	// The AM trigger runs after the master and all detail changes, receives the original
    	// request object, and is built the same way as the BM trigger.
    	if(table.getIsAm() && StringUtils.isNotNull(amclassname)){
    		DataAMTrigger dataAMTrigger = null;
    		try {
	    		Class clazz = Class.forName(amclassname);
	    		if(clazz.isAnnotationPresent(Component.class)){
	    			dataAMTrigger = (DataAMTrigger)SpringUtils.getBean(clazz);
	    		}else{
	    			dataAMTrigger = (DataAMTrigger)clazz.newInstance();
	    		}
    		} catch (Exception e){
    			log.error("get DataBCTrigger instance error:"+e.getLocalizedMessage(),e);
    			throw new CommonException("-80","BM 配置有误");
    		}
    		dataAMTrigger.execute(table,param);
    	}
		
		// The count is the master UPDATE's result; rows created or modified in details are not
		// added to it.
		return modifyCount;
	}
	
}
