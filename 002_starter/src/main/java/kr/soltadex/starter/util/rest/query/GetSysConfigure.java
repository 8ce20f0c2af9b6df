/*
 * Reads table, column, permission and dictionary definitions from configuration tables through the
 * injected JdbcDataEngine, returning one row as a fastjson JSONObject or several rows as a
 * JSONArray. The lookup methods query sys_function and sys_column directly. The permission methods
 * link def_function_authority to a user either through a shared role id or through a direct
 * def_user_id. No state is kept between calls besides the engine, so the methods can be called in
 * any order once Spring has injected it.
 */
package kr.soltadex.starter.util.rest.query;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kr.soltadex.common.util.spring.SpringUtils;
import kr.soltadex.starter.util.jdbc.JdbcDataEngine;
import kr.soltadex.starter.util.rest.condition.EColumnAuthority;
import kr.soltadex.starter.util.rest.condition.ETableAuthority;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <pre>
 *     提供获取系统配置信息的方法
 * </pre>
 */
@Component
public class GetSysConfigure {
    private static final Logger log = LoggerFactory.getLogger(GetSysConfigure.class);

    /**
     * 实例静态化,全局使用
     */
    public static final GetSysConfigure getSc=new GetSysConfigure();

    /**
     * 返回 Spring 管理的实例，其 jdbcDataEngine 已注入
     */
    public static GetSysConfigure getInstance() {
        // Looks the bean up in the Spring context on each call, so it can only be used after the
        // context has started.
        return SpringUtils.getBean(GetSysConfigure.class);
    }

    /**
     * 权限码基数
     */
    private static final int authorityCode = 1<<10;

    /**
     * Set by field injection, so only instances created by Spring have it; every query method in
     * this class goes through it.
     */
    @Autowired
    private JdbcDataEngine jdbcDataEngine;

    /**
     * <pre>
     *     通过表ID获取表定义
     * </pre>
     * @param tableId
     * @return
     */
    public JSONObject getTableById(long tableId) {
        // Keyed on the primary key, with the same column list as getTableByDBName; the JDBC client
        // maps the single row to one JSONObject.
        JSONObject tablejo = jdbcDataEngine.getJdbcClient().getJSONObject("select st.id,st.def_corp_id,st.createid,st.createdate,st.modifyid,st.modifydate,st.is_ac,st.sort_no,st.is_show,st.img_default,st.img_hover,st.show_name,st.function_name,st.operate_rule,st.sys_function_id,st.pk_id,st.dk_id,st.ak_id,st.is_large,st.is_bc,st.bc_classname,st.is_ac,st.ac_classname,st.is_bm,st.bm_classname,st.is_am,st.am_classname,st.is_bd,st.bd_classname,st.is_submit,st.submit_classname,st.is_unsubmit,st.unsummit_classname,st.data_from,st.propertys,st.filter,st.sys_module_id,st.sys_function_category_id,st.sys_function_fold_id,st.is_cache from sys_function st where st.id=?", tableId);
        return tablejo;
    }

    /**
     * <pre>
     *     通过表名称获取表定义
     * </pre>
     * @param tableDBName
     * @return
     */
    public JSONObject getTableByDBName(String tableDBName) {
        // Matches on function_name, the table's database name, instead of id; the selected columns
        // are identical to getTableById, so callers can use either result the same way.
        JSONObject tablejo = jdbcDataEngine.getJdbcClient().getJSONObject("select st.id,st.def_corp_id,st.createid,st.createdate,st.modifyid,st.modifydate,st.is_ac,st.sort_no,st.is_show,st.img_default,st.img_hover,st.show_name,st.function_name,st.operate_rule,st.sys_function_id,st.pk_id,st.dk_id,st.ak_id,st.is_large,st.is_bc,st.bc_classname,st.is_ac,st.ac_classname,st.is_bm,st.bm_classname,st.is_am,st.am_classname,st.is_bd,st.bd_classname,st.is_submit,st.submit_classname,st.is_unsubmit,st.unsummit_classname,st.data_from,st.propertys,st.filter,st.sys_module_id,st.sys_function_category_id,st.sys_function_fold_id,st.is_cache from sys_function st where st.function_name=?", tableDBName);
        return tablejo;
    }

    /**
     * <pre>
     *     通过字段ID获取字段定义
     * </pre>
     * @param columnId
     * @return
     */
    public JSONObject getColumnById(long columnId) {
        // Reads one sys_column row by id; rwrule here comes from sys_column itself, not from the
        // per-user authority rows used by the permission methods.
        JSONObject columnjo = jdbcDataEngine.getJdbcClient().getJSONObject("select c.id,c.def_corp_id,c.createid,c.createdate,c.modifyid,c.modifydate,c.is_active,c.show_name,c.field_name,c.by_name,c.sort_no,c.rwrule,c.voluation_type,c.show_type,c.statistics_type,c.cascade_type,c.sys_function_id,c.foreign_table_id,c.sys_sequence_id,c.sys_option_id,c.default_value,c.filter,c.is_showremark,c.remark,c.is_search,c.is_canorder,c.propertys,c.is_pk,c.is_dk,c.is_ak,c.is_nullable,c.is_cache,c.interpreter,c.max_length from sys_column c where c.id=?", columnId);
        return columnjo;
    }

