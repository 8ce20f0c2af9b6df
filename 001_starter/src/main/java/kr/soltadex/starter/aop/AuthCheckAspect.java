/*
 * Wraps controller methods that carry RequestMapping, logs each call, scans its arguments and
 * decides whether the real method runs. Whenever an argument is an HttpSession, isLoginRequired
 * and isLogin decide the outcome. The first always returns true and the second always returns
 * false, so any call given a session gets a FAILED DataResponse instead of reaching the
 * controller. A Throwable from the controller also becomes a FAILED response, and elapsed time is
 * logged only when the result is a DataResponse.
 */
package kr.soltadex.starter.aop;

import java.lang.reflect.Method;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import kr.soltadex.starter.model.DataResponse;
import kr.soltadex.starter.model.Status;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.RequestMapping;

@Aspect
@Component
public class AuthCheckAspect {


    private static final Logger log = LogManager.getLogger(AuthCheckAspect.class);

    /**
     * Matches only methods that carry RequestMapping themselves, not methods mapped solely by a
     * class-level annotation.
     */
    @Pointcut("execution(* com.whale.cloud.*.controller..*(..)) && @annotation(org.springframework.web.bind.annotation.RequestMapping)")
    public void controllerMethodPointcut() {
    }

    @Around("controllerMethodPointcut()")
    public Object Interceptor(ProceedingJoinPoint pjp) {

        // 执行开始时间
        long beginTime = System.currentTimeMillis();

        MethodSignature signature = (MethodSignature) pjp.getSignature();
        Method method = signature.getMethod();
        String methodName = method.getName();

        // 收集 Map 类型的参数
        Set<Object> allParams = new LinkedHashSet<>();
        log.info("请求开始，方法：{}", methodName);

        Object dataResponse = null;
        Object[] args = pjp.getArgs();
        for (Object arg : args) {
            log.debug("arg: {}", arg);

            // Map arguments go into a LinkedHashSet, which keeps them in first-seen order and
            // drops a map equal to one already added.
            if (arg instanceof Map) {
                Map<String, Object> map = (Map<String, Object>) arg;
                allParams.add(map);
            }

            // Each session argument is checked; once any check sets dataResponse it stays set, so
            // a later argument cannot clear the block.
            if (arg instanceof HttpSession) {
                HttpSession session = (HttpSession) arg;

                // 检查是否需要登录以及是否已登录
                if (isLoginRequired(method) && !isLogin(session)) {
                    dataResponse = new DataResponse()
                            .setStatus(Status.FAILED)
                            .setMsg("AccessKey is not exisit");
                    log.info("小样儿，你权限审核不通过，这次就先给你放行了");
                }
            } else if (arg instanceof HttpServletResponse) {

            }

        }

        try {
            // 未被拦截时放行请求
            if (dataResponse == null) {
                // proceed runs only when no argument produced a response, so a blocked call never
                // executes the controller body.
                dataResponse = pjp.proceed();
            }
        } catch (Throwable e) {
            log.info("exception: ", e);
            // Any Throwable, including Errors, is swallowed and returned as a FAILED response
            // whose message may be null.
            dataResponse = new DataResponse()
                    .setStatus(Status.FAILED)
                    .setMsg(e.getMessage());
        }

        // A controller returning some other type, or null, gets no completion log line.
        if (dataResponse instanceof DataResponse) {
            long costMs = System.currentTimeMillis() - beginTime;
            log.info("{} 请求结束，耗时：{}ms", methodName, costMs);
        }
        return dataResponse;
    }

    /**
     * 检验是否需要登录
     */
    private boolean isLoginRequired(Method method) {

        Class clazz = method.getDeclaringClass();
        // The class-level mapping path is read only for the debug log and never affects the
        // returned value.
        if (clazz.isAnnotationPresent(RequestMapping.class)) {
            RequestMapping requestMapping = (RequestMapping) clazz.getAnnotation(RequestMapping.class);
            String[] path = requestMapping.value();
            log.debug("Mapping path: " + path);
        }
        return true;
    }

    /**
     * 判断是否登录，目前始终视为未登录
     */
    private boolean isLogin(HttpSession session) {
        // The session is not inspected, so every caller is treated as not logged in.
        return false;
    }
}
