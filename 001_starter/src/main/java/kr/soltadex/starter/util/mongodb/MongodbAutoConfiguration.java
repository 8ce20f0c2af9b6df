/*
 * Registers MongoDB beans from the bound MongodbProperties: a MongodbClient and a MongoTemplate
 * named mongoTemplate. Each bean method builds its own MongodbClient with the same injected
 * properties, but that class keeps its driver objects in static fields.
 */
package kr.soltadex.starter.util.mongodb;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.mongodb.core.MongoTemplate;

@Configuration
@EnableConfigurationProperties(MongodbProperties.class)
public class MongodbAutoConfiguration {
    private static final Logger log = LogManager.getLogger(MongodbAutoConfiguration.class);

    @Autowired
    private MongodbProperties mongodbProperties;

    @Bean
    public MongodbClient mongodbConnection(){
        MongodbClient mongodbClient = new MongodbClient();
        mongodbClient.setMongodbProperties(mongodbProperties);
        return mongodbClient;
    }
    @Bean(name = "mongoTemplate")
    public MongoTemplate getMongoTemplate(){
        // The template returned here is the static one, so it is the same object any other
        // MongodbClient later hands out.
        MongodbClient mongodbClient = new MongodbClient();
        mongodbClient.setMongodbProperties(mongodbProperties);
        return mongodbClient.getMongoTemplate();
    }
}