    /**
     * <pre>
     *     通过字段名称以及所属表ID获取字段定义
     * </pre>
     * @param tableId
     * @param columnDBName
     * @return
     */
    public JSONObject getColumnByDBName(long tableId,String columnDBName) {
        // The field name is matched only among the columns whose sys_function_id is the given
        // table id.
        JSONObject columnjo = jdbcDataEngine.getJdbcClient().getJSONObject("select c.id,c.def_corp_id,c.createid,c.createdate,c.modifyid,c.modifydate,c.is_active,c.show_name,c.field_name,c.by_name,c.sort_no,c.rwrule,c.voluation_type,c.show_type,c.statistics_type,c.cascade_type,c.sys_function_id,c.foreign_table_id,c.sys_sequence_id,c.sys_option_id,c.default_value,c.filter,c.is_showremark,c.remark,c.is_search,c.is_canorder,c.propertys,c.is_pk,c.is_dk,c.is_ak,c.is_nullable,c.is_cache,c.interpreter,c.max_length from sys_column c where c.sys_function_id=? and c.field_name=?", tableId, columnDBName);
        return columnjo;
    }

    /**
     * <pre>
     *     通过表ID获取全部字段定义
     * </pre>
     * @param tableId
     * @return
     */
    public JSONArray getColumnByTableId(long tableId) {
        // Returns every column row of the table in whatever order the database yields them, since
        // the query has no order by.
        JSONArray columnjo = jdbcDataEngine.getJdbcClient().getJSONArray("select c.id,c.def_corp_id,c.createid,c.createdate,c.modifyid,c.modifydate,c.is_active,c.show_name,c.field_name,c.by_name,c.sort_no,c.rwrule,c.voluation_type,c.show_type,c.statistics_type,c.cascade_type,c.sys_function_id,c.foreign_table_id,c.sys_sequence_id,c.sys_option_id,c.default_value,c.filter,c.is_showremark,c.remark,c.is_search,c.is_canorder,c.propertys,c.is_pk,c.is_dk,c.is_ak,c.is_nullable,c.is_cache,c.interpreter,c.max_length from sys_column c where c.sys_function_id=?", tableId);
        return columnjo;
    }

    /**
     * <pre>
     *     通过表名称获取全部字段定义
     * </pre>
     * @param tableDBName
     * @return
     */
    public JSONArray getColumnByTableDBName(String tableDBName) {
        // Resolves the table name to its id through a join on sys_function in the same query,
        // giving the same rows as getColumnByTableId would for that id.
        JSONArray columnjo = jdbcDataEngine.getJdbcClient().getJSONArray("select c.id,c.def_corp_id,c.createid,c.createdate,c.modifyid,c.modifydate,c.is_active,c.show_name,c.field_name,c.by_name,c.sort_no,c.rwrule,c.voluation_type,c.show_type,c.statistics_type,c.cascade_type,c.sys_function_id,c.foreign_table_id,c.sys_sequence_id,c.sys_option_id,c.default_value,c.filter,c.is_showremark,c.remark,c.is_search,c.is_canorder,c.propertys,c.is_pk,c.is_dk,c.is_ak,c.is_nullable,c.is_cache,c.interpreter,c.max_length from sys_column c join sys_function st on st.id=c.sys_function_id where st.function_name=?", tableDBName);
        return columnjo;
    }

    /**
     * <pre>
     *     通过用户和表的信息来对字段权限进行筛选
     * </pre>
     * @param tableId
     * @param userId
     * @param eca
     * @return
     */
    public JSONArray getAuthorityColumns(long tableId, long userId, EColumnAuthority eca) {
        //根据操作类型构造权限位的like匹配串
        int authorityBit=authorityCode>>eca.getValue();
        // Integer.valueOf reads the binary digits as a decimal number, so %010d can left-pad them
        // with zeros to ten characters; for getValue 3, 1024>>3 is 128, which becomes "10000000"
        // and then "0010000000".
        String authcode = String.format("%010d", Integer.valueOf(Integer.toBinaryString(authorityBit)));
        // Zeros become SQL LIKE single-character wildcards, so "__1_______" matches any
        // ten-character rwrule whose third character is 1, whatever the other permission positions
        // hold.
        authcode = authcode.replace("0", "_");
        // Returns the columns the user may use for this operation. They come from active column
        // authority rows under the table's function authority, reached either through a role id
        // listed in both the user's and the authority row's def_role_ids (matched as a whole word
        // by regexp) or through a direct def_user_id. rwrule and rwrule_terminal are taken from
        // the authority row, not from sys_column, and rows follow the authority's sort_no.
        JSONArray userAuthorityColumns = jdbcDataEngine.getJdbcClient().getJSONArray("select c.id,c.def_corp_id,c.createid,c.createdate,c.modifyid,c.modifydate,c.is_active,c.show_name,c.field_name,c.max_length,c.by_name,c.sort_no,c.voluation_type,c.show_type,c.statistics_type,c.cascade_type,c.sys_function_id,c.foreign_table_id,c.sys_sequence_id,c.sys_option_id,c.default_value,c.filter,c.is_showremark,c.remark,c.is_search,c.is_canorder,c.propertys,c.is_pk,c.is_dk,c.is_ak,c.is_nullable,c.is_cache,c.interpreter,c.is_extend,c.platform_id,c.platform_type,c.data_from,ca.rwrule,ca.rwrule_terminal,c.position,c.group_name from def_function_authority dma join def_column_authority ca on ca.def_function_authority_id=dma.id join sys_column c on c.id=ca.sys_column_id where dma.sys_function_id=? and ca.is_active='Y' and (exists (select du.id from def_user du join def_role dr on du.def_role_ids regexp concat('(^|[:space:]+|[[:<:]])',dr.id,'([[:>:]]|[:space:]+|$)') where du.id=? and dma.def_role_ids regexp concat('(^|[:space:]+|[[:<:]])',dr.id,'([[:>:]]|[:space:]+|$)')) or dma.def_user_id=?) and ca.rwrule like ? order by ca.sort_no asc", tableId, userId, userId, authcode);
        return userAuthorityColumns;
    }

