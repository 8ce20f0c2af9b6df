package kr.soltadex.starter.util.oss;

import lombok.Getter;
import lombok.Setter;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Azure Blob settings, bound from the "blob" prefix; the secret is the storage connection string.
 */
@Getter
@Setter
@ConfigurationProperties(prefix = "blob")
public class BlobProperties {

    /**
     * Parsed by CloudStorageAccount.parse on every initAzureBlob call.
     */
    private String secret;
}
