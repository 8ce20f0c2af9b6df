/*
 * Parses a textual condition into a LogicExpression tree. extractCondition replaces each innermost
 * parenthesized group with a numbered placeholder <<n>> whose text it keeps in fractionCondition;
 * buildExpression then splits on AND, sends parts holding OR to a recursive OR split, and expands
 * placeholders from their stored text. The map lives on the instance while numbering restarts at 0
 * on each call, so getInstance gives a fresh parser per condition.
 */
package kr.soltadex.starter.util.rest.dataengine;

import com.alibaba.fastjson.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.soltadex.common.util.StringUtils;
import kr.soltadex.starter.util.rest.condition.ELogic;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 将条件分成最小单位，将部分与部分之间的关系合并成条件的逻辑表达式
 */
public class OrganizeQuery {
	private static final Logger log = LogManager.getLogger(OrganizeQuery.class);
	private String condition = null;
	private JSONObject fractionCondition = new JSONObject();

	private OrganizeQuery() {
	}

	public static OrganizeQuery getInstance() {
		return new OrganizeQuery();
	}

	public LogicExpression setCondition(String condition) {
		this.condition = condition;
		return extractCondition();
	}

	private LogicExpression extractCondition() {
		if (StringUtils.isNull(condition)) {
			return null;
		}
		String tempCondition = condition;
		// 替换子查询括号为标记
		tempCondition = tempCondition.replaceAll("(?<=\\s*\\(\\s*\\*[^\\)]+)\\)", "§r§");
		tempCondition = tempCondition.replaceAll("(?<=:)\\s*\\(\\s*\\*\\s*", "§l§");
		// Matches a group with no parentheses inside, so nesting is removed from the inside out:
		// a=1 and (b=2 or c=3) becomes a=1 and <<0>>.
		Pattern pp = Pattern.compile("(?<=\\((?=[^\\(\\)]+\\)))[^\\(\\)]+(?=\\))");
		Matcher mm = pp.matcher(tempCondition);
		int ecount = -1;
		String fString = "";
		while (mm.find()) {
			// The matcher is rebuilt after each replacement because the string it scanned has
			// changed.
			mm = pp.matcher(tempCondition);
			while (mm.find()) {
				ecount++;
				fString = mm.group();
				fractionCondition.put("<<" + ecount + ">>", fString);
				tempCondition = tempCondition.replace("(" + fString + ")", "<<" + ecount + ">>");
				mm = pp.matcher(tempCondition);
			}
		}
		condition = tempCondition;
		return buildExpression(condition, ELogic.and);
	}

	public LogicExpression buildExpression(String extractCondition, ELogic el) {
		// 匹配逻辑语句
		String splitChar = "";
		if (el == ELogic.and) {
			splitChar = "\\s+(AND|and|&&|&)\\s+";
		} else if (el == ELogic.or) {
			splitChar = "\\s+(OR|or|\\|\\||\\|)\\s+";
		}
		if (StringUtils.isNull(extractCondition)) {
			return null;
		}
		String[] cs = extractCondition.split(splitChar);
		int elength = cs.length;
		// 逻辑表达式
		LogicExpression exp = null;
		Pattern pp = null;
		Matcher mm = null;

		for (int i = 0; i < elength; i++) {
			String tempCondition = cs[i];
			if (StringUtils.isNull(tempCondition)) {
				log.error("condition has null Express: " + extractCondition);
				continue;
			}
			// 如果有OR则认为是单个分解条件
			// 匹配OR逻辑条件
			pp = Pattern.compile("\\s+(OR|or|\\|\\||\\|)\\s+");
			mm = pp.matcher(tempCondition);
			if (mm.find()) {
				LogicExpression temple = buildExpression(tempCondition, ELogic.or);
				if (exp == null) {
					exp = temple;
				} else {
					exp.addLogicExpression(temple, el);
				}
				continue;
			} else {
				pp = Pattern.compile("\\s*<<\\d+>>\\s*");
				mm = pp.matcher(tempCondition);
				if (mm.find()) {
					if (exp == null) {
						exp = new LogicExpression();
					}
					// The whole trimmed part is the lookup key, so only a part that is exactly a
					// placeholder finds its stored text.
					LogicExpression temple = buildExpression(fractionCondition.getString(tempCondition.trim()),
							ELogic.and);
					exp = exp.combine(temple, el);
					exp.setEl(el);
					continue;
				}
			}
			if (exp == null) {
				exp = new LogicExpression(tempCondition, el);
			} else {
				exp = exp.combine(new LogicExpression(tempCondition, el), el);
			}

		}
		return exp;
	}

}
