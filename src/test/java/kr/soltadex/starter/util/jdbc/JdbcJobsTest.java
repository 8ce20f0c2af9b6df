/*
 * Drives the starter's JDBC helpers against the test application's databases: the two JdbcClient
 * beans, SpringJdbcService, and RelaKeyInfo, which turns id columns of a result page into arrays
 * of objects with a description. Each test begins from freshly created business tables. The
 * metadata tables and seed rows used by the engine-backed test come from the scripts the
 * application runs at startup.
 */
package kr.soltadex.starter.util.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.whale.cloud.demo.TestApplication;

import kr.soltadex.starter.util.rest.query.Query;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.dao.DataAccessException;
import org.springframework.test.context.junit4.SpringRunner;

@RunWith(SpringRunner.class)
@SpringBootTest(classes = TestApplication.class)
public class JdbcJobsTest {

    @Autowired
    @Qualifier("primaryJdbcClient")
    JdbcClient primaryJdbcClient;

    @Autowired
    @Qualifier("secondaryJdbcClient")
    JdbcClient secondaryJdbcClient;

    @Autowired
    SpringJdbcService springJdbcService;

    @Autowired
    Query query;

    /**
     * Runs before each test and recreates the tables, so row counts and generated ids never carry
     * over between tests. def_corp generates its ids, while def_corp_cfg takes explicit ones.
     */
    @Before
    public void tables() {
        springJdbcService.update("drop table if exists def_corp");
        springJdbcService.update("create table def_corp (id bigint auto_increment primary key, corp_name varchar(50), createdate datetime)");
        springJdbcService.update("drop table if exists rel_corp_cfg");
        springJdbcService.update("drop table if exists def_corp_cfg");
        springJdbcService.update("create table def_corp_cfg (id bigint primary key, param_values varchar(20), is_active char(1))");
        springJdbcService.update("create table rel_corp_cfg (def_corp_cfg_id bigint, def_public_id varchar(20), param_value varchar(20), is_active char(1))");
    }

    @Test
    public void clientsInsertQueryUpdateDeleteThroughBothDataSources() {
        // insert returns the generated key, so a positive id shows that the auto-increment value
        // was read back.
        long id = primaryJdbcClient.insert("insert into def_corp (corp_name) values (?)", "Acme");
        assertTrue(id > 0);
        // The row is read through the other client, so it is found only if both data sources reach
        // one database. The mixed-case labels ID and Corp_Name come back as lowercase keys, and
        // the next two assertions rely on that.
        JSONObject row = secondaryJdbcClient.getJSONObject("select ID, Corp_Name from def_corp where id=?", new Object[]{id});
        assertEquals("Acme", row.getString("corp_name"));
        assertEquals(id, row.getLongValue("id"));
        assertEquals(1, primaryJdbcClient.update("update def_corp set corp_name=? where id=?", "Beta", id));
        assertEquals(1, primaryJdbcClient.getCount("select count(1) from def_corp where corp_name=?", "Beta"));
        assertEquals(1, primaryJdbcClient.getJSONArray("select * from def_corp").size());
        assertEquals(1, secondaryJdbcClient.delete("delete from def_corp where id=?", id));
        // Once the row is deleted, getJSONObject yields null rather than an empty object.
        assertNull(primaryJdbcClient.getJSONObject("select * from def_corp where id=?", id));
    }

    @Test
    public void springJdbcServiceQueriesAndUpdates() {
        // save and update both return the affected-row count. The datetime is passed as a string.
        assertEquals(1, springJdbcService.save("insert into def_corp (corp_name, createdate) values (?, ?)", new Object[]{"Acme", "2026-01-02 03:04:05"}));
        assertEquals(1, springJdbcService.update("insert into def_corp (corp_name) values (?)", new Object[]{"Beta"}));
        // getcount counts the rows a query returns instead of reading a count column: the two rows
        // from select id give 2.
        assertEquals(2, springJdbcService.getcount("select id from def_corp"));
        assertEquals(2, springJdbcService.get("select * from def_corp").size());
        assertEquals("Beta", springJdbcService.get("select corp_name from def_corp where corp_name=?", new Object[]{"Beta"}).get(0).get("corp_name"));

        // getJSONArray lowercases the labels, so CORP_NAME is read as corp_name. createdate comes
        // back in the same text form in which it was inserted.
        JSONArray lower = springJdbcService.getJSONArray("select CORP_NAME, createdate from def_corp where corp_name=?", new Object[]{"Acme"});
        assertEquals("Acme", lower.getJSONObject(0).getString("corp_name"));
        assertEquals("2026-01-02 03:04:05", lower.getJSONObject(0).getString("createdate"));
        assertEquals(2, springJdbcService.getJSONArray("select corp_name, createdate from def_corp order by id", null).size());
        try {
            // A column labelled modifydate makes getJSONArray throw a DataAccessException here,
            // and the test expects that exception.
            springJdbcService.getJSONArray("select 'soon' as modifydate", null);
            fail();
        } catch (DataAccessException expected) {
        }
        // Passing true as the third argument switches the key case, so the same label is read back
        // as CORP_NAME.
        JSONArray upper = springJdbcService.getJSONArray("select corp_name from def_corp where corp_name=?", new Object[]{"Acme"}, true);
        assertEquals("Acme", upper.getJSONObject(0).getString("CORP_NAME"));

        assertEquals(1, springJdbcService.update("update def_corp set corp_name='Gamma' where corp_name='Beta'"));
        assertEquals(1, springJdbcService.delete("delete from def_corp where corp_name=?", new Object[]{"Gamma"}));
        // After Gamma's delete only the Acme row is left, so a delete with no condition reports 1.
        assertEquals(1, springJdbcService.delete("delete from def_corp"));
    }

