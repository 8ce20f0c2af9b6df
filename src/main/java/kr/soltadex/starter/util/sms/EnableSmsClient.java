package kr.soltadex.starter.util.sms;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

/**
 * @ClassName: EnableSmsClient
 * @Description: 短信客户端启动
 */
@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
@Import(SmsAutoConfiguration.class)
public @interface EnableSmsClient {
}
