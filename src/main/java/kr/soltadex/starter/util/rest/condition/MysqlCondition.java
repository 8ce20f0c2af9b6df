/*
 * Builds MySQL statements as text with "?" placeholders for one master table and collects the
 * values to bind in the same order. QueryUtil turns a LogicExpression tree, a column list, an
 * order-by array and paging into SELECT and COUNT text, sharing one join list and one parameter
 * list between them. CreateUtil and UpdateUtil turn a JSON request's "master_object" into INSERT
 * and UPDATE text with their own parameter lists. Call setCondition, setOrderBy and setPage before
 * getQuerySql or getCountSql, because those setters register joins and parameters at call time.
 * Each getter of parameters must be read after the matching SQL getter has run.
 */
package kr.soltadex.starter.util.rest.condition;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.soltadex.common.exception.CommonException;
import kr.soltadex.common.util.StringUtils;
import kr.soltadex.starter.util.rest.dataengine.LogicExpression;
import kr.soltadex.starter.util.rest.schema.Column;
import kr.soltadex.starter.util.rest.schema.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 条件类
 *
 */
public class MysqlCondition implements Condition {

    private static final Logger log = LoggerFactory.getLogger(MysqlCondition.class);




    /**
     * 主单元
     */
    private Function masterTable;

    /**
     * Holds all SELECT and COUNT state for this instance: WHERE text, joins, ORDER BY, paging and
     * the bound values.
     */
    private QueryUtil qu=new QueryUtil();

    private CreateUtil cu=new CreateUtil();


    private UpdateUtil uu=new UpdateUtil();



    /**
     * Instances come only from getInstance, so masterTable is set before any SQL is built.
     */
    private MysqlCondition(){

    }

    /**
     * Each call gives fresh helper objects, so aliases, joins and parameter lists start empty. The
     * master table supplies the alias (getDBName), the real table name, the PK and the column
     * lookup that every builder uses.
     */
    public static MysqlCondition getInstance(Function masterTable){
        MysqlCondition condition=new MysqlCondition();
        condition.masterTable=masterTable;
        return condition;
    }

    /**
     * Reached only from getQuerySql(List), so select-list joins are registered when the query text
     * is requested.
     */
    private void setSearchColumns(List<Column> columns) {
        qu.setSearchColumns(columns);
    }

    /**
     * Builds the WHERE text at once and appends its values to the query parameter list; that list
     * is never cleared, so a second call adds to the values of the first.
     */
    public void setLe(LogicExpression le) {
        qu.setLe(le);
    }



    /**
     * The same array binds both getQuerySql and getCountSql, since only the WHERE text holds
     * placeholders.
     */
    @Override
    public Object[] getQueryDataParam() {
        return qu.dataParam.toArray(new Object[qu.dataParam.size()]);
    }

    @Override
    public void setOrderBy(JSONArray orderby) {
        qu.setOrderBy(orderby);
    }

    /**
     * endIndex is used as a row count, not an end position; see QueryUtil.setPage.
     */
    @Override
    public void setPage(int beginIndex, int endIndex) {
        qu.setPage(beginIndex,endIndex);
    }

    @Override
    public void setCondition(LogicExpression le) {
        this.setLe(le);
    }

    /**
     * Inner helper that shares masterTable with the outer class. Every column it emits goes
     * through disposeForeignColumn, so select columns, conditions and order-by entries all share
     * one alias numbering and one join list.
     */
    private class QueryUtil {
        private LogicExpression le;

        private List<Column> columns;

        /**
         * Filled only by setSubCondidtion, in the order the "?" marks are written into the WHERE
         * text.
         */
        private List<Object> dataParam = new ArrayList<Object>();

        private StringBuffer columnSb=new StringBuffer();

        /**
         * Holds the " left join ... on ..." clauses added by disposeForeignColumn; each foreign
         * path is joined once, however many columns use it.
         */
        private StringBuffer foreignTableSb=new StringBuffer();

        private StringBuffer conditionSb=new StringBuffer();

        private StringBuffer orderBySb=new StringBuffer();

        /**
         * Offset and row count for the MySQL "limit offset,count" clause; both stay 0 until
         * setPage is called.
         */
        private int dataBegin;

        private int dataNum;

        /**
         * Dotted foreign-key paths seen so far; a path's position in this list gives its table
         * alias, e.g. position 0 is "t0".
         */
        private List<String> foreignColuns=new ArrayList<String>();

