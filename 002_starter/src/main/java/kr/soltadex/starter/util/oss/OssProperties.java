package kr.soltadex.starter.util.oss;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Aliyun OSS settings, bound from the "oss" prefix.
 */
@ConfigurationProperties(prefix = "oss")
public class OssProperties {

    String endpoint;

    String accessId;

    String accessKey;

    String bucket;

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getAccessId() {
        return accessId;
    }

    public void setAccessId(String accessId) {
        this.accessId = accessId;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }
}
