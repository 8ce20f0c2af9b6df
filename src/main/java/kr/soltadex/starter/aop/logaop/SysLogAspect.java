/*
 * Writes an audit document to MongoDB for each call to a @SysLog method. Before the call it
 * collects the annotation's title and operation, the class and method names, a timestamp, and the
 * user_id, corp_code and role session attributes of the current HTTP request. It then runs the
 * method and marks the document SUCCESS, or FAILURE with the error message. The document goes into
 * the def_sys_log collection whether or not the call threw, and any exception is rethrown after
 * the insert.
 */
package kr.soltadex.starter.aop.logaop;

import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import java.lang.reflect.Method;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

import kr.soltadex.common.util.TimeUtils;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Component
@Aspect
public class SysLogAspect {

    private static final Logger log = LoggerFactory.getLogger(SysLogAspect.class);

    @Autowired
    MongoTemplate mongoTemplate;

    /**
     * Matches any method annotated with SysLog, wherever it is declared.
     */
    @Pointcut("@annotation(kr.soltadex.starter.aop.logaop.SysLog)")
    public void sysLogPointCut(){

    }

    @Around(value = "sysLogPointCut()")
    public Object doAround(ProceedingJoinPoint proceedingJoinPoint) throws Throwable {
        // Taken before proceeding, so created_date is the start of the call, not its end.
        String curTime = TimeUtils.getCurrentTimeInString();
        String className = proceedingJoinPoint.getSignature().getDeclaringTypeName();
        String methodName = proceedingJoinPoint.getSignature().getName();
        MethodSignature methodSignature =  (MethodSignature) proceedingJoinPoint.getSignature();
        Method em = methodSignature.getMethod();
        SysLog sysLog = em.getAnnotation(SysLog.class);
        String operation = sysLog.operation();
        String title = sysLog.title();
        Object proceed = null;
        // Spring's currentRequestAttributes throws IllegalStateException when no request is bound
        // to the thread, so advised methods must run during a web request.
        RequestAttributes ra = RequestContextHolder.currentRequestAttributes();
        ServletRequestAttributes sra = (ServletRequestAttributes)ra;
        // getSession() with no argument creates a session when none exists.
        HttpServletRequest request=sra.getRequest();
        // A session without these attributes logs them as null.
        String user_id= Objects.toString(request.getSession().getAttribute("user_id"), null);
        String corp_code=Objects.toString(request.getSession().getAttribute("corp_code"), null);

        String role=Objects.toString(request.getSession().getAttribute("role"), null);
        DBObject sysLogDocument = new BasicDBObject("title", title);
        sysLogDocument.put("operation", operation);
        sysLogDocument.put("class_name", className);
        sysLogDocument.put("method_name", methodName);
        sysLogDocument.put("user_id", user_id);
        sysLogDocument.put("corp_code", corp_code);
        sysLogDocument.put("role", role);
        sysLogDocument.put("created_date", curTime);
        try {
            proceed = proceedingJoinPoint.proceed();
            sysLogDocument.put("status", "SUCCESS");
        } catch (Throwable e) {
            sysLogDocument.put("status", "FAILURE");
            sysLogDocument.put("error", e.getMessage());
            // Rethrown only after the finally block has inserted the FAILURE document.
            throw e;
        } finally {
            // Runs on both paths; if the insert itself throws, that exception replaces the
            // method's result or its original exception.
            mongoTemplate.getCollection("def_sys_log").insert(sysLogDocument);
        }
        return proceed;
    }



}