        private List<Function> foreignTables=new ArrayList<Function>();

        /**
         * Returns null for a missing expression, an empty buffer for a leaf whose value is empty,
         * and otherwise parenthesised text. For children A and B with B's connector "and", the
         * result is "(A and B)".
         */
        private StringBuffer setCondition(LogicExpression le){
            StringBuffer sqlsb=new StringBuffer();
            if(le==null||le.getAllExpression()==null){
                return null;
            }
            // A node with children is a group; a node with none is a leaf comparison handled by
            // setSubCondidtion.
            int lecount=le.getAllExpression().size();
            LogicExpression temple=null;
            if(lecount>0){
                sqlsb.append("(");
                for(int i=0;i<lecount;i++){
                    temple=le.getAllExpression().get(i);
                    // Parameters are appended to dataParam in the same left-to-right order as the
                    // "?" marks, which is the order the caller must bind them in. A child with an
                    // empty value gives no text and is left out with its connector.
                    StringBuffer childsb=this.setCondition(temple);
                    if(childsb==null||childsb.length()==0){
                        continue;
                    }
                    // The buffer holds only "(" until the first child lands, so the first child
                    // gets no connector. Later children are joined by their own getEl() code, not
                    // the parent's.
                    if(sqlsb.length()>1){
                        sqlsb.append(" ").append(temple.getEl().getCode()).append(" ");
                    }
                    sqlsb.append(childsb);
                }
                sqlsb.append(")");
            } else {
                if(sqlsb.length()>1){
                    sqlsb.append(" ").append(le.getEl().getCode()).append(" ");
                }
                // Leaf: the comparison text for one column and value.
                sqlsb.append(this.setSubCondidtion(le));
            }
            return sqlsb;
        }

