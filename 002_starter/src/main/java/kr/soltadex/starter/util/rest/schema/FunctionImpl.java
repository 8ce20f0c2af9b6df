/*
 * Wraps one T_SYS_FUNCTION row and answers schema questions about it: its names, its primary key,
 * its columns, the real function it points to, and the Y/N hook flags with their class names.
 * Column lookups go through GetSysConfigure, whose JSON is re-parsed with fastjson into
 * T_SYS_COLUMN and wrapped in a new ColumnImpl bean that points back to this function. setFunction
 * must run before any other method, because every getter reads the stored row. The primary key
 * column and the real function are cached after their first successful lookup.
 */
package kr.soltadex.starter.util.rest.schema;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import kr.soltadex.common.exception.CommonException;
import kr.soltadex.common.util.StringUtils;
import kr.soltadex.common.util.spring.SpringUtils;
import kr.soltadex.starter.util.rest.condition.EColumnAuthority;
import kr.soltadex.starter.util.rest.query.GetSysConfigure;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope makes Spring build a new instance for each bean lookup, so each loaded row gets
 * its own wrapper and its own caches.
 */
@Component
@Scope("prototype")
public class FunctionImpl implements Function {

    private static final Logger log = LoggerFactory.getLogger(FunctionImpl.class);

    /**
     * Cached result of getPK; it stays null until the first call succeeds.
     */
    private Column pkColumn;

    /**
     * The row this instance describes; it is null until setFunction runs, and every getter
     * dereferences it.
     */
    private T_SYS_FUNCTION table;

    /**
     * Cached result of getRealFunction; it stays null while sys_function_id is not positive or no
     * row is found, so those cases are looked up again on each call.
     */
    private Function realTable;

    @Autowired
    private GetSysConfigure gsc;

    @Autowired
    private FunctionManager tableManager;

    @Override
    public void setFunction(T_SYS_FUNCTION t) {
        // Rejecting null here means later getters can read table without checks; a second call
        // replaces the row but keeps pkColumn and realTable as already cached.
        if (t == null) {
            throw new CommonException("-70","初始化表时，表信息不能为空");
        }

        this.table = t;
    }

    @Override
    public long getId() {
        return this.table.getId();
    }

    @Override
    public String getDBName() {
        return this.table.getFunction_name();
    }

    @Override
    public String getShowName() {
        return this.table.getShow_name();
    }

    @Override
    public void initData() {

    }

    @Override
    public Column getColumnByDBName(String columnDBName) {
        // Names that StringUtils.isNull rejects fail before any lookup is made.
        if (StringUtils.isNull(columnDBName)) {
            throw new CommonException("-50","字段名不能为空");
        }

        T_SYS_COLUMN column = null;
        // The lookup is keyed by this function's id and the column name, so the same name under
        // another function finds a different row.
        JSONObject columnjo = gsc.getColumnByDBName(this.getId(),columnDBName);
        // Round-tripping through the JSON string binds the fields onto T_SYS_COLUMN with fastjson.
        column = JSONObject.parseObject(columnjo.toJSONString(),T_SYS_COLUMN.class);
        Column c = SpringUtils.getBean(ColumnImpl.class);
        // The column keeps a back-reference to this function; both setters must run before its
        // getters are used.
        c.setFunction(this);
        c.setColumn(column);
        return c;
    }

    @Override
    public List<Column> getUserColumns(long userId, EColumnAuthority ca) {
        List<Column> userColumns = new ArrayList<>();
        JSONArray userColumnsja= gsc.getAuthorityColumns(table.getId(),userId, ca);
        // When there is no answer, or an empty one, the result is an empty list and never null.
        if (userColumnsja != null && userColumnsja.size() > 0) {
            int cuLength = userColumnsja.size();
            JSONObject tempColumn = null;
            long columnId = 0;
            for (int i = 0; i < cuLength; i++) {
                tempColumn = userColumnsja.getJSONObject(i);
                // Missing or empty entries are logged together with the whole array and then
                // skipped, so the result can be shorter than the array.
                if (tempColumn == null || tempColumn.isEmpty()) {
                    log.error("-80 user column index:" + i + " is null param:" + userColumnsja);
                    continue;
                }

                // Each entry's column id is read under the field named by this function's
                // primary-key column, so getPK runs for every entry and throws if no key is
                // configured; fastjson's getLongValue yields 0 for a missing field.
                columnId = tempColumn.getLongValue(this.getPK().getDb_name());
                T_SYS_COLUMN column = null;
                JSONObject columnjo = gsc.getColumnById(columnId);
                column = JSONObject.parseObject(columnjo.toJSONString(),T_SYS_COLUMN.class);
                Column c = SpringUtils.getBean(ColumnImpl.class);
                c.setFunction(this);
                c.setColumn(column);
                userColumns.add(c);
            }
        }

        return userColumns;
    }

