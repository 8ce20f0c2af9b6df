package kr.soltadex.starter.util.oss;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

/**
 * 阿里云oss的启用注解，使用此注解来开启oss客户端的功能
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
// 当开启EnableOssClient 时，导入OssAutoConfiguration
@Import({OssAutoConfiguration.class})
public @interface EnableOssClient {
}
