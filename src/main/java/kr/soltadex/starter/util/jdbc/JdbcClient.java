/*
 * Wraps a JdbcTemplate built from the data source passed to setJdbcTemplate, which must run before
 * any other method. Inserts return the generated key, and updates and deletes return the affected
 * row count. Reads map each row into a JSONObject, and the single-row read takes the first of
 * those rows.
 */
package kr.soltadex.starter.util.jdbc;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.Statement;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;

/**
 * JDBC client over one data source; rows come back as JSON keyed by lower-case column label.
 */
public class JdbcClient {

    /**
     * Null until setJdbcTemplate runs.
     */
    private JdbcTemplate jdbcTemplate;

    public void setJdbcTemplate(DataSource dataSource) {
        this.jdbcTemplate = new JdbcTemplate(dataSource);
    }

    public JdbcTemplate getJdbcTemplate() {
        return jdbcTemplate;
    }

    /**
     * Runs an insert and returns the generated key, 0 when there is none.
     */
    public long insert(final String sql, final Object... params) {
        KeyHolder keyHolder = new GeneratedKeyHolder();
        // A statement creator is used instead of update(sql, params) because the key holder needs
        // a statement prepared with RETURN_GENERATED_KEYS.
        jdbcTemplate.update(con -> {
            PreparedStatement ps = con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
            // Null params binds nothing, and JDBC parameter indexes are 1-based, hence i + 1.
            for (int i = 0; params != null && i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            return ps;
        }, keyHolder);
        // getKey expects at most one key column; with several it throws rather than picking one.
        Number key = keyHolder.getKey();
        return key == null ? 0L : key.longValue();
    }

    public int update(String sql, Object... params) {
        return jdbcTemplate.update(sql, params);
    }

    public int delete(String sql, Object... params) {
        return jdbcTemplate.update(sql, params);
    }

    public int getCount(String sql, Object... params) {
        Integer count = jdbcTemplate.queryForObject(sql, params, Integer.class);
        // A NULL count value is returned as 0.
        return count == null ? 0 : count;
    }

    public JSONArray getJSONArray(String sql, Object... params) {
        return jdbcTemplate.query(sql, params, rs -> {
            JSONArray rows = new JSONArray();
            ResultSetMetaData meta = rs.getMetaData();
            while (rs.next()) {
                JSONObject row = new JSONObject();
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    // Labels are lower-cased, so a column aliased GoodsName comes back under
                    // "goodsname". Two labels that differ only in case fall onto one key, and the
                    // later column wins.
                    row.put(meta.getColumnLabel(i).toLowerCase(), rs.getObject(i));
                }
                rows.add(row);
            }
            return rows;
        });
    }

    /**
     * The first row, or null when there is none.
     */
    public JSONObject getJSONObject(String sql, Object... params) {
        JSONArray rows = getJSONArray(sql, params);
        // Every matching row is still fetched; only the first one is kept.
        return rows.isEmpty() ? null : rows.getJSONObject(0);
    }
}
