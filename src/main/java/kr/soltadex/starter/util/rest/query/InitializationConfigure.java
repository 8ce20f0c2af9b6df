package kr.soltadex.starter.util.rest.query;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * <pre>
 *     提供初始化全表和全字段缓存的方法
 * </pre>
 */
public class InitializationConfigure {
    /**
     * <pre>
     *     初始加载全表缓存
     * </pre>
     */
    public static void initializationAllTable() {


    }

    /**
     * <pre>
     *     通过表ID初始化该表的缓存
     * </pre>
     * @param tableId
     */
    public static JSONObject initializationTable(long tableId) {
        // Returns a new empty object on every call; nothing is read or cached here.
        JSONObject tablejo=new JSONObject();
        return tablejo;
    }

    /**
     * <pre>
     *     通过表名初始化该表的缓存
     * </pre>
     * @param tableDBName
     */
    public static JSONObject initializationTable(String tableDBName) {
        JSONObject tablejo=new JSONObject();
        return tablejo;
    }

    /**
     * <pre>
     *     初始加载全字段缓存
     * </pre>
     */
    public static void initializationAllColumn() {

    }

    /**
     * <pre>
     *     通过字段ID初始化该字段缓存
     * </pre>
     * @param columnId
     */
    public static JSONObject initializationColumn(long columnId) {
        // Returns a new empty object on every call; nothing is read or cached here.
        JSONObject columnjo=new JSONObject();
        return columnjo;
    }

    /**
     * <pre>
     *     通过字段名初始化该字段缓存
     * </pre>
     * @param columnDBName
     */
    public static JSONObject initializationColumn(String columnDBName) {
        JSONObject columnjo=new JSONObject();
        return columnjo;
    }

    /**
     * <pre>
     *     通过表ID初始化该表的全字段缓存
     * </pre>
     * @param tableId
     */
    public static JSONArray initializationTableColumn(long tableId) {
        // Returns a new empty array on every call; no columns are loaded.
        JSONArray columnja=new JSONArray();
        return columnja;
    }

    /**
     * <pre>
     *     通过表名初始化该表的全字段缓存
     * </pre>
     * @param tableDBName
     */
    public static JSONArray initializationTableColumn(String tableDBName) {
        JSONArray columnja=new JSONArray();
        return columnja;
    }
}
