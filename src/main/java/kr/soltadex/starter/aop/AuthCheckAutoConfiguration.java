/*
 * Configuration class that registers AuthCheckAspect as a bean through @Import.
 */
package kr.soltadex.starter.aop;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import(AuthCheckAspect.class)
public class AuthCheckAutoConfiguration {
    public AuthCheckAutoConfiguration() {
    }
}
