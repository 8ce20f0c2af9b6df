/*
 * Wraps each @WebLog method. It takes the start time, reads the current servlet request from
 * RequestContextHolder and logs it, runs the target, then logs the result serialized with
 * fastjson.
 */
package kr.soltadex.starter.config;

import com.alibaba.fastjson.JSON;

import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;

import kr.soltadex.starter.config.annotation.WebLog;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Logs each call of a @WebLog method in a web request: the description, URL, HTTP method,
 * class and method, arguments, then the result and the time taken.
 */
@Aspect
@Component
public class WebLogAspect {

    private static final Logger log = LoggerFactory.getLogger(WebLogAspect.class);

    @Around("@annotation(webLog)")
    public Object doAround(ProceedingJoinPoint proceedingJoinPoint, WebLog webLog) throws Throwable {
        long beginTime = System.currentTimeMillis();
        // currentRequestAttributes throws IllegalStateException when no request is bound to the
        // thread, so an annotated method called outside a web request fails before it runs.
        HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
        log.info("{} URL: {}, HTTP Method: {}, Class Method: {}.{}, Args: {}", webLog.description(),
                request.getRequestURL(), request.getMethod(), proceedingJoinPoint.getSignature().getDeclaringTypeName(),
                proceedingJoinPoint.getSignature().getName(), Arrays.toString(proceedingJoinPoint.getArgs()));
        // An exception from the target propagates and skips the response line, so a failed call
        // leaves only the first log line.
        Object result = proceedingJoinPoint.proceed();
        // The elapsed time counts from before the request logging, so it includes that logging as
        // well as the call.
        log.info("{} Response: {}, Time-Consuming: {} ms", webLog.description(), JSON.toJSONString(result),
                System.currentTimeMillis() - beginTime);
        return result;
    }
}
