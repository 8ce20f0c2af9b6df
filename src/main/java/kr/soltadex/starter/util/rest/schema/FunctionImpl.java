/*
 * Wraps one T_SYS_FUNCTION configuration row as a Function. It answers id, names, data source and
 * hook flags straight from that row. Column objects are built on demand from JSON fetched through
 * GetSysConfigure and placed into ColumnImpl beans linked back to this function. The class is
 * prototype-scoped, so each instance holds its own row, and setFunction must run before any other
 * method because they all read table. The primary-key column and the referenced real function are
 * cached after their first successful lookup.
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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope(value = "prototype")
public class FunctionImpl implements Function {

	private static final Logger log = LogManager.getLogger(FunctionImpl.class);

	private Column pkColumn;

	/**
	 * Null until setFunction is called.
	 */
	private T_SYS_FUNCTION table;

	/**
	 * Caches getRealFunction; stays null when sys_function_id is not positive, so that case is
	 * checked again on each call.
	 */
	private Function realTable;

	@Autowired
	private GetSysConfigure gsc;

	@Autowired
	private FunctionManager tableManager;

	@Override
	public void setFunction(T_SYS_FUNCTION t) {
		// Fails early with -70 so that a missing row surfaces here instead of in a later getter.
		if (t == null) {
			throw new CommonException("-70", "初始化表时，表信息不能为空");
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
	public Column getColumnByDBName(String dbName) {
		if (StringUtils.isNull(dbName)) {
			throw new CommonException("-50", "字段名不能为空");
		}

		T_SYS_COLUMN column = null;
		// Fetches the column configuration by this function's id and the db name, then converts it
		// through a JSON string into T_SYS_COLUMN.
		JSONObject columnjo =  gsc.getColumnByDBName(getId(), dbName);
		column =JSONObject.parseObject(columnjo.toJSONString(), T_SYS_COLUMN.class);
		Column c = SpringUtils.getBean(ColumnImpl.class);
		c.setFunction(this);
		c.setColumn(column);
		return c;
	}

	@Override
	public List<Column> getUserColumns(long userId, EColumnAuthority e) {
		List<Column> userColumns = new ArrayList<Column>();
		// Returns an empty list, never null, when the user has no rows for this authority. Null or
		// empty entries are logged and skipped.
		JSONArray userColumnsja = gsc.getAuthorityColumns(table.getId(), userId, e);
		if (userColumnsja != null && userColumnsja.size() > 0) {
			int cuLength = userColumnsja.size();
			JSONObject tempColumn = null;
			long columnId = 0;

			for (int i = 0; i < cuLength; i++) {
				tempColumn = userColumnsja.getJSONObject(i);
				if (tempColumn == null || tempColumn.isEmpty()) {
					log.error("-80 user column index:" + i + " is null param:" + userColumnsja);
					continue;
				}
				// Reads each entry's column id under this function's own primary-key db name, e.g.
				// if the PK column's db_name is "id", the entry's "id" value is used. getPK may
				// throw -70 here.
				columnId = tempColumn.getLongValue(this.getPK().getDb_name());
				T_SYS_COLUMN column = null;
				JSONObject columnjo = gsc.getColumnById(columnId);
				column = JSONObject.parseObject(columnjo.toJSONString(), T_SYS_COLUMN.class);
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
		// Later calls reuse the cached PK column without fetching again.
		if (pkColumn != null) {
			return pkColumn;
		}
		// A pk_id of 0 or less means no primary key is configured, and the error names the table's
		// show name.
		if (table.getPk_id() <= 0) {
			log.error("table:" + table.getFunction_name() + " not set pk column");
			throw new CommonException("-70", "表：" + table.getShow_name() + " 没有维护主键");
		}
		JSONObject columnjo =  gsc.getColumnById(table.getPk_id());
		T_SYS_COLUMN column=JSONObject.parseObject(columnjo.toJSONString(), T_SYS_COLUMN.class);
		pkColumn = SpringUtils.getBean(ColumnImpl.class);
		pkColumn.setFunction(this);
		pkColumn.setColumn(column);
		return pkColumn;
	}

	@Override
	public String getRealFunctionName() {
		// A sys_function_id of 0 means this function maps to its own table; otherwise the name
		// comes from the referenced function.
		if (table.getSys_function_id() == 0) {
			return table.getFunction_name();
		}
		return getRealFunction().getDBName();
	}
	
	@Override
	public Function getRealFunction() {
		if (realTable != null) {
			return realTable;
		}
		// The lookup happens only for a positive id, and its result is cached.
		if (table.getSys_function_id() > 0) {
			realTable = tableManager.getById(table.getSys_function_id());
		}
		return realTable;
	}

	@Override
	public boolean getIsBc() {
		// These flags are true only for "Y" in either case; any other value, including null, gives
		// false.
		return "Y".equalsIgnoreCase(table.getIs_bc());
	}

	@Override
	public String getDataBCClassName() {
		return table.getBc_classname();
	}

	@Override
	public boolean getIsAc() {
		return "Y".equalsIgnoreCase(table.getIs_ac());
	}

	@Override
	public String getDataACClassName() {
		return table.getAc_classname();
	}

	@Override
	public boolean getIsBm() {
		return "Y".equalsIgnoreCase(table.getIs_bm());

	}

	@Override
	public String getDataBMClassName() {
		return table.getBm_classname();
	}

	@Override
	public boolean getIsAm() {
		return "Y".equalsIgnoreCase(table.getIs_am());
	}

	@Override
	public String getDataAMClassName() {
		return table.getAm_classname();
	}

	@Override
	public boolean getIsBd() {
		return "Y".equalsIgnoreCase(table.getIs_bd());
	}

	@Override
	public String getDataBDClassName() {
		return table.getBd_classname();
	}

	@Override
	public boolean getIsSubmit() {
		return "Y".equalsIgnoreCase(table.getIs_submit());
	}

	@Override
	public String getDataSubmitClassName() {
		return table.getSubmit_classname();
	}

	@Override
	public boolean getIsUnSubmit() {
		return "Y".equalsIgnoreCase(table.getIs_unsubmit());
	}

	@Override
	public String getUnSubmitClassName() {
		return table.getUnsummit_classname();
	}

	@Override
	public List<Column> getByDBNames(String dbNames) {
		List<Column> cs = new ArrayList<Column>();
		// Returns an empty list for blank input.
		if (StringUtils.isNull(dbNames)) {
			return cs;
		}
		// The split trims spaces around commas. An empty entry such as the middle one in "a,,b" is
		// skipped below, and trailing empty entries are dropped by split.
		String[] columDBNames = dbNames.split("\\s*,\\s*");
		int clength = columDBNames.length;
		String tempColumnName = null;
		for (int i = 0; i < clength; i++) {
			tempColumnName = columDBNames[i];
			if (StringUtils.isNull(tempColumnName)) {
				// 字段名为空，跳过
				continue;
			}
			// Each name costs one configuration fetch, and a blank name never reaches this call
			// because blanks are skipped above.
			Column c = getColumnByDBName(tempColumnName);
			if (c == null) {
				continue;
			} else {
				cs.add(c);
			}
		}
		return cs;
	}

	@Override
	public String getDataFrom() {
		return table.getData_from();
	}
}
