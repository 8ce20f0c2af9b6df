/*
 * Models a parsed condition as a tree node. A node is either a leaf holding one
 * column/value/relation triple or a branch whose children live in allExpression. Each node's el
 * records the connector that joins it to the preceding sibling. combine and addLogicExpression
 * turn a leaf into a branch by moving its relation into a new first child, so after either call
 * the node holds only children.
 */
package kr.soltadex.starter.util.rest.dataengine;

import java.util.ArrayList;
import java.util.List;

import kr.soltadex.common.exception.CommonException;
import kr.soltadex.common.util.StringUtils;
import kr.soltadex.starter.util.rest.condition.ELogic;
import kr.soltadex.starter.util.rest.condition.ERelation;
import kr.soltadex.starter.util.rest.schema.T_SYS_COLUMN;

public class LogicExpression {
	private ELogic el;

	private RelationExpression rExpression;

	private List<LogicExpression> allExpression = new ArrayList<LogicExpression>();

	public LogicExpression() {

	}

	/**
	 * Splits at the first colon, so 'age:18' gives column 'age' and value '18', and 'a:b:c' gives
	 * column 'a' and value 'b:c'. The relation is always range.
	 */
	public LogicExpression(String condition, ELogic el) {
		if (StringUtils.isNull(condition))
			throw new CommonException("-60", "条件不能为空");
		int index = condition.indexOf(":");
		if (index < 0) {
			throw new CommonException("-60", "条件错误");
		}
		String column_code = condition.substring(0, index);
		String value = condition.substring(index + 1);
		this.el = el;
		rExpression = new RelationExpression(column_code, value, ERelation.range);
	}

	public LogicExpression(String column_db_name, String value, String ecode, ELogic el) {
		ERelation er = ERelation.getERelation(ecode);
		rExpression = new RelationExpression(column_db_name, value, er);
		this.el = el;
	}

	public LogicExpression(String column_db_name, String value, ERelation er, ELogic el) {
		rExpression = new RelationExpression(column_db_name, value, er);
		this.el = el;
	}

	/**
	 * On a leaf, the relation is copied into a new child that keeps this node's connector, then
	 * the method recurses once to append le. le's connector is overwritten with el, and this node
	 * is returned.
	 */
	public LogicExpression combine(LogicExpression le, ELogic el) {
		if (rExpression != null) {
			LogicExpression temple = new LogicExpression();
			temple.el = this.el;
			temple.rExpression = new RelationExpression(this.rExpression.column_db_name, this.rExpression.value,
					this.rExpression.comparison);
			rExpression = null;
			allExpression.add(temple);
			return this.combine(le, el);
		}
		le.el = el;
		allExpression.add(le);
		return this;
	}

	public String getDesc() {
		if (rExpression == null)
			return "";
		return rExpression.getDesc();
	}

	/**
	 * Leaf only: on a branch rExpression is null, so this getter and the ones below throw
	 * NullPointerException.
	 */
	public T_SYS_COLUMN getColumn() {
		return rExpression.column;
	}

	public String getValue() {
		return rExpression.value;
	}

	public String getColumnDBName() {
		return rExpression.column_db_name;
	}

	public ERelation getERelation() {
		return rExpression.comparison;
	}

	public ELogic getEl() {
		return el;
	}

	public void setEl(ELogic el) {
		this.el = el;
	}

	/**
	 * A branch le is flattened: for example, leaf A plus branch [B, C] becomes [A, B, C], with B's
	 * connector set to el. A leaf le is appended through combine.
	 */
	public void addLogicExpression(LogicExpression le, ELogic el) {
		if (le == null)
			return;
		if (le.allExpression.size() > 0) {
			le.allExpression.get(0).el = el;
			if (rExpression != null) {
				LogicExpression temple = new LogicExpression();
				temple.el = this.el;
				temple.rExpression = new RelationExpression(this.rExpression.column_db_name, this.rExpression.value,
						this.rExpression.comparison);
				rExpression = null;
				allExpression.add(temple);
			}
			allExpression.addAll(le.getAllExpression());
			return;
		}
		this.combine(le, el);

	}

	public List<LogicExpression> getAllExpression() {
		return allExpression;
	}

	class RelationExpression {

		private ERelation comparison;

		private String column_db_name;

		private T_SYS_COLUMN column;

		private String value;

		private String desc;

		public RelationExpression(String column_db_name, String value, ERelation r) {
			if (StringUtils.isNull(column_db_name))
				throw new CommonException("-50", "字段不能为空");
			this.column_db_name = column_db_name;
			// Restores the parentheses that OrganizeQuery masked before splitting.
			if (StringUtils.isNotNull(value)) {
				value = value.replaceAll("§l§", "(* ");
				value = value.replaceAll("§r§", ")");
			}
			this.value = value;
			this.comparison = r;
		}

		public String getDesc() {
			return desc;
		}

	}
}
