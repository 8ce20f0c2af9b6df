/*
 * Wraps controller methods under com.whale.cloud.*.controller that carry @RequestMapping, logging
 * each call, its arguments and its duration. An HttpSession argument triggers a login check that
 * can replace the controller call with a FAILED DataResponse. Anything thrown by proceed is caught
 * and returned as a FAILED DataResponse carrying the exception message.
 */
package kr.soltadex.starter.aop;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import kr.soltadex.starter.model.DataResponse;
import kr.soltadex.starter.model.Status;
import kr.soltadex.starter.util.constant.ExceptionMsg;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 *    count authen and check
 */
@Aspect
@Component
public class AuthCheckAspect {
	
    private static final Logger log = LoggerFactory.getLogger(AuthCheckAspect.class);

    @Pointcut("execution(* com.whale.cloud.*.controller..*(..)) && @annotation(org.springframework.web.bind.annotation.RequestMapping)")
    public void controllerMethodPointcut() {
    }

    /**
     * controller 接口拦截
     * @param pjp        PJP
     * @return           Object
     * @Description      controller 接口拦截
     */
    @Around("controllerMethodPointcut()")
    public Object Interceptor(ProceedingJoinPoint pjp) {
        // Taken before the arguments are inspected, so the logged duration covers the session
        // check as well as the controller call.
        long beginTime = System.currentTimeMillis();
        MethodSignature signature = (MethodSignature) pjp.getSignature();
        Method method = signature.getMethod();
        String methodName = method.getName();
        Set<Object> allParams = new LinkedHashSet<>();
        log.info("请求开始，方法：{}", methodName);

        // Stays null unless the session check rejects the call, and a non-null value here means
        // proceed is skipped.
        Object dataResponse = null;
        Object[] args = pjp.getArgs();
        for (Object arg : args) {
            log.info("arg: {}", arg);

            if (arg instanceof Map) {
                Map<String, Object> map = (Map<String, Object>)arg;
                allParams.add(map);
            }
            // Only an argument typed as HttpSession triggers the login check, so a controller
            // method without an HttpSession parameter always reaches proceed.
            if (arg instanceof HttpSession) {
                // 判断是否需要登录
                HttpSession session = (HttpSession) arg;
                // isLoginRequired returns true for every method and isLogin returns false for
                // every session, so as written any call with an HttpSession argument gets the
                // FAILED response.
                if (isLoginRequired(method)) {
                    if (!isLogin(session)) {
                        dataResponse = new DataResponse().setStatus(Status.FAILED).setMsg(ExceptionMsg.ERROR.AUTH_FAILED_ACCESSKEY_NOT_EXISIT);
                        log.info("小样儿，你权限审核不通过，这次就先给你放行了");
                    }
                }
            } else if (arg instanceof HttpServletResponse) {
            }
        }

        Object resObj;
        try {
            if (dataResponse == null) {//如果session都没过那就不用proceed了
                dataResponse = pjp.proceed();
            }
            resObj = dataResponse;
        } catch (Throwable e) {
            // Catches Throwable, errors included; the message comes from e.getMessage(), which is
            // null for exceptions built without one.
            log.info("exception: ", e);
            resObj = new DataResponse().setStatus(Status.FAILED).setMsg(e.getMessage());
        }

        // The end log appears only when the result is a DataResponse, whether the controller's own
        // or one built here.
        if(resObj instanceof DataResponse) {
            long costMs = System.currentTimeMillis() - beginTime;
            log.info("{} 请求结束，耗时：{}ms", methodName, costMs);
        }
        return resObj;
    }

    private boolean isLoginRequired(Method method){
        Class clazz = method.getDeclaringClass();
        // 判断类上是否有RequestMapping注解，有取出路径
        if(clazz.isAnnotationPresent(RequestMapping.class)){
            RequestMapping requestMapping = (RequestMapping)clazz.getAnnotation(RequestMapping.class);
            String[] path = requestMapping.value();
            log.info("Mapping path: " + Arrays.toString(path) );
        }
        return true;
    }
    private boolean isLogin(HttpSession session){
        return false;
    }
}
