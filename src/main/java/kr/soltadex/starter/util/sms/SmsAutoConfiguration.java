/*
 * Registers AliyunSmsProperties by import and builds the SmsSender bean from it, so callers inject
 * the SmsSender interface rather than the Aliyun class.
 */
package kr.soltadex.starter.util.sms;

import org.springframework.context.annotation.Import;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Imported by @EnableSmsClient: an SmsSender over the cloud.sms.aliyun settings.
 */
@Configuration
@Import(AliyunSmsProperties.class)
public class SmsAutoConfiguration {

    @Bean
    public SmsSender smsSender(AliyunSmsProperties aliyunSmsProperties) {
        return new AliyunSmsSender(aliyunSmsProperties);
    }
}
