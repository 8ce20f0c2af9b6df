/*
 * Putting this on a configuration class imports BlobAutoConfiguration, which registers the
 * blobClient bean.
 */
package kr.soltadex.starter.util.oss;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Import(BlobAutoConfiguration.class)
public @interface EnableBlobClient {
}
