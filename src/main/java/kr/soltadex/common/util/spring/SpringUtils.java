/*
 * Spring calls setApplicationContext once when it creates this component, and the context is kept
 * in a static field. The static getBean methods therefore work only after that call; before it,
 * applicationContext is still null.
 */
package kr.soltadex.common.util.spring;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Holds the application context so that code outside Spring beans can look beans up.
 */
@Component
public class SpringUtils implements ApplicationContextAware {

    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        applicationContext = context;
    }

    public static <T> T getBean(Class<T> clazz) {
        return applicationContext.getBean(clazz);
    }

    /**
     * The by-name lookup returns Object, so the caller casts the result.
     */
    public static Object getBean(String name) {
        return applicationContext.getBean(name);
    }
}
