package kr.soltadex.starter.util.ons;

import java.util.HashMap;
import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Aliyun MQ (ONS) client settings, bound from "mq.config": AccessKey, SecretKey, NAMESRV_ADDR.
 */
@ConfigurationProperties(prefix = "mq")
public class MqProperties {

    private Map<String, String> config = new HashMap<>();

    public Map<String, String> getConfig() {
        return config;
    }

    public void setConfig(Map<String, String> config) {
        this.config = config;
    }
}
