/*
 * Backs Column with one T_SYS_COLUMN row and the Function that owns it; both setters must run
 * first, and the getters then read straight from the row.
 */
package kr.soltadex.starter.util.rest.schema;

import kr.soltadex.common.exception.CommonException;
import kr.soltadex.starter.util.rest.condition.EVoluationType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each lookup a separate instance, which each holds its own row and owner.
 */
@Component
@Scope("prototype")
public class ColumnImpl implements Column {

    @Autowired
    private FunctionManager tableManager;
    private Function table;
    private T_SYS_COLUMN column;

    @Override
    public void setFunction(Function function) {
        if (function == null) {
            throw new CommonException("-50","初始字段时，表信息不能为空");
        }
        this.table = function;
    }

    @Override
    public void setColumn(T_SYS_COLUMN c) {
        if (c == null) {
            throw new CommonException("-50","初始字段时，字段信息不能为空");
        }
        this.column = c;
    }

    @Override
    public long getId() {
        return this.column.getId();
    }

    @Override
    public String getDb_name() {
        // The database name comes from the row's field_name.
        return this.column.getField_name();
    }

    @Override
    public String getShow_name() {
        return this.column.getShow_name();
    }

    @Override
    public Function getForeign_table() {
        // A new Function is loaded through FunctionManager on every call instead of being cached;
        // an id with no row gives null.
        return this.tableManager.getById(this.column.getForeign_table_id());
    }

    @Override
    public boolean isPk() {
        // Only a case-insensitive "Y" counts as true, so null or any other value is false;
        // isNullable uses the same rule.
        return "Y".equalsIgnoreCase(this.column.getIs_pk());
    }

    @Override
    public EVoluationType getVoluationType() {
        // The stored valuation code is mapped through EVoluationType.getEVoluationType.
        return EVoluationType.getEVoluationType(this.column.getVoluation_type());
    }

    @Override
    public boolean isNullable() {
        return "Y".equalsIgnoreCase(this.column.getIs_nullable());
    }

    @Override
    public String getDefaultValue() {
        return this.column.getDefault_value();
    }
}