        /**
         * Turns one leaf into "alias.column op ?" text and pushes its values to dataParam. The
         * column name may carry a leading word such as "NOT" and may be a foreign path, which is
         * resolved to a join alias.
         */
        private StringBuffer setSubCondidtion(LogicExpression le) {
            String decorateStr="";
            String tableTag= masterTable.getDBName();
            String columnTag=le.getColumnDBName();
            String tempColumnValue=le.getValue();
            StringBuffer subsql=new StringBuffer();
            // An empty value gives an empty buffer, which setCondition drops together with its
            // connector.
            if(StringUtils.isNull(tempColumnValue)){
                return subsql;
            }
            tempColumnValue=tempColumnValue.trim();
            Pattern pp = null;
            Matcher mm = null;
            // A trailing word after white space, as in "NOT name", is taken as the real column
            // name. The text in front of it is kept in decorateStr, where the value "NOT" later
            // flips the comparisons to "not like" and "<>".
            pp = Pattern.compile("(?<=\\s)\\w+\\s*$");
            mm=pp.matcher(columnTag);
            if(mm.find()){
                decorateStr=columnTag;
                columnTag=mm.group().trim();
                decorateStr=decorateStr.replace(mm.group(),"").trim();
            }
            // The column must exist in the master table by DB name, else CommonException "-50" is
            // thrown. The returned tags are the alias and the column to write.
            JSONObject foreignColumn=this.disposeForeignColumn(columnTag,tableTag,columnTag);
            tableTag=foreignColumn.getString("tableTag");
            columnTag=foreignColumn.getString("columnTag");
            // A range value in brackets becomes one or two comparisons; any other range value
            // falls to the AND/OR list further down.
            if(le.getERelation() == ERelation.range){
                // range values look like "[a TO b]" or "{a TO b}"; "[" / "]" are inclusive, "*" is open
                pp = Pattern.compile("(?<=^\\s*[\\[\\{])[^\\]\\}]+(?=[\\]\\}]\\s*$)");
                mm=pp.matcher(tempColumnValue);
                if(mm.find()){
                    String tempValue=mm.group();
                    // Splits the bracket contents on " TO " into a lower bound and an upper bound;
                    // fewer than two parts gives an empty leaf.
                    String[] values=tempValue.split("\\s+TO\\s+");
                    if(values==null||values.length<2){
                        return subsql;
                    }
                    // "[* TO *]" sets no bound and binds no value, so it becomes "alias.col is not
                    // null".
                    if("*".equals(values[0].trim()) && "*".equals(values[1].trim())){
                        if(StringUtils.isNotNull(tableTag)){
                            subsql.append(tableTag).append(".");
                        }
                        subsql.append(columnTag).append(" is not null");
                        return subsql;
                    } else if("*".equals(values[0].trim()) && !"*".equals(values[1].trim())){
                        pp = Pattern.compile("[\\]]\\s*$");
                        mm=pp.matcher(tempColumnValue);
                        if(StringUtils.isNotNull(tableTag)){
                            subsql.append(tableTag).append(".");
                        }
                        subsql.append(columnTag).append(" <");
                        // Only a closing "]" makes the upper bound inclusive; "}" leaves it
                        // strict.
                        if(mm.find()){
                            subsql.append("= ");
                        }
                        subsql.append("?");
                        dataParam.add(values[1]);
                        return subsql;
                    } else if(!"*".equals(values[0].trim()) && "*".equals(values[1].trim())){
                        pp = Pattern.compile("^\\s*[\\[]");
                        mm=pp.matcher(tempColumnValue);
                        if(StringUtils.isNotNull(tableTag)){
                            subsql.append(tableTag).append(".");
                        }
                        subsql.append(columnTag).append(" >");
                        if(mm.find()){
                            subsql.append("= ");
                        }
                        subsql.append("?");
                        dataParam.add(values[0]);
                        return subsql;
                    } else if(!"*".equals(values[0].trim()) && !"*".equals(values[1].trim())){
                        pp = Pattern.compile("^\\s*[\\[]");
                        mm=pp.matcher(tempColumnValue);
                        subsql.append(" (");
                        if(StringUtils.isNotNull(tableTag)){
                            subsql.append(tableTag).append(".");
                        }
                        subsql.append(columnTag).append(" >");
                        if(mm.find()){
                            subsql.append("= ");
                        }
                        subsql.append("?");
                        dataParam.add(values[0]);
                        pp = Pattern.compile("[\\]]\\s*$");
                        mm=pp.matcher(tempColumnValue);
                        subsql.append(" and ");
                        if(StringUtils.isNotNull(tableTag)){
                            subsql.append(tableTag).append(".");
                        }
                        subsql.append(columnTag).append(" <");
                        if(mm.find()){
                            subsql.append("= ");
                        }
                        subsql.append("?");
                        dataParam.add(values[1]);
                        subsql.append(" )");
                        return subsql;
                    }
                }
                // Reached when the value is not bracketed. The value is read as a list of terms
                // split on upper-case " AND " or " OR ".
                pp = Pattern.compile("\\s+AND\\s+");
                mm=pp.matcher(tempColumnValue);
                String[] values=null;
                String tempValue=null;
                int vlength=0;
                // One connector is used for the whole list: any " AND " makes every join AND. For
                // example "a AND b OR c" gives three terms all joined with AND.
                String logicStr="OR";
                if(mm.find()){
                    logicStr="AND";
                }
                // With more than one term the list is wrapped in parentheses so it binds as one
                // unit inside the parent's connector.
                values = tempColumnValue.split("(\\s+(AND|OR)\\s+)");
                vlength=values.length;
                if(vlength>1){
                    subsql.append("(");
                }
                for(int i=0;i<vlength;i++){
                    tempValue=values[i];
                    if(StringUtils.isNull(tempValue)){
                        continue;
                    }
                    if(i>0){
                        subsql.append(" ").append(logicStr).append(" ");
                    }
                    // A leading or trailing "*" makes the term a LIKE pattern with that "*" turned
                    // into "%". For example "abc*" binds "abc%" to "alias.col like ?", while a
                    // plain "abc" gives "alias.col = ?".
                    pp = Pattern.compile("^\\s*\\*|\\*\\s*$");
                    mm=pp.matcher(tempValue);
                    if(mm.find()){
                        tempValue=tempValue.replaceAll("^\\s*\\*|\\*\\s*$","%");
                        if(StringUtils.isNotNull(tableTag)){
                            subsql.append(tableTag).append(".");
                        }
                        subsql.append(columnTag);
                        // decorateStr equal to "NOT" in any case turns LIKE into NOT LIKE and "="
                        // into "<>"; any other leading word is ignored.
                        if(StringUtils.isNotNull(decorateStr)&&"NOT".equalsIgnoreCase(decorateStr)){
                            subsql.append(" not");
                        }
                        subsql.append(" like ?");
                        dataParam.add(tempValue);
                    } else {
                        if(StringUtils.isNotNull(tableTag)){
                            subsql.append(tableTag).append(".");
                        }
                        subsql.append(columnTag);
                        if(StringUtils.isNotNull(decorateStr)&&"NOT".equalsIgnoreCase(decorateStr)){
                            subsql.append(" <> ?");
                        }else{
                            subsql.append(" = ?");
                        }
                        dataParam.add(tempValue);
                    }
                }
                if(vlength>1){
                    subsql.append(")");
                }
            } else {
                // Any other relation writes its getCode() text as it stands between the column and
                // "?", with the trimmed value as the single bound value.
                if(StringUtils.isNotNull(tableTag)){
                    subsql.append(tableTag).append(".");
                }
                subsql.append(columnTag).append(le.getERelation().getCode()).append("?");
                dataParam.add(tempColumnValue);
            }

            return subsql;
        }

