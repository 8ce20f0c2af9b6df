package kr.soltadex.starter.util.ons;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Binds the MQ settings and registers the runners that start a client for every bean annotated
 * with @MessageProducer or @MessageConsumer.
 */
@Configuration
@EnableConfigurationProperties(MqProperties.class)
public class MqAutoConfiguration {

    /**
     * Both runners need spring.profiles.active to resolve and the mq.config map to hold AccessKey
     * and SecretKey, or startup fails.
     */
    @Bean
    public MqProducerRunner mqProducerRunner() {
        return new MqProducerRunner();
    }

    @Bean
    public MqConsumerRunner mqConsumerRunner() {
        return new MqConsumerRunner();
    }
}
