/*
 * Deletes records of one function (table) in bulk for a REST request and reports how it went.
 * delete checks the request, then, when master_object carries an id array, hands each id to an
 * ObjectDeleteUtil bean from the Spring context one at a time. It counts successes and failures
 * instead of stopping at the first error. The counters and the last message text are returned in a
 * JSON object under allcount, successCount, errcount and msg.
 */
package kr.soltadex.starter.util.rest.query;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kr.soltadex.common.exception.CommonException;
import kr.soltadex.common.util.StringUtils;
import kr.soltadex.common.util.spring.SpringUtils;
import kr.soltadex.starter.util.rest.schema.Function;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class ObjectDelete{
	private static final Logger log = LogManager.getLogger(ObjectDelete.class);

	public JSONObject delete(JSONObject param)  {
		JSONObject resultJo = new JSONObject();
		long successcount = 0;
		long errorcount = 0;
		long allcount = 0;
		int dcount = 0;
		long user_id = 0;
		Function table = null;

		String condigion = null;

		JSONObject master_tableinfo = null;
		String message = "";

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

		master_tableinfo = param.getJSONObject("master_object");

		if(master_tableinfo == null || master_tableinfo.isEmpty()){
			log.error("master_object datainfo is null:"+param);
			throw new CommonException("-3","请维护要删除的数据");
		}

		// An id key wins over condition when both are present, and only the by_id branch below
		// deletes anything, so a request with only condition returns with allcount 0.
		if(master_tableinfo.containsKey("id")){
			condigion = "by_id";
		}else if(master_tableinfo.containsKey("condition")){
			condigion = "by_condition";
		}

		if(StringUtils.isNull(condigion)){
			log.error("delete data error not has key or has condition param:"+master_tableinfo.toJSONString());
			throw new CommonException("-80","请维护要删除的数据");
		}
		if("by_id".equalsIgnoreCase(condigion)){
			JSONArray deleteja = master_tableinfo.getJSONArray("id");
			if(deleteja == null || deleteja.size() <=0){
				throw new CommonException("-1","请选择要删除的数据");
			}
			allcount = deleteja.size();
			long deleteDataId = 0;
			// Each id is a separate execute call, so a CommonException for one id is logged and
			// counted, its text is kept in message, and the loop moves on to the next id; a return
			// of 0 rows is also counted as an error.
			for (int i=0;i<allcount;i++){
				deleteDataId = deleteja.getLongValue(i);
				try {
					JSONObject deleteParam = new JSONObject();
					deleteParam.put("function",table_name);
					deleteParam.put("id",deleteDataId);
					// def_wx_public_id is passed along and reaches the table's BD trigger, which
					// receives the whole deleteParam object.
					if(param.containsKey("def_wx_public_id")){
						deleteParam.put("def_wx_public_id",param.getString("def_wx_public_id"));
					}
					dcount =SpringUtils.getBean(ObjectDeleteUtil.class).execute(deleteParam);
					if(dcount > 0){
						successcount++;
					}else {
						errorcount ++;
						message = "删除失败";
					}
				} catch (CommonException e) {
					log.error("delete data error:"+e.getMessage(),e);
					errorcount ++;
					message = e.getMessage();
				}
			}
		}

		// Example: ids [5, 8, 9] all deleted give allcount 3 equal to successcount 3 and the
		// success message; allcount 0 or two or more errors give the failure message; in any other
		// case msg keeps the last text set inside the loop.
		if(errorcount > 1 || allcount == 0){
			message = "删除失败";
		}else if (allcount == successcount){
			message = "删除成功";
		}

		resultJo.put("allcount",allcount);
		resultJo.put("successCount",successcount);
		resultJo.put("errcount",errorcount);
		resultJo.put("msg",message);

		return resultJo;
	}

}