        /**
         * Rebuilds the select list from scratch on every call. An empty or null list leaves it
         * empty, and the PK is not added then either.
         */
        private void setSearchColumns(List<Column> columns) {
            columnSb=new StringBuffer();

            if(columns==null||columns.size()<=0){
                return ;
            }

            // The master PK always comes first, so result column 0 is the row key and the PK is
            // never listed twice.
            columnSb.append(masterTable.getDBName()).append(".")
                    .append(masterTable.getPK().getDb_name());
            int clength=columns.size();

            Column c = null;

            String columnTag=null;
            String tableTag=null;


            for(int i=0;i<clength;i++){
                c=columns.get(i);
                // Skips null entries and the column whose id matches the PK, because the PK is
                // already written. Columns of type ignore are skipped as well.
                if(c==null||c.getId() == masterTable.getPK().getId()){
                    continue;
                }
                if(c.getVoluationType()==EVoluationType.ignore){
                    continue;
                }
                tableTag= masterTable.getDBName();
                // Path columns register their joins here. The columnTag passed in is replaced
                // inside the call, so its stale value from the previous loop step is never used.
                JSONObject foreignColumn=this.disposeForeignColumn(c,tableTag,columnTag);
                tableTag=foreignColumn.getString("tableTag");
                columnTag=foreignColumn.getString("columnTag");

                columnSb.append(",");
                if(StringUtils.isNotNull(tableTag)){
                    columnSb.append(tableTag).append(".");
                }
                columnSb.append(columnTag);
            }


        }

        private void setLe(LogicExpression le) {
            this.le=le;
            conditionSb = setCondition(le);
        }



        /**
         * Resolves a DB column name of the master table. A name that isn't found throws
         * CommonException "-50" before any join is added.
         */
        private JSONObject disposeForeignColumn(String columnDBName,String tableTag,String columnTag){
            Column tempColumn=masterTable.getColumnByDBName(columnDBName);
            if(tempColumn==null)
            {
                log.error("column:"+columnTag+" not in table:"+ masterTable.getDBName());
                throw new CommonException("-50","字段不能为空");
            }
            log.debug("-----disposeForeignColumn:"+columnDBName+","+tableTag+","+columnTag);
            return this.disposeForeignColumn(tempColumn,tableTag,columnTag);
        }