    @Test
    public void relaKeyInfoResolvesSingleIdsAndLists() {
        long a = primaryJdbcClient.insert("insert into def_corp (corp_name) values (?)", "Acme");
        long b = primaryJdbcClient.insert("insert into def_corp (corp_name) values (?)", "Beta");
        JSONObject row = new JSONObject();
        row.put("def_corp_id", String.valueOf(a));
        // The plural column holds ids, each wrapped in « and ». Here they are a, b and 999, and
        // 999 matches no row in def_corp.
        row.put("def_corp_ids", "«" + a + "»«" + b + "»«999»");
        row.put("qty", 3);
        springJdbcService.update("drop table if exists def_custom_area");
        springJdbcService.update("create table def_custom_area (id bigint primary key, custom_name varchar(50))");
        springJdbcService.update("insert into def_custom_area values (1, 'North')");
        // This key must resolve to def_custom_area and its custom_name, as the assertion below
        // expects. A single id may also use the «» form.
        row.put("def_customarea_id", "«1»");
        JSONObject page = new JSONObject();
        page.put("data_count", 1);
        page.put("page_count", 1);
        JSONArray list = new JSONArray();
        list.add(row);
        page.put("list", list);

        // Each id column of each row is replaced by an array of objects with a description. Other
        // columns, such as qty, and the page-level counts pass through unchanged.
        JSONObject resolved = RelaKeyInfo.getForeignKey(page, primaryJdbcClient);
        JSONObject first = resolved.getJSONArray("list").getJSONObject(0);
        assertEquals("Acme", first.getJSONArray("def_corp_id").getJSONObject(0).getString("description"));
        JSONArray ids = first.getJSONArray("def_corp_ids");
        assertEquals(3, ids.size());
        assertEquals("Beta", ids.getJSONObject(1).getString("description"));
        // The unmatched 999 keeps its position as an empty object, so the array still has three
        // entries in input order.
        assertTrue(ids.getJSONObject(2).isEmpty());
        assertEquals(3, first.getIntValue("qty"));
        assertEquals("North", first.getJSONArray("def_customarea_id").getJSONObject(0).getString("description"));
        assertEquals(1, resolved.getIntValue("page_count"));
    }

    @Test
    public void relaKeyInfoResolvesUsersAndRolesOfEngineRows() {
        // @Before does not recreate t_goods, so this line clears any existing rows before the
        // single known row is inserted.
        primaryJdbcClient.update("delete from t_goods");
        primaryJdbcClient.update("insert into t_goods (id, name, createid) values (1, 'tea', 1)");
        // queryArray reads t_goods through the metadata-driven engine as user 1 and returns a page
        // whose list holds the row. createid is one of the requested fields.
        JSONObject page = query.queryArray(JSONObject.parseObject("{user_id:1,function:'t_goods',field:'id,name,createid'}"));
        // A role id column is added by hand, so role lookup is covered alongside the user lookup
        // of createid.
        page.getJSONArray("list").getJSONObject(0).put("def_role_ids", "1");
        JSONObject row = RelaKeyInfo.getForeignKey(page, primaryJdbcClient).getJSONArray("list").getJSONObject(0);
        assertEquals("ann", row.getJSONArray("createid").getJSONObject(0).getString("description"));
        assertEquals("admin", row.getJSONArray("def_role_ids").getJSONObject(0).getString("description"));
    }

    @Test
    public void isErpReadsTheActiveConfig() {
        primaryJdbcClient.insert("insert into def_corp_cfg values (1, 'IS_ERP', 'Y')");
        primaryJdbcClient.update("insert into rel_corp_cfg values (1, 'app1', 'Y', 'Y'), (1, 'app2', 'Y', 'N')");
        assertEquals("Y", RelaKeyInfo.is_erp("app1", primaryJdbcClient));
        // app2's relation has the value Y but is inactive, so is_erp returns an empty string for
        // it.
        assertEquals("", RelaKeyInfo.is_erp("app2", primaryJdbcClient));
    }
}