    /**
     * <pre>
     *     用户是否拥有表的访问权限
     * </pre>
     * @param tableId
     * @param userId
     * @param eta
     * @return
     */
    public boolean checkAuthorityTable(long tableId, long userId, ETableAuthority eta){
        boolean isAuthority=false;
        int count= 0;
        // Counts authority rows for the table whose sys_action_ids list contains an action with
        // code eta.getValue(), using the same role-or-direct-user match as getAuthorityColumns.
        count = jdbcDataEngine.getJdbcClient().getCount("select count(1) from def_function_authority dma join sys_action da on dma.sys_action_ids regexp concat('(^|[:space:]+|[[:<:]])',da.id,'([[:>:]]|[:space:]+|$)') where dma.sys_function_id=? and (exists (select du.id from def_user du join def_role dr on du.def_role_ids regexp concat('(^|[:space:]+|[[:<:]])',dr.id,'([[:>:]]|[:space:]+|$)') where du.id=? and dma.def_role_ids regexp concat('(^|[:space:]+|[[:<:]])',dr.id,'([[:>:]]|[:space:]+|$)')) or dma.def_user_id=?) and da.code=?", tableId, userId, userId, eta.getValue());
        // Any count above zero grants access, so one matching grant is enough and grants repeated
        // through several roles change nothing.
        isAuthority= count > 0;
        return isAuthority;
    }

    /**
     * <pre>
     *     通过用户和表的信息获取有权限的可搜索字段
     * </pre>
     *
     * @param functionId
     * @param userId
     * @return
     */
    public JSONArray getUserSearchColumns(long functionId, long userId) {
        // Uses the same user and role match as getAuthorityColumns but filters on c.is_search='Y'
        // instead of an rwrule position, so a searchable column is returned whatever its
        // read/write bits; position and group_name are not selected.
        JSONArray searchColumnsja = jdbcDataEngine.getJdbcClient().getJSONArray("select c.id,c.def_corp_id,c.createid,c.createdate,c.modifyid,c.modifydate,c.is_active,c.show_name,c.field_name,c.max_length,c.by_name,c.sort_no,c.voluation_type,c.show_type,c.statistics_type,c.cascade_type,c.sys_function_id,c.foreign_table_id,c.sys_sequence_id,c.sys_option_id,c.default_value,c.filter,c.is_showremark,c.remark,c.is_search,c.is_canorder,c.propertys,c.is_pk,c.is_dk,c.is_ak,c.is_nullable,c.is_cache,c.interpreter,c.is_extend,c.platform_id,c.platform_type,c.data_from,ca.rwrule,ca.rwrule_terminal from def_function_authority dma join def_column_authority ca on ca.def_function_authority_id=dma.id join sys_column c on c.id=ca.sys_column_id where dma.sys_function_id=? and ca.is_active='Y' and (exists (select du.id from def_user du join def_role dr on du.def_role_ids regexp concat('(^|[:space:]+|[[:<:]])',dr.id,'([[:>:]]|[:space:]+|$)') where du.id=? and dma.def_role_ids regexp concat('(^|[:space:]+|[[:<:]])',dr.id,'([[:>:]]|[:space:]+|$)')) or dma.def_user_id=?) and c.is_search='Y' order by ca.sort_no asc", functionId, userId, userId);

        return searchColumnsja;
    }

    /**
     * <pre>
     *     根据字典ID获取字典配置项
     * </pre>
     *
     * @param optionId
     * @return
     */
    public JSONArray getOptions(long optionId) {
        // Returns only id, code and name for each item of the given dictionary, in sort_no order.
        JSONArray optionja = jdbcDataEngine.getJdbcClient().getJSONArray("select oi.id,oi.code,oi.name from sys_option_item oi where oi.sys_option_id=? order by oi.sort_no asc",optionId);

        return optionja;
    }
}
