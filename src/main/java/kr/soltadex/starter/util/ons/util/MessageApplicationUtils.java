package kr.soltadex.starter.util.ons.util;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import org.springframework.context.ApplicationContext;

/**
 * Bean lookups for the MQ runners.
 */
public class MessageApplicationUtils {

    /**
     * Names of the beans of the given type whose class carries the given annotation.
     */
    public static List<String> getBeanNamesByTypeWithAnnotation(Class<?> type, Class<? extends Annotation> annotation,
                                                                ApplicationContext context) {
        List<String> names = new ArrayList<>();
        // With Object.class as the type, every bean is a candidate and only the annotation
        // decides.
        for (String name : context.getBeanNamesForType(type)) {
            if (context.findAnnotationOnBean(name, annotation) != null) {
                names.add(name);
            }
        }
        // Empty when no bean matches; the runners then start nothing.
        return names;
    }
}