        /**
         * Returns a JSON object with "tableTag" (alias) and "columnTag" (column or expression). A
         * name without ";" resolves to the master alias and the column's own name; a name with ";"
         * is followed hop by hop through foreign keys.
         */
        private JSONObject disposeForeignColumn(Column c,String tableTag,String columnTag){
            Column tempColumn=c;
            Function tempTable = masterTable;
            tableTag= masterTable.getDBName();
            columnTag =c.getDb_name();
            log.debug("-------disposeForeignColumn:"+tableTag+","+columnTag);
            // For example "dept_id;name" follows dept_id to its foreign table, joins it as t0 and
            // yields tableTag "t0", columnTag "name".
            if(c.getDb_name().indexOf(";")>-1){
                String virtualName=null;
                // Every part but the last is a foreign-key column in the table reached so far; the
                // last part is the column to read.
                String[] columnsarray = c.getDb_name().split("\\.|;");
                int index=-1;
                int clength = columnsarray.length;
                for (int i = 0; i < clength-1; i++) {
                    columnTag = columnsarray[i];
                    tempColumn =tempTable.getColumnByDBName(columnTag.trim());
                    if(tempColumn==null){
                        log.error("foreign column:"+columnTag+" is not in table:"+tempTable.getDBName());
                        throw new CommonException("-50","字段："+columnTag+" 维护有误");
                    }
                    tempTable=tempColumn.getForeign_table();
                    if(tempTable==null){
                        log.error("column:"+columnTag+" foreign table is null");
                        throw new CommonException("-70","字段："+tempColumn.getShow_name()+"未维护外键关联表");
                    }
                    // virtualName is the dotted path of hops so far, e.g. "dept_id" then
                    // "dept_id.org_id". Using the whole prefix as the key gives the same hop
                    // reached from different starts different aliases.
                    if(StringUtils.isNull(virtualName)){
                        virtualName=tempColumn.getDb_name();
                    }else {
                        virtualName += "." + tempColumn.getDb_name();
                    }
                    String previousTag=tableTag;
                    // A path seen before reuses its alias and adds no join, so "dept_id;name" and
                    // "dept_id;code" both use t0 and one join.
                    index=foreignColuns.indexOf(virtualName);
                    if(index>-1){
                        tableTag= "t"+index;
                    }else {
                        tableTag= "t"+foreignColuns.size();
                        this.foreignColuns.add(virtualName);
                        if(tempTable.getPK()==null){
                            log.error("table:"+tempTable.getDBName()+" not pk column");
                            throw new CommonException("-70","表："+tempTable.getShowName()+" 未维护主键");
                        }
                        // The join condition uses the previous hop's tag on the left side: the master
                        // table's for the first hop, the alias of the hop before for later ones.
                        foreignTableSb.append(" left join ").append(tempTable.getRealFunctionName()).append(" ").append(tableTag);
                        foreignTableSb.append(" on ").append(previousTag).append(".").append(tempColumn.getDb_name())
                                .append("=").append(tableTag).append(".").append(tempTable.getPK().getDb_name());
                    }
                }
                // The final part must exist in the last foreign table reached, else
                // CommonException "-50" is thrown.
                columnTag = columnsarray[clength-1];
                tempColumn =tempTable.getColumnByDBName(columnTag.trim());
                if(tempColumn==null){
                    log.error("foreign column:"+columnTag+" is not in table:"+tempTable.getDBName());
                    throw new CommonException("-50","字段："+columnTag+" 维护有误");
                }
                // A final column of type ignore is treated as an expression. Each "(table." in its
                // name has the table rewritten to the alias, e.g. "count(dept.id)" becomes
                // "count(t0.id)". tableTag is emptied so callers write no prefix.
                if(tempColumn!=null&&tempColumn.getVoluationType()==EVoluationType.ignore){
                    columnTag = columnTag.replaceAll("(?<=\\()" + tempTable.getDBName() + "(?=\\.)", tableTag);
                    tableTag="";
                }
            }
            JSONObject result=new JSONObject();
            result.put("tableTag",tableTag);
            result.put("columnTag",columnTag);
            return result;
        }

        /**
         * Each entry needs "column" (a master DB name, a path is allowed) and may carry "is_asc".
         * Unknown columns throw from disposeForeignColumn. For example
         * [{"column":"name","is_asc":"Y"},{"column":"age"}] gives " order by m.name asc,m.age
         * desc".
         */
        private void setOrderBy(JSONArray orderby){
            orderBySb=new StringBuffer();
            if(orderby==null||orderby.size()<=0){
                return ;
            }
            orderBySb.append(" order by ");
            int oblength=orderby.size();
            String columnDBName="";
            boolean isAsc=false;
            JSONObject orderByInfo = null;

            String tableTag=null;
            String columnTag=null;

            for(int i=0;i<oblength;i++){
                orderByInfo = orderby.getJSONObject(i);
                columnDBName = orderByInfo.getString("column");

                JSONObject foreignColumn=this.disposeForeignColumn(columnDBName,tableTag,columnTag);
                if(foreignColumn.containsKey("tableTag")){
                    tableTag=foreignColumn.getString("tableTag");
                }
                if(foreignColumn.containsKey("columnTag")){
                    columnTag=foreignColumn.getString("columnTag");
                }
                log.debug("----setOrderBy:"+tableTag+","+columnTag);
                // Only "Y" in any case means ascending; a missing or other value sorts descending.
                isAsc="Y".equalsIgnoreCase(orderByInfo.getString("is_asc"));
                if(i>0){
                    orderBySb.append(",");
                }
                if(StringUtils.isNotNull(tableTag)){
                    orderBySb.append(tableTag).append(".");
                }
                orderBySb.append(columnTag);

                if(isAsc){
                    orderBySb.append(" asc");
                } else {
                    orderBySb.append(" desc");
                }
            }
            log.debug("------order by :"+orderBySb.toString());

        }

