/*
 * Deletes a single row by primary key inside a transaction, after running the table's optional BD
 * trigger. execute resolves the function name to its Function metadata through FunctionManager and
 * reads the key value. It builds the trigger by reflection, then issues a parameterised delete
 * through the MySQL DataDisposeEngine and returns the affected row count. The class is
 * prototype-scoped, and ObjectDelete fetches an instance from the Spring context for each row.
 */
package kr.soltadex.starter.util.rest.query;

import com.alibaba.fastjson.JSONObject;

import kr.soltadex.common.exception.CommonException;
import kr.soltadex.common.util.StringUtils;
import kr.soltadex.common.util.spring.SpringUtils;
import kr.soltadex.starter.util.rest.dataengine.DataDisposeEngine;
import kr.soltadex.starter.util.rest.datatrigger.DataBDTrigger;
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
public class ObjectDeleteUtil {

	private static final Logger log = LogManager.getLogger(ObjectDeleteUtil.class);
	@Autowired
    @Qualifier("mySQLDataEngine")
    DataDisposeEngine de;

	@Autowired
    private FunctionManager tableManager;
	
	@Transactional
	public int execute(JSONObject param) throws CommonException{
		long id = 0;
		int count = 0;
		Function table = null;
		String tableDBName = null;
		
		if(param == null || param.isEmpty()){
			throw new CommonException("-1","请选择要删除的数据");
		}
		tableDBName = param.getString("function");
		if(StringUtils.isNull(tableDBName)){
			log.error("data table is null:"+param);
			throw new CommonException("-3","请选择要操作的菜单");
		}

		table = tableManager.getByName(tableDBName);
		if(table == null){
			log.error("data table object is null:"+tableDBName);
			throw new CommonException("-3","请选择要操作的菜单");
		}
    	
    	// The key value is read under the primary-key column name in lower case; a missing key
    	// yields 0, which the check below rejects.
    	id = param.getLongValue(table.getPK().getDb_name().toLowerCase());
    	if(id <= 0) {
    		throw new CommonException("-1","要删除的数据不正确");
    	}

		String bdclassname = table.getDataBDClassName();
		if(table.getIsBd() && StringUtils.isNotNull(bdclassname)){
			DataBDTrigger dataBDTrigger = null;
			try {
				// Spring supplies the instance only when the class itself carries @Component; any
				// other class is created with its no-arg constructor. Every reflection failure
				// becomes a -80 CommonException.
				Class clazz = Class.forName(bdclassname);
				if(clazz.isAnnotationPresent(Component.class)){
					dataBDTrigger = (DataBDTrigger)SpringUtils.getBean(clazz);
				}else{
					dataBDTrigger = (DataBDTrigger)clazz.newInstance();
				}
			} catch (Exception e){
				log.error("get DataBCTrigger instance error:"+e.getLocalizedMessage(),e);
				throw new CommonException("-80","BM 配置有误");
			}
			// The trigger runs before the delete, so an exception from it stops the row from being
			// removed.
			dataBDTrigger.execute(table,param);
		}
    	
    	
    	StringBuffer deleteSql = null;
		
		// Table and column names come from the Function metadata; only the id is bound as a
		// parameter.
		deleteSql = new StringBuffer("delete from ").append(table.getRealFunctionName());
		deleteSql.append(" where ").append(table.getPK().getDb_name());
		deleteSql.append(" =?");
		count = de.delete(deleteSql.toString(), new Object[]{id});

		return count;
	}
	
}
