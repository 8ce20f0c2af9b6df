/*
 * Holds SMS service settings that Spring Boot binds from configuration keys under the
 * cloud.sms.aliyun prefix, matching each key to a field through its setter (for example
 * cloud.sms.aliyun.access-key-id fills accessKeyId). Because the class is also a @Configuration
 * bean, it is created and filled when the context starts, and other beans read the values through
 * the getters; any key left out of the configuration leaves its field null.
 */
package kr.soltadex.starter.util.sms;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * @ClassName: AliyunSmsProperties
 * @Description: 阿里云短信服务配置属性
 */
@Configuration
@ConfigurationProperties(prefix = "cloud.sms.aliyun")
public class AliyunSmsProperties {

    /** 阿里云访问账户 */
    private String accessKeyId;

    /** 阿里云访问密码 */
    private String accessKeySecret;

    /** 添加模板消息地址 */
    private String addSmsTemplate;

    /** 删除模板消息地址 */
    private String deleteSmsTemplate;

    /** 修改模板消息地址 */
    private String modifySmsTemplate;

    /** 查询模板消息地址 */
    private String querySmsTemplate;

    /**
     * Bound from cloud.sms.aliyun.domain; stays null when that key is absent.
     */
    private String domain;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    /**
     * Binding goes through these setters, so removing one stops the matching key from being
     * applied.
     */
    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public String getAddSmsTemplate() {
        return addSmsTemplate;
    }

    public void setAddSmsTemplate(String addSmsTemplate) {
        this.addSmsTemplate = addSmsTemplate;
    }

    public String getDeleteSmsTemplate() {
        return deleteSmsTemplate;
    }

    public void setDeleteSmsTemplate(String deleteSmsTemplate) {
        this.deleteSmsTemplate = deleteSmsTemplate;
    }

    public String getModifySmsTemplate() {
        return modifySmsTemplate;
    }

    public void setModifySmsTemplate(String modifySmsTemplate) {
        this.modifySmsTemplate = modifySmsTemplate;
    }

    public String getQuerySmsTemplate() {
        return querySmsTemplate;
    }

    public void setQuerySmsTemplate(String querySmsTemplate) {
        this.querySmsTemplate = querySmsTemplate;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }
}
