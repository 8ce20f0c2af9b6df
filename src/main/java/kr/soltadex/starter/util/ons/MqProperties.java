package kr.soltadex.starter.util.ons;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Aliyun MQ (ONS) client settings, bound from "mq.config": AccessKey, SecretKey, NAMESRV_ADDR.
 */
@Getter
@Setter
@ConfigurationProperties(prefix = "mq")
public class MqProperties {

    /**
     * Keys are the ONS property names themselves, copied into the client Properties by the
     * runners.
     */
    private Map<String, String> config = new HashMap<>();
}
