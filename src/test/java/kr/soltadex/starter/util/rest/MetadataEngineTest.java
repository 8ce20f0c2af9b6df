/*
 * Drives the metadata engine through its services against the database. Each test starts from the
 * rows that rows() reinserts (two brands, seven goods) and from the GoodsTrigger's emptied call
 * list. Queries go through Query with a JSON parameter naming user_id, function, fields,
 * condition, ordering and paging. Results are read as JSON pages with list, data_count and
 * page_count. Create, modify and delete run through ObjectCreate, ObjectModifyUtil and
 * ObjectDelete, and are checked by reading the tables back over the primary JdbcClient and by
 * counting trigger calls. Refusals are expected as CommonException carrying a code or message.
 */
package kr.soltadex.starter.util.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.whale.cloud.demo.GoodsTrigger;
import com.whale.cloud.demo.TestApplication;

import java.util.Arrays;

import kr.soltadex.common.exception.CommonException;
import kr.soltadex.starter.model.DataRequest;
import kr.soltadex.starter.model.DataResponse;
import kr.soltadex.starter.model.RequestChecker;
import kr.soltadex.starter.model.Status;
import kr.soltadex.starter.util.jdbc.JdbcClient;
import kr.soltadex.starter.util.rest.condition.ETableAuthority;
import kr.soltadex.starter.util.rest.query.GetSysConfigure;
import kr.soltadex.starter.util.rest.query.ObjectCreate;
import kr.soltadex.starter.util.rest.query.ObjectDelete;
import kr.soltadex.starter.util.rest.query.ObjectModifyUtil;
import kr.soltadex.starter.util.rest.query.Query;
import kr.soltadex.starter.util.rest.condition.EColumnAuthority;
import kr.soltadex.starter.util.rest.schema.FunctionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;