        /**
         * A negative begin becomes 0 and a count of 0 or less becomes 10, so setPage(-5,0) gives
         * "limit 0,10". After any call the count is at least 1, so a LIMIT is always written.
         */
        private void setPage(int beginIndex,int endIndex){
            if(beginIndex<0){
                beginIndex=0;
            }
            this.dataBegin=beginIndex;
            if(endIndex<=0){
                endIndex=10;
            }
            this.dataNum=endIndex;
        }

        /**
         * The count query uses the same WHERE text and the joins registered so far, so the
         * condition may refer to foreign path columns too.
         */
        private String getCountSql(){
            StringBuffer countSql=new StringBuffer("select count(1) from ").append(masterTable.getRealFunctionName());
            countSql.append(" ").append(masterTable.getDBName());
            if(foreignTableSb!=null&& foreignTableSb.length()>0){
                countSql.append(" ").append(foreignTableSb);
            }
            if(conditionSb!=null && conditionSb.length()>0){
                countSql.append(" where ").append(conditionSb);
            }

            return countSql.toString();
        }

        /**
         * Order of clauses: select list, master table under its alias, joins, where, order by,
         * limit. The master alias must match the prefix that the column and condition text use.
         */
        private String getQuerySql(){
            StringBuffer querySql=new StringBuffer();
            querySql.append("select ").append(this.columnSb);
            querySql.append(" from ").append(masterTable.getRealFunctionName()).append(" ").append(masterTable.getDBName());
            if(foreignTableSb!=null&& foreignTableSb.length()>0){
                querySql.append(" ").append(foreignTableSb);
            }
            if(conditionSb!=null && conditionSb.length()>0){
                querySql.append(" where ").append(this.conditionSb);
            }
            if(orderBySb!=null&&orderBySb.length()>0){
                querySql.append(" ").append(orderBySb);
            }
            // Without a setPage call both values are 0 and no LIMIT is written.
            if(dataBegin>0||dataNum>0){
                querySql.append(" limit ").append(dataBegin)
                        .append(",").append(dataNum);
            }

            return querySql.toString();
        }
    }

    /**
     * Rebuilds the select list first, which may add joins, then builds the text.
     */
    @Override
    public String getQuerySql(List<Column> c) {
        this.setSearchColumns(c);
        return qu.getQuerySql();
    }


    /**
     * Includes only the joins registered before this call; joins from the select list appear only
     * once getQuerySql has run.
     */
    @Override
    public String getCountSql() {
        return qu.getCountSql();
    }




    /**
     * Builds a single-row INSERT from "master_object" and fills insertParam in the order of its
     * "?" marks.
     */
    private class CreateUtil {

        /**
         * Created once per instance; each getSql call appends to it and nothing clears it.
         */
        private List<Object> insertParam = new ArrayList<Object>();