    @Override
    public Column getPK() {
        if (this.pkColumn != null) {
            return this.pkColumn;
        }

        // A pk_id of zero or below means no key is configured, and this throws instead of
        // returning null.
        if (table.getPk_id() <= 0) {
            log.error("table:" + table.getFunction_name() + " not set pk column");
            throw new CommonException("-70","表：" + table.getShow_name() + " 没有维护主键");
        }
        JSONObject columnjo = gsc.getColumnById(table.getPk_id());
        T_SYS_COLUMN column = JSONObject.parseObject(columnjo.toJSONString(),T_SYS_COLUMN.class);
        this.pkColumn = SpringUtils.getBean(ColumnImpl.class);
        this.pkColumn.setFunction(this);
        this.pkColumn.setColumn(column);

        return this.pkColumn;
    }

    @Override
    public String getRealFunctionName() {
        // A sys_function_id of 0 means the row is its own real function. For example, id 0 returns
        // function_name, while id 12 returns the DB name of the function loaded by getById(12).
        if (this.table.getSys_function_id() == 0) {
            return this.table.getFunction_name();
        }

        return this.getRealFunction().getDBName();
    }

    @Override
    public Function getRealFunction() {
        if (this.realTable != null) {
            return this.realTable;
        }

        // Only positive ids are loaded; getById returns null when no row exists, and that null is
        // returned without being cached.
        if (this.table.getSys_function_id() > 0) {
            this.realTable = this.tableManager.getById(this.table.getSys_function_id());
        }

        return realTable;
    }

    @Override
    public boolean getIsBc() {
        // Only a case-insensitive "Y" counts as true, so null or any other value is false; the
        // other is-flags below use the same rule.
        return "Y".equalsIgnoreCase(this.table.getIs_bc());
    }

    @Override
    public String getDataBCClassName() {
        return this.table.getBc_classname();
    }

    @Override
    public boolean getIsAc() {
        return "Y".equalsIgnoreCase(this.table.getIs_ac());
    }

    @Override
    public String getDataACClassName() {
        return this.table.getAc_classname();
    }

    @Override
    public boolean getIsBm() {
        return "Y".equalsIgnoreCase(this.table.getIs_bm());
    }

    @Override
    public String getDataBMClassName() {
        return this.table.getBm_classname();
    }

    @Override
    public boolean getIsAm() {
        return "Y".equalsIgnoreCase(this.table.getIs_am());
    }

    @Override
    public String getDataAMClassName() {
        return this.table.getAm_classname();
    }

    @Override
    public boolean getIsBd() {
        return "Y".equalsIgnoreCase(this.table.getIs_bd());
    }

    @Override
    public String getDataBDClassName() {
        return this.table.getBd_classname();
    }

    @Override
    public boolean getIsSubmit() {
        return "Y".equalsIgnoreCase(this.table.getIs_submit());
    }

    @Override
    public String getDataSubmitClassName() {
        return this.table.getSubmit_classname();
    }

    @Override
    public boolean getIsUnSubmit() {
        return "Y".equalsIgnoreCase(this.table.getIs_unsubmit());
    }

    @Override
    public String getUnSubmitClassName() {
        return this.table.getUnsummit_classname();
    }

    @Override
    public List<Column> getByDBNames(String pkDBNames) {
        List<Column> cs = new ArrayList<>();
        if (StringUtils.isNull(pkDBNames)) {
            return cs;
        }

        // The regex also drops whitespace around each comma, so "id , code,name" gives id, code
        // and name; whitespace before the first name is kept.
        String[] columDBNames = pkDBNames.split("\\s*,\\s*");
        int clength = columDBNames.length;
        String tempColumnName = null;
        for (int i = 0; i < clength; i++) {
            tempColumnName = columDBNames[i];
            // Pieces that StringUtils.isNull rejects, such as the gap in "a,,b", are skipped.
            if (StringUtils.isNull(tempColumnName)) {
                continue;
            }
            // Each name triggers its own lookup in input order, so the list follows the order of
            // the names.
            Column c = this.getColumnByDBName(tempColumnName);
            if (c != null) {
                cs.add(c);
            }
        }

        return cs;
    }

    @Override
    public String getDataFrom() {
        return this.table.getData_from();
    }
}
