package kr.soltadex.starter.util.oss;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 该类是spring boot自动装配的配置类。
 * 当开启EnableOssClient注解时，配置类被构造
 * OssClient类需要使用到配置文件的相关属性信息，可以用OssProperties类。通过该类的自动装配。
 *
 */
@Configuration
@EnableConfigurationProperties(OssProperties.class)
@ConditionalOnClass(OssClient.class)
public class OssAutoConfiguration {

    @Autowired
    OssProperties ossProperties;

    /**
     * OssClient客户端
     *
     * @return
     */
    @Bean(destroyMethod = "destory")
    public OssClient getOssClient() {
        // The client is built without connecting; it opens its connection lazily on the first call
        // that finds no live OSSClient, and shuts it down when the bean is destroyed.
        OssClient ossClient = new OssClient();
        ossClient.setOssProperties(ossProperties);
        return ossClient;
    }
}
