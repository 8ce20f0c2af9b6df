/*
 * Builds two JdbcClient beans, one per named DataSource, so callers choose a database by
 * qualifier. Beans named primaryDataSource, secondaryDataSource, primaryJdbcTemplate and
 * secondaryJdbcTemplate must exist elsewhere in the context, since each @Autowired field is
 * required and startup fails without them.
 */
package kr.soltadex.starter.util.jdbc;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 *  JDBC Client Config
 */
@Configuration
@ConditionalOnClass(JdbcClient.class)
public class JdbcAutoConfiguration {

	@Autowired
	@Qualifier("primaryDataSource")
	DataSource primaryDataSource;

	@Autowired
	@Qualifier("secondaryDataSource")
	DataSource secondaryDataSource;

	@Autowired
	@Qualifier("primaryJdbcTemplate")
	JdbcTemplate jdbcTemplateConfig1;

	@Autowired
	@Qualifier("secondaryJdbcTemplate")
	JdbcTemplate jdbcTemplateConfig2;

	/**
	 * The name primaryJdbcClient is the qualifier JdbcDataEngine injects.
	 */
	@Bean(name = "primaryJdbcClient")
	public JdbcClient getJdbcClient1(){
		JdbcClient jdbcClient = new JdbcClient();
		// setJdbcTemplate is handed the DataSource itself; the secondary bean below gets
		// secondaryDataSource the same way.
		jdbcClient.setJdbcTemplate(primaryDataSource);
		return jdbcClient;
	}
	
	@Bean(name = "secondaryJdbcClient")
	public JdbcClient getJdbcClient2(){
		JdbcClient jdbcClient = new JdbcClient();
		jdbcClient.setJdbcTemplate(secondaryDataSource);
		return jdbcClient;
	}
}