        /**
         * Throws CommonException "-80" when the request, its "master_object" or the column list is
         * empty, and "-50" for a null column.
         */
        private String getSql(JSONObject dataParam, List<Column> userColumns) {
            if(dataParam==null||dataParam.isEmpty()){
                log.error("create param is null");
                throw new CommonException("-80","请维护需要创建的数据");
            }
            JSONObject createData=dataParam.getJSONObject("master_object");
            if(createData==null||createData.isEmpty()){
                log.error("master_object is null param:"+dataParam);
                throw new CommonException("-80","请维护需要创建的数据");
            }

            if(userColumns==null||userColumns.size()<=0){
                log.error("create columns is null param:"+dataParam);
                throw new CommonException("-80","请维护需要创建的字段");
            }
            StringBuffer createSql=new StringBuffer();
            StringBuffer valueSql=new StringBuffer();
            Object objValue=null;
            String tempValue=null;
            int clength=userColumns.size();
            Column tempColumn=null;
            for(int i=0;i<clength;i++){
                tempValue="?";
                tempColumn=userColumns.get(i);
                if(tempColumn==null){
                    log.error("create user columns is null");
                    throw new CommonException("-50","要创建数据的字段不能为空");
                }
                // A nullable column with no default that is absent under both lower- and
                // upper-case keys is left out. A nullable createdatetime column without a default
                // that is absent is also skipped here, so it gets no now().
                if(!createData.containsKey(tempColumn.getDb_name().toLowerCase())
                        &&!createData.containsKey(tempColumn.getDb_name().toUpperCase())
                        &&StringUtils.isNull(tempColumn.getDefaultValue())
                        &&tempColumn.isNullable()){
                    continue;
                }
                // PK and ignore columns never appear in the INSERT.
                if(tempColumn.getVoluationType()==EVoluationType.pk){
                    continue;
                }
                if(tempColumn.getVoluationType()==EVoluationType.ignore){
                    //忽略
                    continue;
                }
                // The lower-case key is tried first; the upper-case key is used only when the
                // first gives no value.
                objValue= createData.get(tempColumn.getDb_name().toLowerCase());
                if(StringUtils.isNull(objValue)){
                    objValue= createData.get(tempColumn.getDb_name().toUpperCase());
                }
                // Timestamp columns get the SQL text now() in place of a placeholder, so nothing
                // is bound for them.
                if(tempColumn.getVoluationType()==EVoluationType.createdatetime
                        ||tempColumn.getVoluationType()==EVoluationType.operatedatetime){
                    tempValue="now()";
                    objValue=tempValue;
                } else if(tempColumn.getVoluationType()==EVoluationType.creater
                        ||tempColumn.getVoluationType()==EVoluationType.operater){
                    // Creator and operator columns take "user_id" from the top-level request, not
                    // from "master_object".
                    objValue=dataParam.getString("user_id");
                } else if(StringUtils.isNull(objValue)){
                    objValue=tempColumn.getDefaultValue();
                }
                // A non-nullable column still without a value after the default step throws "-80"
                // with the column's display name.
                if(!tempColumn.isNullable()&&StringUtils.isNull(objValue)){
                    log.error("column:"+ masterTable.getDBName()+"."+tempColumn.getDb_name()
                            +" set is not null but value is null");
                    throw new CommonException("-80","请维护："+tempColumn.getShow_name());
                }
                if(createSql.length()>0){
                    createSql.append(",");
                }
                if(valueSql.length()>0){
                    valueSql.append(",");
                }
                // A null value makes tempValue null, and appending a null String writes the text
                // "null", so the SQL holds a literal NULL and nothing is bound.
                if(StringUtils.isNull(objValue)){
                    tempValue=null;
                }
                createSql.append(tempColumn.getDb_name());
                if("?".equals(tempValue)){
                    this.insertParam.add(objValue);
                }
                valueSql.append(tempValue);
            }

            // For example name="a" plus a created_at timestamp gives "insert into
            // T(name,created_at) values(?,now())" with params ["a"].
            StringBuffer insertSql= new StringBuffer("insert into ");
            insertSql.append(masterTable.getRealFunctionName()).append("(");
            insertSql.append(createSql).append(") values(");
            insertSql.append(valueSql).append(")");
            return insertSql.toString();
        }
    }

    /**
     * The bound values are read afterwards through getCreateDataParam.
     */
    @Override
    public String getCreateSql(JSONObject dataParam, List<Column> userColumns) {
        return cu.getSql(dataParam,userColumns);
    }


    @Override
    public Object[] getCreateDataParam() {
        return cu.insertParam.toArray(new Object[cu.insertParam.size()]);
    }



    /**
     * Builds an UPDATE by primary key from "master_object" and fills modifyParam in the order of
     * its "?" marks.
     */
    private class UpdateUtil{

        private List<Object> modifyParam = new ArrayList<Object>();

