/*
 * Inserts a master record and, recursively, its detail records from one JSON request, all within a
 * single Spring transaction. execute first checks the user, the target function and the master
 * data, and validates every detail group before any write. It then loads the columns the user may
 * write, runs an optional before-create trigger and inserts the master row. Next it stamps the new
 * id into each detail row's foreign field and creates that row through a fresh bean. An optional
 * after-create trigger runs last, and the master id is returned.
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
import kr.soltadex.starter.util.rest.datatrigger.DataACTrigger;
import kr.soltadex.starter.util.rest.datatrigger.DataBCTrigger;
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

/**
 * Prototype scope gives each getBean call a new instance, including the one used for each detail
 * row.
 */
@Component
@Scope("prototype")
public class ObjectCreateUtil {
    private static final Logger log = LogManager.getLogger(ObjectCreateUtil .class );
    /**
     * Performs the actual insert and returns the generated key.
     */
    @Autowired
    @Qualifier("mySQLDataEngine")
    DataDisposeEngine de;
    /**
     * Resolves function (table) definitions by name for the master and every detail table.
     */
    @Autowired
    private FunctionManager tableManager;

    /**
     * Under the default REQUIRED propagation, the nested detail calls made through the Spring bean
     * join this transaction instead of opening their own.
     */
    @Transactional
    public long execute(JSONObject param, EColumnAuthority ec) throws CommonException {
        List<Column> user_columns=null;
        Function table=null;
        JSONObject master_tableinfo=null;//主表资料
        JSONArray items=new JSONArray();//子表资料
        long masterId=0L;
        long user_id=0L;
        if(param==null || param.isEmpty()){
            log.error("param is null");
            throw new CommonException("-1","参数不能为空");
        }

        if(!param.containsKey("user_id")){
            log.error("param not has user_id,param;"+param.toJSONString());
            throw new CommonException("-3","缺少用户信息");
        }

        // getLongValue yields 0 for a missing or null value, so together with the containsKey
        // check this rejects both absent and zero user ids.
        user_id=param.getLongValue("user_id");
        if(user_id==0L){
            log.error("param user_id error,param;"+param.toJSONString());
            throw new CommonException("-3","缺少用户信息");
        }

        if(!param.containsKey("function")){
            log.error("data not has table key:"+param);
            throw new CommonException("-3","请选择要操作的菜单");
        }

        String table_name=param.getString("function");
        if(StringUtils.isNull(table_name)){
            log.error("data table is null:"+param);
            throw new CommonException("-3","请选择要操作的菜单");
        }
        // Unknown function names produce null here, which is reported with the same error as a
        // missing name.
        table= tableManager.getByName(table_name);

        if(table==null){
            log.error("data table object is null:"+param);
            throw new CommonException("-3","请选择要操作的菜单");
        }

        //取主表资料
        master_tableinfo=param.getJSONObject("master_object");
        if(master_tableinfo==null || master_tableinfo.isEmpty()){
            log.error("master_object datainfo is null:"+param);
            throw new CommonException("-3","请维护要增加的数据");
        }

        //取子表资料
        JSONArray tempitems=param.getJSONArray("items");
        JSONObject tempiteminfo=null;//明细资料
        // First pass: each non-empty detail group must name its table, its foreign field and a
        // non-empty add_list. All of this is checked before the master insert, so a bad group
        // stops the request before any write.
        if(tempitems!=null && tempitems.size()>0){
            int ilength=tempitems.size();
            String tempforeignTable=null;
            String tempforeignColumn=null;
            JSONArray tempadd=null;//新增资料
            for(int i=0;i<ilength;i++){
                tempiteminfo=tempitems.getJSONObject(i);
                // Null or empty group entries are skipped and never copied into items, so they are
                // ignored silently rather than rejected.
                if(tempiteminfo==null || tempiteminfo.isEmpty()){
                    continue;
                }
                //取关联表
                tempforeignTable=tempiteminfo.getString("foreign_object_name");
                if(StringUtils.isNull(tempforeignTable)){
                    log.error("item index:"+i +" foreign_object_name is null,param:"+param);
                    throw new CommonException("-3","请维护要操作的关联表");
                }
                //取关联字段
                tempforeignColumn=tempiteminfo.getString("foreign_field");
                if(StringUtils.isNull(tempforeignColumn)){
                    log.error("item index:"+i +" foreign_field is null,param:"+param);
                    throw new CommonException("-3","请维护要操作的关联字段");
                }
                //取新增明细
                tempadd=tempiteminfo.getJSONArray("add_list");
                if(tempadd==null || tempadd.size()<=0){
                    log.error("item index:"+i +" add_list is null,param:"+param);
                    throw new CommonException("-3","请维护要新增的明细表数据");
                }
                items.add(tempiteminfo);
            }
        }

        // Columns come from the caller's authority: createdate for a top-level create, itemdate
        // for detail rows. An empty list stops the create as insufficient permission.
        user_columns=table.getUserColumns(user_id,ec);
        if(user_columns==null||user_columns.size()<=0){
            log.error("redis user_columns is null,param;"+param.toJSONString());
            throw new CommonException("-3","用户权限不足");
        }

        //取BC配置信息
        String bcclassname=table.getDataBCClassName();
        // A trigger class marked @Component is taken from Spring so its dependencies are injected.
        // Any other class is built with its no-argument constructor, and any loading or cast
        // failure becomes error -80.
        if(table.getIsBc() && StringUtils.isNotNull(bcclassname)){
            DataBCTrigger dataBCTrigger=null;
            try {
                Class clazz=Class.forName(bcclassname);
                if(clazz.isAnnotationPresent(Component.class)){
                    dataBCTrigger=(DataBCTrigger) SpringUtils.getBean(clazz);
                }else{
                    dataBCTrigger=(DataBCTrigger) clazz.newInstance();
                }
            }catch (Exception e){
                log.error("get DataBCTrigger instance error:"+e.getLocalizedMessage(),e);
                throw  new CommonException("-80","BM 配置有误");
            }
            // Runs before the insert and receives the full request, so it can still change what is
            // saved.
            dataBCTrigger.execute(table,param);
        }

        //主表保存
        JSONObject createParam=new JSONObject();
        // Only master_object and user_id are passed to SQL generation. Function and items stay out
        // of the insert.
        createParam.put("master_object",param.getJSONObject("master_object"));
        createParam.put("user_id",param.getLongValue("user_id"));
        Condition mysqlConditeion = MysqlCondition.getInstance(table);
        // The condition builds the SQL and its bound values together, so getCreateDataParam must
        // be read after getCreateSql has run.
        masterId=de.insert(mysqlConditeion.getCreateSql(createParam, user_columns),mysqlConditeion.getCreateDataParam());
        // Stores the new key in the request under the primary-key column name, so the after-create
        // trigger can see it.
        param.put(table.getPK().getDb_name(),masterId);

        //明细表保存
        if(items!=null && items.size()>0){
            Function tempfortable=null;
            Column tempforcolumn=null;
            JSONArray tempadd=null;//新增资料
            String tempforeignTableName=null;
            String tempforeignColumnName=null;
            int ilength=items.size();
            for(int i=0;i<ilength;i++){
                tempiteminfo=items.getJSONObject(i);
                if(tempiteminfo==null || tempiteminfo.isEmpty()){
                    continue;
                }
                //取关联表
                tempforeignTableName=tempiteminfo.getString("foreign_object_name");
                if(StringUtils.isNull(tempforeignTableName)){
                    log.error("item index:"+i +" foreign_object_name is null,param:"+param);
                    throw new CommonException("-90","请维护要新增的明细表数据");
                }
                // Second pass resolves each detail table and its foreign column, failures here
                // using code -90. A column name that does not exist in the detail table is
                // rejected.
                tempfortable= tableManager.getByName(tempforeignTableName);
                if(tempfortable==null){
                    log.error("item index:"+i +" not find foreign table by name:"+tempforeignTableName);
                    throw new CommonException("-90","请正确维护要操作的关联表");
                }

                //取关联字段
                tempforeignColumnName=tempiteminfo.getString("foreign_field");
                if(StringUtils.isNull(tempforeignColumnName)){
                    log.error("item index:"+i +" foreign_field is null,param:"+param);
                    throw new CommonException("-90","请维护要操作的关联字段");
                }
                //找表的字段
                tempforcolumn=tempfortable.getColumnByDBName(tempforeignColumnName);
                if(tempforcolumn==null){
                    log.error("item index:"+i +" not find foreign column by name:"+tempforeignColumnName);
                    throw new CommonException("-90","请正确维护要操作的关联字段");
                }
                //取新增明细
                tempadd=tempiteminfo.getJSONArray("add_list");
                if(tempadd==null || tempadd.size()<=0){
                    log.error("item index:"+i +" add_list is null,param:"+param);
                    throw new CommonException("-90","请维护要新增的明细表（"+tempfortable.getShowName()+"）数据");
                }
                int alength=tempadd.size();
                JSONObject tempAddInfo=null;
                for(int j=0;j<alength;j++){
                    tempAddInfo=tempadd.getJSONObject(j);
                    // Unlike empty group entries, an empty row inside add_list is an error.
                    if(tempAddInfo==null || tempAddInfo.isEmpty()){
                        log.error("-80 add foreign table:"+tempfortable.getShowName()+" data is null");
                        throw new CommonException("-90","请维护要新增的明细表（"+tempfortable.getShowName()+"）数据");
                    }
                    JSONObject createjo=new JSONObject();
                    JSONObject tempForeignData=tempAddInfo.getJSONObject("master_object");
                    if(tempForeignData==null){
                        log.error("-80 add foreign table:"+tempfortable.getShowName()+" master_object is null");
                        throw new CommonException("-90","请维护要新增的明细表（"+tempfortable.getShowName()+"）数据");
                    }
                    // Overwrites the foreign field in the caller's own detail JSON with the new
                    // master id. For example, master id 57 with foreign field order_id sets
                    // order_id to 57, whatever the input held.
                    tempForeignData.put(tempforcolumn.getDb_name(),masterId);
                    createjo.put("function",tempforeignTableName);
                    createjo.put("master_object",tempForeignData);
                    createjo.put("items",tempAddInfo.getJSONArray("items"));
                    createjo.put("user_id",user_id);
                    // Each detail row becomes its own request with the same user_id and its nested
                    // items. The call goes through a Spring bean rather than this, so it passes
                    // through the transactional proxy and can recurse to any depth of items.
                    SpringUtils.getBean(ObjectCreateUtil.class).execute(createjo,EColumnAuthority.itemdate);
                }
            }
        }

        //取AC配置信息
        String acclassname=table.getDataACClassName();
        // Runs after the master and every detail row are inserted. A failure to load the class is
        // reported with the same -80 code as the before-create trigger.
        if(table.getIsAc() && StringUtils.isNotNull(acclassname)){
            DataACTrigger dataACTrigger=null;
            try {
                Class clazz=Class.forName(acclassname);
                if(clazz.isAnnotationPresent(Component.class)){
                    dataACTrigger=(DataACTrigger) SpringUtils.getBean(clazz);
                }else{
                    dataACTrigger=(DataACTrigger) clazz.newInstance();
                }
            }catch (Exception e){
                log.error("get DataBCTrigger instance error:"+e.getLocalizedMessage(),e);
                throw  new CommonException("-80","BM 配置有误");
            }
            dataACTrigger.execute(table,param);
        }

        // Only the master id is returned. Detail ids from the recursive calls are discarded.
        return masterId;
    }

}
