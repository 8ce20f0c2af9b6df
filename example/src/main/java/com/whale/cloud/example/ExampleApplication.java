/*
 * Boots the example service with the starter's JDBC, Redis, object storage, SMS, Swagger and
 * auth-check features switched on. It scans both the example package and the starter's kr.soltadex
 * packages so that the starter's components become beans. Two data sources are bound from
 * configuration, and each is wrapped in its own JdbcTemplate. At startup the primary one is seeded
 * with the metadata tables and rows that the starter's generic CRUD reads.
 */
package com.whale.cloud.example;

import javax.sql.DataSource;

import kr.soltadex.starter.aop.EnableAuthCheck;
import kr.soltadex.starter.util.jdbc.EnableJdbcClient;
import kr.soltadex.starter.util.oss.EnableBlobClient;
import kr.soltadex.starter.util.oss.EnableOssClient;
import kr.soltadex.starter.util.redis.EnableRedisClient;
import kr.soltadex.starter.util.sms.EnableSmsClient;
import kr.soltadex.starter.util.swagger.EnableSwaggerAutoConfig;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jdbc.DataSourceBuilder;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Primary;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.init.DataSourceInitializer;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/**
 * Example service on the starter: metadata-driven CRUD over the ex_goods table.
 */
@SpringBootApplication(scanBasePackages = {"com.whale.cloud.example", "kr.soltadex"})
@EnableJdbcClient
@EnableRedisClient
@EnableOssClient
@EnableBlobClient
@EnableSmsClient
@EnableSwaggerAutoConfig
@EnableAuthCheck
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    // Marked primary so that any injection point asking for a plain DataSource without a qualifier
    // gets this one. The builder's result has no settings until Spring binds the
    // datasource.primary properties onto it.
    @Bean
    @Primary
    @ConfigurationProperties(prefix = "datasource.primary")
    public DataSource primaryDataSource() {
        return DataSourceBuilder.create().build();
    }

    @Bean
    @ConfigurationProperties(prefix = "datasource.secondary")
    public DataSource secondaryDataSource() {
        return DataSourceBuilder.create().build();
    }

    // Both templates pick their data source by bean name through @Qualifier, so renaming a data
    // source method breaks these lookups.
    @Bean
    public JdbcTemplate primaryJdbcTemplate(@Qualifier("primaryDataSource") DataSource dataSource) {
        return new JdbcTemplate(dataSource);
    }

    @Bean
    public JdbcTemplate secondaryJdbcTemplate(@Qualifier("secondaryDataSource") DataSource dataSource) {
        return new JdbcTemplate(dataSource);
    }

    /**
     * Loads the starter's metadata schema and the description of ex_goods.
     */
    @Bean
    public DataSourceInitializer metadataInitializer(@Qualifier("primaryDataSource") DataSource dataSource) {
        // The scripts run in the order listed, schema first and then data, so the data script can
        // rely on the tables already existing.
        DataSourceInitializer initializer = new DataSourceInitializer();
        initializer.setDataSource(dataSource);
        initializer.setDatabasePopulator(new ResourceDatabasePopulator(
                new ClassPathResource("metadata-schema.sql"), new ClassPathResource("example-data.sql")));
        return initializer;
    }
}
