/*
 * Parses a text condition into a LogicExpression tree. Value groups written as "key:(* ...)" are
 * first masked with §l§/§r§ markers. Each innermost parenthesised group is then replaced by a
 * <<n>> placeholder kept in fractionCondition. buildExpression splits the flattened text on AND,
 * then OR, and expands placeholders recursively. Placeholders are stored per instance, so each
 * condition string needs its own instance from getInstance.
 */
package kr.soltadex.starter.util.rest.dataengine;

import com.alibaba.fastjson.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.soltadex.common.util.StringUtils;
import kr.soltadex.starter.util.rest.condition.ELogic;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OrganizeQuery {

	private static final Logger log = LoggerFactory.getLogger(OrganizeQuery.class);

	private String condition = null;

	private JSONObject fractionCondition = new JSONObject();

	private OrganizeQuery() {
	}

	public static OrganizeQuery getInstance() {
		return new OrganizeQuery();
	}

	public LogicExpression setCondition(String condition) {
		this.condition = condition;
		return this.extractCondition();
	}

	private LogicExpression extractCondition() {
		LogicExpression le;
		if (StringUtils.isNull(condition)) {
			return null;
		}
		String tempCondition = condition;
		// The closing ')' is masked first because its lookbehind needs the '(*' that the next
		// replacement removes; for example, 'name:(*abc)' ends up as 'name:§l§abc§r§'.
		tempCondition = tempCondition.replaceAll("(?<=\\s*\\(\\s*\\*[^\\)]+)\\)", "§r§");
		tempCondition = tempCondition.replaceAll("(?<=:)\\s*\\(\\s*\\*\\s*", "§l§");

		Pattern pp = Pattern.compile("(?<=\\((?=[^\\(\\)]+\\)))[^\\(\\)]+(?=\\))");
		// 判断字符串中是否包含子串
		Matcher mm = pp.matcher(tempCondition);
		int ecount = -1;
		String fString = "";
		// Example: 'a:1 and (b:2 or (c:3 and d:4))' first stores 'c:3 and d:4' as <<0>>, then 'b:2
		// or <<0>>' as <<1>>, leaving 'a:1 and <<1>>'. The matcher is rebuilt after each
		// replacement because the text has changed.
		while (mm.find()) {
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
		le = buildExpression(condition, ELogic.and);
		return le;

	}

	public LogicExpression buildExpression(String extractCondition, ELogic el) {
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

		LogicExpression exp = null;
		Pattern pp = null;
		Matcher mm = null;
		for (int i = 0; i < elength; i++) {
			LogicExpression temple;
			String tempCondition = cs[i];
			// Empty pieces, such as those produced by leading separators, are logged and skipped
			// rather than failing the whole parse.
			if (StringUtils.isNull(tempCondition)) {
				log.error("condition has null Express: " + extractCondition);
				continue;
			}
			pp = Pattern.compile("\\s+(OR|or|\\|\\||\\|)\\s+");
			mm = pp.matcher(tempCondition); // 判断字符串中是否包含子串

			// A piece holding an OR is grouped through a nested call. A piece that is exactly one
			// placeholder is looked up by its trimmed text and parsed as its own AND group.
			if (mm.find()) {
				temple = buildExpression(tempCondition, ELogic.or);
				if (exp == null) {
					exp = temple;
				} else {
					exp.addLogicExpression(temple, el);
				}
				continue;
			}
			pp = Pattern.compile("\\s*<<\\d+>>\\s*");
			mm = pp.matcher(tempCondition); // 判断字符串中是否包含子串
			if (mm.find()) {
				if (exp == null)
					exp = new LogicExpression();
				temple = buildExpression(this.fractionCondition.getString(tempCondition.trim()), ELogic.and);
				exp = exp.combine(temple, el);
				exp.setEl(el);
				continue;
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
