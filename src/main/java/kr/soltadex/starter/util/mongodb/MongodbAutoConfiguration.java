/*
 * Enables binding of MongodbProperties and builds two beans from it: a MongodbClient holding those
 * properties and a MongoTemplate named mongoTemplate. spring.profiles.active has no default in the
 * placeholder, so it must be set for this configuration to start.
 */
package kr.soltadex.starter.util.mongodb;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.mongodb.core.MongoTemplate;

@Configuration
@EnableConfigurationProperties({MongodbProperties.class})
public class MongodbAutoConfiguration {
    // 使用log4j2 打印日志
    private static final Logger log = LogManager.getLogger(MongodbAutoConfiguration.class);

    //获取当前正在使用的环境
    @Value("${spring.profiles.active}")
    String active;


    @Autowired
    private MongodbProperties mongodbProperties;

    @Bean
    public MongodbClient mongodbConnection() {

        MongodbClient mongodbClient = new MongodbClient();
        mongodbClient.setMongodbProperties(mongodbProperties);


        return mongodbClient;
    }


    @Bean(name = "mongoTemplate")
    public MongoTemplate getMongoTemplate() {
        // A separate MongodbClient is created here rather than reusing the mongodbConnection bean;
        // both share the same properties object.
        MongodbClient mongodbClient = new MongodbClient();
        mongodbClient.setMongodbProperties(mongodbProperties);
        MongoTemplate mongoTemplate;
        // The prod and loc profiles and every other profile all take their template from
        // getMongoTemplatev2.
        if("prod".equals(active) || "loc".equals(active)) {
            mongoTemplate = mongodbClient.getMongoTemplatev2();
        } else{
            mongoTemplate = mongodbClient.getMongoTemplatev2();
        }
        return mongoTemplate;
    }

}
