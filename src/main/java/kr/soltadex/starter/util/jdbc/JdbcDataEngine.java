/*
 * Prototype-scoped component exposing the primaryJdbcClient bean: each lookup yields a new holder,
 * but every holder wraps the same singleton client.
 */
package kr.soltadex.starter.util.jdbc;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 *  JdbcDataEngine providing the primary JdbcClient
 */
@Component
@Scope("prototype")
public class JdbcDataEngine {
    @Autowired
    @Qualifier("primaryJdbcClient")
    private JdbcClient jdbcClient;

    public JdbcClient getJdbcClient() {
        return jdbcClient;
    }
}