/**
 * The metadata engine on the t_goods metadata of test-data.sql: user 1 has every right, user 2 may
 * only query the id and name columns.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = TestApplication.class)
public class MetadataEngineTest {

    @Autowired
    Query query;

    @Autowired
    ObjectDelete objectDelete;

    @Autowired
    ObjectModifyUtil objectModifyUtil;

    @Autowired
    FunctionManager functionManager;

    @Autowired
    GetSysConfigure getSysConfigure;

    /**
     * Records its calls in a list that outlives a single test, which is why rows() clears it.
     */
    @Autowired
    GoodsTrigger trigger;

    /**
     * Raw SQL access used to seed and inspect the tables, outside the engine.
     */
    @Autowired
    @Qualifier("primaryJdbcClient")
    JdbcClient jdbc;

    @Before
    public void rows() {
        // Items go first, then goods, then brands, so no row is left referring to a removed
        // parent.
        jdbc.update("delete from t_goods_item");
        jdbc.update("delete from t_goods");
        jdbc.update("delete from t_brand");
        // Brand 1 is Zeta and brand 2 is Alpha, so sorting by brand name puts brand 2 first.
        jdbc.update("insert into t_brand (id, brand_name) values (1, 'Zeta'), (2, 'Alpha')");
        for (int i = 1; i <= 7; i++) {
            // Goods i gets id i, qty i and code Ai. Even i gets name xabcx+i and brand 1 (i % 2 +
            // 1 = 1); odd i gets plain+i and brand 2. For example, i=4 gives xabcx4, A4, qty 4,
            // Zeta, and i=5 gives plain5, A5, qty 5, Alpha.
            jdbc.update("insert into t_goods (id, name, code, qty, t_brand_id) values (?, ?, ?, ?, ?)",
                    i, (i % 2 == 0 ? "xabcx" : "plain") + i, "A" + i, i, i % 2 + 1);
        }
        trigger.calls.clear();
    }

    private JSONObject param(String json) {
        return JSONObject.parseObject(json);
    }

    /**
     * User 1 reads id, name and qty sorted by id ascending, so ids() strings come out in id order;
     * page_num counts from 0, as pagingEdges shows.
     */
    private JSONObject list(String condition, int pageNum, int pageSize) {
        JSONObject p = param("{user_id:1,function:'t_goods',field:'id,name,qty',order_by:[{column:'id',is_asc:'Y'}]}");
        p.put("condition", condition);
        p.put("page_num", pageNum);
        p.put("page_size", pageSize);
        return query.queryArray(p);
    }

    /**
     * Joins the ids with no separator, which stays readable only because seeded ids are single
     * digits; a page holding ids 2 and 4 gives "24".
     */
    private String ids(JSONObject page) {
        StringBuilder sb = new StringBuilder();
        for (Object row : page.getJSONArray("list")) {
            sb.append(((JSONObject) row).getLongValue("id"));
        }
        return sb.toString();
    }

    @Test
    public void queryArrayPagesAFilteredList() {
        // "Contains abc" keeps ids 2, 4 and 6, and qty 1..5 keeps 2 and 4. Code A1 would add id 1,
        // but its name is plain1, so 2 and 4 remain.
        JSONObject page = list("name:*abc* and (qty:[1 TO 5] or code:A1)", 0, 10);
        assertEquals(2, page.getIntValue("data_count"));
        assertEquals("24", ids(page));
        assertEquals("xabcx2", page.getJSONArray("list").getJSONObject(0).getString("name"));
    }

    @Test
    public void conditionRules() {
        assertEquals("1357", ids(list("name:plain*", 0, 10)));
        // Square brackets include the bound, braces exclude it, and * leaves that side open. So [*
        // TO 2] gives 1, 2, while {* TO 2} gives only 1, and {5 TO *] gives 6, 7.
        assertEquals("12", ids(list("qty:[* TO 2]", 0, 10)));
        assertEquals("1", ids(list("qty:{* TO 2}", 0, 10)));
        assertEquals("67", ids(list("qty:{5 TO *]", 0, 10)));
        assertEquals("234", ids(list("qty:[2 TO 4]", 0, 10)));
        assertEquals("1234567", ids(list("qty:[* TO *]", 0, 10)));
        assertEquals("16", ids(list("code:A1 or code:A6", 0, 10)));
        assertEquals("2", ids(list("(qty:[1 TO 3] and name:*abc*) and code:A2", 0, 10)));
        assertEquals("1357", ids(list("NOT name:*abc*", 0, 10)));
        assertEquals("134567", ids(list("NOT code:A2", 0, 10)));
        // A field with nothing after the colon is expected not to narrow the result, so only
        // code:A1 applies.
        assertEquals("1", ids(list("code:A1 and name:", 0, 10)));
        // A semicolon path filters through the foreign key: Alpha is brand 2, held by the odd ids
        // 1, 3, 5 and 7.
        JSONObject alpha = list("t_brand_id;brand_name:Alpha", 0, 10);
        assertEquals(4, alpha.getIntValue("data_count"));
        assertEquals("1357", ids(alpha));
    }

    @Test
    public void pagingEdges() {
        // Seven rows at three per page give page_count 3; zero-based page 2 holds only row 7.
        JSONObject last = list(null, 2, 3);
        assertEquals(7, last.getIntValue("data_count"));
        assertEquals(3, last.getIntValue("page_count"));
        assertEquals("7", ids(last));
        // Page 3 lies past the end: the counts are still reported and the list is empty rather
        // than an error.
        JSONObject past = list(null, 3, 3);
        assertEquals(7, past.getIntValue("data_count"));
        assertEquals(3, past.getIntValue("page_count"));
        assertTrue(past.getJSONArray("list").isEmpty());
    }

    @Test
    public void joinsThroughForeignColumnPaths() {
        // Ordered by brand name ascending, then id descending, Alpha's goods come first as 7, 5,
        // 3, 1, and page_size 2 keeps 7 and 5. The joined column is returned under its last path
        // segment, brand_name.
        JSONObject p = param("{user_id:1,function:'t_goods',field:'id,t_brand_id;brand_name',page_size:2,"
                + "order_by:[{column:'t_brand_id;brand_name',is_asc:'Y'},{column:'id',is_asc:'N'}]}");
        JSONArray rows = query.queryArray(p).getJSONArray("list");
        assertEquals("Alpha", rows.getJSONObject(0).getString("brand_name"));
        assertEquals(7, rows.getJSONObject(0).getLongValue("id"));
        assertEquals(5, rows.getJSONObject(1).getLongValue("id"));
        jdbc.update("insert into t_goods_item (id, t_goods_id, sku) values (1, 2, 'S')");
        // Two hops: item 1 points at goods 2, whose brand 1 is Zeta.
        JSONObject item = query.queryArray(param("{user_id:1,function:'t_goods_item',field:'id,t_goods_id;t_brand_id;brand_name'}"))
                .getJSONArray("list").getJSONObject(0);
        assertEquals("Zeta", item.getString("brand_name"));
    }

    @Test
    public void columnsAreLimitedToTheUsersRights() {
        // User 2 asking for qty gets the row without it rather than an error.
        JSONObject row = query.queryArray(param("{user_id:2,function:'t_goods',field:'id,name,qty'}")).getJSONArray("list").getJSONObject(0);
        assertTrue(row.containsKey("name"));
        assertFalse(row.containsKey("qty"));
        // With no field list, user 2 still gets only its permitted columns.
        row = query.queryArray(param("{user_id:2,function:'t_goods'}")).getJSONArray("list").getJSONObject(0);
        assertFalse(row.containsKey("qty"));
        row = query.queryObject(param("{user_id:2,function:'t_goods',condition:'code:A3'}"));
        assertEquals("plain3", row.getString("name"));
        assertFalse(row.containsKey("qty"));
    }

    @Test
    public void queryObjectAndUserColumns() {
        JSONObject row = query.queryObject(param("{user_id:1,function:'t_goods',field:'id,name,code',condition:'code:A3',authcode:'3'}"));
        assertEquals("plain3", row.getString("name"));
        // With "0", user 2 is expected to get two columns, matching its two permitted ones, id and
        // name.
        assertEquals(2, query.queryUserColumns("t_goods", 2, "0").size());
        assertEquals(0, query.queryUserColumns("2", 2, "1").size());
        assertEquals(2, query.getUserSearchColumns("t_goods", 1).size());
        try {
            // Passing "9" as the last argument is expected to raise CommonException with code -60
            // rather than return an empty list.
            query.queryUserColumns("t_goods", 1, "9");
            fail();
        } catch (CommonException e) {
            assertEquals("-60", e.getCode());
        }
    }

    @Test
    public void createWithItemsRunsTriggers() {
        JSONObject p = param("{user_id:1,function:'t_goods',master_object:{id:999,name:'new',qty:3},items:[{foreign_object_name:'t_goods_item',"
                + "foreign_field:'t_goods_id',add_list:[{master_object:{sku:'S1',qty:1}},{master_object:{sku:'S2',qty:2}}]}]}");
        // The id 999 in the request is expected to be ignored in favour of a generated one.
        long id = new ObjectCreate().create(p);
        assertTrue(id != 999);
        JSONObject row = jdbc.getJSONObject("select * from t_goods where id=?", id);
        assertEquals("new", row.getString("name"));
        // remark was not sent yet reads none. createid is the calling user, 1, and createdate is
        // filled in.
        assertEquals("none", row.getString("remark"));
        assertEquals(1, row.getLongValue("createid"));
        assertTrue(row.get("createdate") != null);
        // Both add_list rows are inserted with t_goods_id set to the new master id.
        assertEquals(2, jdbc.getCount("select count(1) from t_goods_item where t_goods_id=?", id));
        assertEquals(Arrays.asList("t_goods:t_goods", "t_goods:t_goods"), trigger.calls);
    }

    @Test
    public void createRejectsMissingRequiredFieldAndMissingRights() {
        try {
            new ObjectCreate().create(param("{user_id:1,function:'t_goods',master_object:{qty:3}}"));
            fail();
        } catch (CommonException e) {
            // The required Name column is reported by its label when it is missing.
            assertEquals("请维护：Name", e.getMessage());
        }
        try {
            new ObjectCreate().create(param("{user_id:2,function:'t_goods',master_object:{name:'x'}}"));
            fail();
        } catch (CommonException e) {
            // User 2 holds no create right on t_goods, so the create is refused.
            assertEquals("用户权限不足", e.getMessage());
        }
    }

    @Test
    public void modifyUpdatesMasterAddsAndModifiesItems() {
        jdbc.update("insert into t_goods_item (id, t_goods_id, sku, qty) values (100, 3, 'OLD', 1)");
        // createid, modifyid and modifydate in the request are expected to be overridden: createid
        // stays unset (read as 0), modifyid becomes user 1 and modifydate a real date.
        JSONObject p = param("{user_id:1,function:'t_goods',master_object:{id:3,name:'renamed',createid:77,modifyid:8,modifydate:'x'},"
                + "items:[{foreign_object_name:'t_goods_item',foreign_field:'t_goods_id',"
                + "add_list:[{master_object:{sku:'NEW',qty:2}}],modify_list:[{master_object:{id:100,sku:'CHANGED'}}]}]}");
        // Beyond the master update, one item is added and item 100 is modified by its id; execute
        // is expected to return 1 here.
        assertEquals(1, objectModifyUtil.execute(p, EColumnAuthority.modify));
        JSONObject row = jdbc.getJSONObject("select * from t_goods where id=3");
        assertEquals("renamed", row.getString("name"));
        assertEquals(0, row.getLongValue("createid"));
        assertEquals(1, row.getLongValue("modifyid"));
        assertTrue(row.get("modifydate") != null);
        assertEquals("CHANGED", jdbc.getJSONObject("select sku from t_goods_item where id=100").getString("sku"));
        assertEquals(1, jdbc.getCount("select count(1) from t_goods_item where t_goods_id=3 and sku='NEW'"));
        // Two trigger calls are expected for this one modify.
        assertEquals(2, trigger.calls.size());
        // An added item may omit qty; it is still inserted for master 3.
        objectModifyUtil.execute(param("{user_id:1,function:'t_goods',master_object:{id:3,name:'again'},"
                + "items:[{foreign_object_name:'t_goods_item',foreign_field:'t_goods_id',add_list:[{master_object:{sku:'ONLY'}}]}]}"), EColumnAuthority.modify);
        assertEquals(1, jdbc.getCount("select count(1) from t_goods_item where t_goods_id=3 and sku='ONLY'"));
    }

    @Test
    public void unknownFunctionIsRejected() {
        try {
            // t_magazine has no metadata, so the function name is refused.
            query.queryArray(param("{user_id:1,function:'t_magazine'}"));
            fail();
        } catch (CommonException e) {
            assertEquals("业务参数错误", e.getMessage());
        }
    }

    @Test
    public void modifyWithoutPrimaryKeyFails() {
        try {
            // Without id in master_object, modify has no row to target and fails with code -80.
            objectModifyUtil.execute(param("{user_id:1,function:'t_goods',master_object:{name:'x'}}"), EColumnAuthority.modify);
            fail();
        } catch (CommonException e) {
            assertEquals("-80", e.getCode());
        }
    }

    @Test
    public void deleteByIdsCountsAndRunsTrigger() {
        // Of ids 1, 2 and 999, only the first two exist, giving allcount 3, successCount 2 and
        // errcount 1. That leaves 5 of 7 rows, with three trigger calls for the three ids.
        JSONObject result = objectDelete.delete(param("{user_id:1,function:'t_goods',master_object:{id:[1,2,999]}}"));
        assertEquals(3, result.getLongValue("allcount"));
        assertEquals(2, result.getLongValue("successCount"));
        assertEquals(1, result.getLongValue("errcount"));
        assertEquals(5, jdbc.getCount("select count(1) from t_goods"));
        assertEquals(3, trigger.calls.size());
        // A single existing id gives the success message. A condition in place of ids gives the
        // failure message, even though row 4 exists.
        assertEquals("删除成功", objectDelete.delete(param("{user_id:1,function:'t_goods',master_object:{id:[3]}}")).getString("msg"));
        assertEquals("删除失败", objectDelete.delete(param("{user_id:1,function:'t_goods',master_object:{condition:'id:4'}}")).getString("msg"));
    }

    @Test
    public void tableAuthorityAndOptions() {
        long goods = functionManager.getByName("t_goods").getId();
        // User 1 holds delete on t_goods; user 2 holds query but not delete.
        assertTrue(functionManager.checkAuthority(goods, 1, ETableAuthority.delete));
        assertTrue(functionManager.checkAuthority(goods, 2, ETableAuthority.query));
        assertFalse(functionManager.checkAuthority(goods, 2, ETableAuthority.delete));
        // The static instance resolves the same table id by its database name.
        assertEquals(goods, GetSysConfigure.getInstance().getTableByDBName("t_goods").getLongValue("id"));
        // getOptions(1) is expected to list an entry with code B first and one named Alpha second.
        JSONArray options = getSysConfigure.getOptions(1);
        assertEquals("B", options.getJSONObject(0).getString("code"));
        assertEquals("Alpha", options.getJSONObject(1).getString("name"));
    }

    @Test
    public void requestChecker() {
        DataRequest request = new DataRequest();
        request.setId("r1");
        // a holds a value, b is blank, and c is present but null.
        request.setData(param("{a:1,b:' ',c:null}"));
        // requestChecker needs each listed key to hold a non-blank value, so a passes, a with b
        // fails, and missing d names d in the message. requestCheckerKey only needs the key
        // present, so blank b and null c pass.
        DataResponse ok = RequestChecker.requestChecker(Arrays.asList("a"), request);
        assertEquals(Status.SUCCESS, ok.getStatus());
        assertEquals("r1", ok.getId());
        assertEquals(Status.FAILED, RequestChecker.requestChecker(Arrays.asList("a", "b"), request).getStatus());
        assertEquals("d 字段为空", RequestChecker.requestChecker(Arrays.asList("d"), request).getMsg());
        assertEquals(Status.SUCCESS, RequestChecker.requestCheckerKey(Arrays.asList("b", "c"), request).getStatus());
        assertEquals(Status.FAILED, RequestChecker.requestCheckerKey(Arrays.asList("d"), request).getStatus());
    }
}
