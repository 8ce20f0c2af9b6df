/*
 * Reads table and column configuration, column permissions and option lists from the sys_function,
 * sys_column, def_* and sys_option_item tables and returns the rows as fastjson objects. Each
 * method runs a single parameterised SQL statement through the injected jdbcDataEngine and returns
 * its result unchanged. The permission queries share one rule: a def_function_authority row
 * applies to a user either through a shared role id or through a direct def_user_id match. Call
 * methods on the Spring-managed bean from getInstance, whose engine field has been injected.
 */
package kr.soltadex.starter.util.rest.query;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kr.soltadex.common.util.spring.SpringUtils;
import kr.soltadex.starter.util.jdbc.JdbcDataEngine;
import kr.soltadex.starter.util.rest.condition.EColumnAuthority;
import kr.soltadex.starter.util.rest.condition.ETableAuthority;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class GetSysConfigure {
    private static final Logger log = LogManager.getLogger(GetSysConfigure.class);
    /**
     * 单例实现
     */
    public static final GetSysConfigure getSc=new GetSysConfigure();
    /**
     * 0x400 is 1024, binary 1 followed by ten zeros. Shifting it right by a column-authority value
     * moves that single 1 into one of the ten rule positions read by getAuthorityColumns.
     */
    private static final int authorityCode=0x400;//权限字典的起始编码

    /**
     * 获取实例方法：返回 Spring 管理的实例，其 jdbcDataEngine 已注入
     * @return
     */
    public static GetSysConfigure getInstance(){
        // Looks the bean up in the Spring context on each call, so the application context must
        // already be started.
        return SpringUtils.getBean(GetSysConfigure.class);
    }

    /**
     * Every query below obtains its client from this engine, so an instance that Spring did not
     * build has nothing to run queries with.
     */
    @Autowired
    private JdbcDataEngine jdbcDataEngine;


    /**
     * 获取单一表的对象（根据ID）
     * @param tableId
     * @return
     */
    public JSONObject getTableById(long tableId){
        // Looks up the sys_function row by primary key, with the id bound as a parameter rather
        // than concatenated into the SQL.
        JSONObject tablejo=jdbcDataEngine.getJdbcClient().getJSONObject("select st.id,st.def_corp_id,st.createid,st.createdate,st.modifyid,st.modifydate,st.is_ac,st.sort_no,st.is_show,st.img_default,st.img_hover,st.show_name,st.function_name,st.operate_rule,st.sys_function_id,st.pk_id,st.dk_id,st.ak_id,st.is_large,st.is_bc,st.bc_classname,st.is_ac,st.ac_classname,st.is_bm,st.bm_classname,st.is_am,st.am_classname,st.is_bd,st.bd_classname,st.is_submit,st.submit_classname,st.is_unsubmit,st.unsummit_classname,st.data_from,st.propertys,st.filter,st.sys_module_id,st.sys_function_category_id,st.sys_function_fold_id,st.is_cache from sys_function st where st.id=?",new Object[]{tableId});
        return tablejo;
    }
    /**
     * 获取单一表的对象（根据Name）
     * @param tableDBName
     * @return
     */
    public JSONObject getTableByDBName(String tableDBName){
        // Same column list as getTableById, but matched on function_name, so callers can resolve a
        // table from its database name.
        JSONObject tablejo=jdbcDataEngine.getJdbcClient().getJSONObject("select st.id,st.def_corp_id,st.createid,st.createdate,st.modifyid,st.modifydate,st.is_ac,st.sort_no,st.is_show,st.img_default,st.img_hover,st.show_name,st.function_name,st.operate_rule,st.sys_function_id,st.pk_id,st.dk_id,st.ak_id,st.is_large,st.is_bc,st.bc_classname,st.is_ac,st.ac_classname,st.is_bm,st.bm_classname,st.is_am,st.am_classname,st.is_bd,st.bd_classname,st.is_submit,st.submit_classname,st.is_unsubmit,st.unsummit_classname,st.data_from,st.propertys,st.filter,st.sys_module_id,st.sys_function_category_id,st.sys_function_fold_id,st.is_cache from sys_function st where st.function_name=?",new Object[]{tableDBName});
        return tablejo;
    }

    /**
     * 获取单一表的字段对象（根据id，获取Column信息）
     * @param columnId
     * @return
     */
    public JSONObject getColumnById(long columnId){
        // Looks up one sys_column row by its primary key.
        JSONObject columnjo=jdbcDataEngine.getJdbcClient().getJSONObject("select c.id,c.def_corp_id,c.createid,c.createdate,c.modifyid,c.modifydate,c.is_active,c.show_name,c.field_name,c.by_name,c.sort_no,c.rwrule,c.voluation_type,c.show_type,c.statistics_type,c.cascade_type,c.sys_function_id,c.foreign_table_id,c.sys_sequence_id,c.sys_option_id,c.default_value,c.filter,c.is_showremark,c.remark,c.is_search,c.is_canorder,c.propertys,c.is_pk,c.is_dk,c.is_ak,c.is_nullable,c.is_cache,c.interpreter,c.max_length from sys_column c where c.id=?",new Object[]{columnId});
        return columnjo;
    }

    /**
     * 获取单一表的字段对象（根据name,获取Column信息）
     * @param tableId
     * @param columnDBName
     * @return
     */
    public JSONObject getColumnByDBName(long tableId,String columnDBName){
        // Both the owning table id and the field name must match, so the same field name in
        // another table is never returned.
        JSONObject columnjo=jdbcDataEngine.getJdbcClient().getJSONObject("select c.id,c.def_corp_id,c.createid,c.createdate,c.modifyid,c.modifydate,c.is_active,c.show_name,c.field_name,c.by_name,c.sort_no,c.rwrule,c.voluation_type,c.show_type,c.statistics_type,c.cascade_type,c.sys_function_id,c.foreign_table_id,c.sys_sequence_id,c.sys_option_id,c.default_value,c.filter,c.is_showremark,c.remark,c.is_search,c.is_canorder,c.propertys,c.is_pk,c.is_dk,c.is_ak,c.is_nullable,c.is_cache,c.interpreter,c.max_length from sys_column c where c.sys_function_id=? and c.field_name=?",new Object[]{tableId,columnDBName});
        return columnjo;
    }

    /**
     * 获取单一表的所有字段对象（未排序）
     * @param tableId
     * @return
     */
    public JSONArray getColumnByTableId(long tableId){
        // Returns every column row of the table, with no ORDER BY, so the row order is whatever
        // the database gives.
        JSONArray columnjo=jdbcDataEngine.getJdbcClient().getJSONArray("select c.id,c.def_corp_id,c.createid,c.createdate,c.modifyid,c.modifydate,c.is_active,c.show_name,c.field_name,c.by_name,c.sort_no,c.rwrule,c.voluation_type,c.show_type,c.statistics_type,c.cascade_type,c.sys_function_id,c.foreign_table_id,c.sys_sequence_id,c.sys_option_id,c.default_value,c.filter,c.is_showremark,c.remark,c.is_search,c.is_canorder,c.propertys,c.is_pk,c.is_dk,c.is_ak,c.is_nullable,c.is_cache,c.interpreter,c.max_length from sys_column c where c.sys_function_id=?",new Object[]{tableId});
        return columnjo;
    }

    /**
     * 获取单一表的所有字段（根据DB名称获取）
     * @param tableDBName
     * @return
     */
    public JSONArray getColumnByTableDBName(String tableDBName){
        // Joins through sys_function so the table can be given by function_name instead of its id.
        JSONArray columnjo=jdbcDataEngine.getJdbcClient().getJSONArray("select c.id,c.def_corp_id,c.createid,c.createdate,c.modifyid,c.modifydate,c.is_active,c.show_name,c.field_name,c.by_name,c.sort_no,c.rwrule,c.voluation_type,c.show_type,c.statistics_type,c.cascade_type,c.sys_function_id,c.foreign_table_id,c.sys_sequence_id,c.sys_option_id,c.default_value,c.filter,c.is_showremark,c.remark,c.is_search,c.is_canorder,c.propertys,c.is_pk,c.is_dk,c.is_ak,c.is_nullable,c.is_cache,c.interpreter,c.max_length from sys_column c join sys_function st on st.id=c.sys_function_id where st.function_name=?",new Object[]{tableDBName});
        return columnjo;
    }

    /**
     * 获取用户单一表所有具有权限的字段
     * @param tableId
     * @param userId
     * @param eca
     * @return
     */
    public JSONArray getAuthorityColumns(long tableId,long userId, EColumnAuthority eca){
        // Builds a ten-character bit mask. With a value of 3, 1024>>3 is 128, its binary string
        // "10000000" is read back as the decimal number 10000000, and %010d pads it to
        // "0010000000". Shift values from 1 to 10 put the 1 at positions 1 to 10.
        String authcode = String.format("%010d", Integer.valueOf(Integer.toBinaryString( authorityCode>> eca.getValue())));
        // In SQL LIKE an underscore matches any single character, so "0010000000" becomes
        // "__1_______". That pattern matches any ten-character rwrule whose third character is 1,
        // whatever the other bits hold.
        authcode=authcode.replace("0","_");//模式匹配0
        // The regexp wraps a role id in start, end, whitespace or MySQL word-boundary anchors, so
        // it matches only whole ids inside the id list stored as text. A column is returned when
        // its authority row is active and its rwrule fits the mask. The authority must reach the
        // user through a role shared by def_user.def_role_ids and
        // def_function_authority.def_role_ids, or name the user directly. Rows are ordered by the
        // authority's sort_no. The authority rwrule is returned, not the column's own.
        JSONArray userAuthorityColumns=jdbcDataEngine.getJdbcClient().getJSONArray("select c.id,c.def_corp_id,c.createid,c.createdate,c.modifyid,c.modifydate,c.is_active,c.show_name,c.field_name,c.max_length,c.by_name,c.sort_no,c.voluation_type,c.show_type,c.statistics_type,c.cascade_type,c.sys_function_id,c.foreign_table_id,c.sys_sequence_id,c.sys_option_id,c.default_value,c.filter,c.is_showremark,c.remark,c.is_search,c.is_canorder,c.propertys,c.is_pk,c.is_dk,c.is_ak,c.is_nullable,c.is_cache,c.interpreter,c.is_extend,c.platform_id,c.platform_type,c.data_from,ca.rwrule,ca.rwrule_terminal,c.position,c.group_name from def_function_authority dma join def_column_authority ca on ca.def_function_authority_id=dma.id join sys_column c on c.id=ca.sys_column_id where dma.sys_function_id=? and ca.is_active='Y' and (exists (select du.id from def_user du join def_role dr on du.def_role_ids regexp concat('(^|[[:space:]]+|[[:<:]])',dr.id,'([[:>:]]|[[:space:]]+|$)') where du.id=? and dma.def_role_ids regexp concat('(^|[[:space:]]+|[[:<:]])',dr.id,'([[:>:]]|[[:space:]]+|$)')) or dma.def_user_id=?) and ca.rwrule like ? order by ca.sort_no asc",new Object[]{tableId,userId,userId,authcode});
        return userAuthorityColumns;
    }

    /**
     * 判断用户是否有表权限
     * @param tableId
     * @param userId
     * @param eta
     * @return
     */
    public boolean checkAuthorityTable(long tableId,long userId,ETableAuthority eta){
        boolean isAuthority=false;
        int count=0;
        // Counts authority rows for the table whose action id list holds an action with the
        // requested code, using the same role-or-direct-user match as the column queries.
        count=jdbcDataEngine.getJdbcClient().getCount("select count(1) from def_function_authority dma join sys_action da on dma.sys_action_ids regexp concat('(^|[[:space:]]+|[[:<:]])',da.id,'([[:>:]]|[[:space:]]+|$)') where dma.sys_function_id=? and (exists (select du.id from def_user du join def_role dr on du.def_role_ids regexp concat('(^|[[:space:]]+|[[:<:]])',dr.id,'([[:>:]]|[[:space:]]+|$)') where du.id=? and dma.def_role_ids regexp concat('(^|[[:space:]]+|[[:<:]])',dr.id,'([[:>:]]|[[:space:]]+|$)')) or dma.def_user_id=?) and da.code=?",new Object[]{tableId,userId,userId,eta.getValue()});
        // Any matching row grants access. Zero rows, including an unknown table or user, give
        // false.
        isAuthority=count>0;
        return isAuthority;
    }

    /**
     * 获取用户下具有查询权限的搜索字段
     * @param functionId
     * @param userId
     * @return
     */
    public JSONArray getUserSearchColumns(long functionId,long userId){
        // Uses the same permission joins as getAuthorityColumns but applies no rwrule mask. It
        // keeps only columns flagged is_search='Y'.
        JSONArray searchColumnsja=jdbcDataEngine.getJdbcClient().getJSONArray("select c.id,c.def_corp_id,c.createid,c.createdate,c.modifyid,c.modifydate,c.is_active,c.show_name,c.field_name,c.max_length,c.by_name,c.sort_no,c.voluation_type,c.show_type,c.statistics_type,c.cascade_type,c.sys_function_id,c.foreign_table_id,c.sys_sequence_id,c.sys_option_id,c.default_value,c.filter,c.is_showremark,c.remark,c.is_search,c.is_canorder,c.propertys,c.is_pk,c.is_dk,c.is_ak,c.is_nullable,c.is_cache,c.interpreter,c.is_extend,c.platform_id,c.platform_type,c.data_from,ca.rwrule,ca.rwrule_terminal from def_function_authority dma join def_column_authority ca on ca.def_function_authority_id=dma.id join sys_column c on c.id=ca.sys_column_id where dma.sys_function_id=? and ca.is_active='Y' and (exists (select du.id from def_user du join def_role dr on du.def_role_ids regexp concat('(^|[[:space:]]+|[[:<:]])',dr.id,'([[:>:]]|[[:space:]]+|$)') where du.id=? and dma.def_role_ids regexp concat('(^|[[:space:]]+|[[:<:]])',dr.id,'([[:>:]]|[[:space:]]+|$)')) or dma.def_user_id=?) and c.is_search='Y' order by ca.sort_no asc",new Object[]{functionId,userId,userId});
        return searchColumnsja;
    }

    /**
     * 获取枚举值
     * @param optionId
     * @return
     */
    public JSONArray getOptions(long optionId){
        // Returns id, code and name of each item of the option set, ordered by sort_no.
        JSONArray optionja=jdbcDataEngine.getJdbcClient().getJSONArray("select oi.id,oi.code,oi.name from sys_option_item oi where oi.sys_option_id=? order by oi.sort_no asc",new Object[]{optionId});
        return optionja;
    }
}
