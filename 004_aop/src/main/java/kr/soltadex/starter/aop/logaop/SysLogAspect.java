package kr.soltadex.starter.aop.logaop;

import java.lang.reflect.Method;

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

    @Pointcut("@annotation(kr.soltadex.starter.aop.logaop.SysLog)")
    public void sysLogPointCut(){

    }

    @Around(value = "sysLogPointCut()")
    public Object doAround(ProceedingJoinPoint proceedingJoinPoint) {
        String curTime = TimeUtils.getCurrentTimeInString();
        String className = proceedingJoinPoint.getSignature().getDeclaringTypeName();
        String methodName = proceedingJoinPoint.getSignature().getName();
        MethodSignature methodSignature =  (MethodSignature) proceedingJoinPoint.getSignature();
        Method em = methodSignature.getMethod();
        SysLog sysLog = em.getAnnotation(SysLog.class);
        String operation = sysLog.operation();
        String title = sysLog.title();
        Object proceed = null;
        RequestAttributes ra = RequestContextHolder.currentRequestAttributes();
        ServletRequestAttributes sra = (ServletRequestAttributes)ra;
        HttpServletRequest request=sra.getRequest();
        String user_id= request.getSession().getAttribute("user_id").toString();
        String corp_code=request.getSession().getAttribute("corp_code").toString();

        String role=request.getSession().getAttribute("role").toString();

        return proceed;
    }



}