        /**
         * Same input checks and error codes as the INSERT builder.
         */
        private String getSql(JSONObject dataParam, List<Column> userColumns) {
            if(dataParam==null||dataParam.isEmpty()){
                log.error("create param is null");
                throw new CommonException("-80","请维护需要修改的数据");
            }
            JSONObject modifyData=dataParam.getJSONObject("master_object");
            if(modifyData==null||modifyData.isEmpty()){
                log.error("master_object is null param:"+dataParam);
                throw new CommonException("-80","请维护需要修改的数据");
            }

            if(userColumns==null||userColumns.size()<=0){
                log.error("create columns is null param:"+dataParam);
                throw new CommonException("-80","请维护需要修改的字段");
            }
            StringBuffer modifySql=new StringBuffer();
            Object objValue=null;
            String tempValue=null;
            int clength=userColumns.size();
            Column tempColumn=null;
            for(int i=0;i<clength;i++){
                tempValue="?";
                tempColumn=userColumns.get(i);
                if(tempColumn==null){
                    log.error("create user columns is null");
                    throw new CommonException("-50","要修改数据的字段不能为空");
                }
                // Only columns whose key is present in "master_object" are written; an absent key
                // leaves the column unchanged.
                if(!modifyData.containsKey(tempColumn.getDb_name().toUpperCase())
                        &&!modifyData.containsKey(tempColumn.getDb_name().toLowerCase())){
                    continue;
                }
                // The PK, ignore, creater, createdatetime and no types are never changed by an
                // update.
                if(tempColumn.getVoluationType()==EVoluationType.pk){
                    //主键不能修改
                    continue;
                }
                if(tempColumn.getVoluationType()==EVoluationType.ignore){
                    //忽略
                    continue;
                } else if(tempColumn.getVoluationType()==EVoluationType.creater){
                    //忽略
                    continue;
                }else if(tempColumn.getVoluationType()==EVoluationType.createdatetime){
                    //忽略
                    continue;
                }else if(tempColumn.getVoluationType()==EVoluationType.no){
                    //不处理
                    continue;
                }
                // Here the upper-case key is tried first, the reverse of the INSERT lookup.
                objValue= modifyData.get(tempColumn.getDb_name().toUpperCase());
                if(StringUtils.isNull(objValue)){
                    objValue= modifyData.get(tempColumn.getDb_name().toLowerCase());
                }
                if(tempColumn.getVoluationType()==EVoluationType.createdatetime
                        ||tempColumn.getVoluationType()==EVoluationType.operatedatetime){
                    // A present operatedatetime key is replaced by now(), so the value sent for it
                    // does not matter.
                    tempValue="now()";
                    objValue=tempValue;
                } else if(tempColumn.getVoluationType()==EVoluationType.creater
                        ||tempColumn.getVoluationType()==EVoluationType.operater){
                    objValue=dataParam.getString("user_id");
                } else if(StringUtils.isNull(objValue)){
                    objValue=tempColumn.getDefaultValue();
                }
                if(!tempColumn.isNullable()&&StringUtils.isNull(objValue)){
                    log.error("column:"+ masterTable.getDBName()+"."+tempColumn.getDb_name()
                            +" set is not null but value is null");
                    throw new CommonException("-80","请维护："+tempColumn.getShow_name());
                }
                if(modifySql.length()>0){
                    modifySql.append(",");
                }
                // An explicitly null value on a nullable column writes "col=null" and binds
                // nothing.
                if(StringUtils.isNull(objValue)){
                    tempValue=null;
                }
                modifySql.append(tempColumn.getDb_name()).append("=").append(tempValue);
                if("?".equals(tempValue)){
                    this.modifyParam.add(objValue);
                }
            }
            // Throws when no column was written, so no UPDATE with an empty SET is produced.
            if(modifySql.length()<=0){
                log.error("modify columns is null param:"+dataParam);
                throw new CommonException("-80","请维护需要修改的字段");
            }
            // fastjson getLongValue yields 0 for a missing key, so the upper-case key is tried
            // when the lower-case one gives 0 or less.
            long id =modifyData.getLongValue(masterTable.getPK().getDb_name().toLowerCase());
            if(id<=0){
                id=modifyData.getLongValue(masterTable.getPK().getDb_name().toUpperCase());
            }
            StringBuffer updateSql= new StringBuffer("update ");
            updateSql.append(masterTable.getRealFunctionName()).append(" set ");
            updateSql.append(modifySql).append(" where ");
            updateSql.append(masterTable.getPK().getDb_name()).append("=?");
            // The id is pushed last to match the trailing "where pk=?". For example
            // {"id":5,"name":"b"} gives "update T set name=? where id=?" with params ["b",5].
            modifyParam.add(id);
            return updateSql.toString();
        }
    }

    @Override
    public String getUpdateSql(JSONObject dataParam, List<Column> userColumns) {
        return uu.getSql(dataParam,userColumns);
    }

    /**
     * Read after getUpdateSql; the values include the trailing PK.
     */
    @Override
    public Object[] getUpdateDataParam() {
        return uu.modifyParam.toArray(new Object[uu.modifyParam.size()]);
    }

    @Override
    public String getDeleteSql(JSONObject dataParam) {
        return null;
    }
}
