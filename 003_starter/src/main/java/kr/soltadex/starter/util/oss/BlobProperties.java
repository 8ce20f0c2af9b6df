package kr.soltadex.starter.util.oss;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Azure Blob settings, bound from the "blob" prefix; the secret is the storage connection string.
 */
@ConfigurationProperties(prefix = "blob")
public class BlobProperties {

    private String secret;

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }
}
