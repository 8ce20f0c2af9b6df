/*
 * Registers a BlobClient bean named blobClient when BlobClient is on the classpath and injects the
 * bound BlobProperties into it; no storage connection is made here.
 */
package kr.soltadex.starter.util.oss;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableConfigurationProperties(BlobProperties.class)
@ConditionalOnClass(BlobClient.class)
public class BlobAutoConfiguration {
    @Autowired
    BlobProperties blobProperties;

    @Bean("blobClient")
    public BlobClient getBlobClient() {
        BlobClient blobClient = new BlobClient();
        // The client only keeps the properties; the secret is parsed later, when initAzureBlob
        // runs.
        blobClient.setOssProperties(blobProperties);
        return blobClient;
    }
}
