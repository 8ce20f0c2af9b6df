package kr.soltadex.starter.util.oss;

import lombok.Getter;
import lombok.Setter;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Aliyun OSS settings, bound from the "oss" prefix; OssClient also reads the bucket field.
 */
@Getter
@Setter
@ConfigurationProperties(prefix = "oss")
public class OssProperties {

    private String endpoint;

    private String accessId;

    private String accessKey;

    /**
     * Lombok's class-level getter and setter cover this package-private field too, so binding
     * fills it like the others.
     */
    String bucket;
}
