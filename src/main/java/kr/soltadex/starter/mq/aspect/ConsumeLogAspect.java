/*
 * Records each call of a ConsumeLogAnnotation method whose first argument is a JSONObject in the
 * def_mq_consume_log MongoDB collection. The around advice writes a SUCCESS entry after a normal
 * return. The after-throwing advice puts an error field on that same argument and writes a FAILURE
 * entry. insertLog chooses the status only from that field.
 */
package kr.soltadex.starter.mq.aspect;

import com.alibaba.fastjson.JSONObject;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import kr.soltadex.common.util.StringUtils;
import kr.soltadex.starter.mq.annotation.ConsumeLogAnnotation;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class ConsumeLogAspect {

    @Autowired
    MongoTemplate mongoTemplate;

    /**
     * 环绕方法
     */
    @Around("@annotation(annotation)&& args(param,..)")
    public Object handle(ProceedingJoinPoint pjp, ConsumeLogAnnotation annotation, JSONObject param) throws Throwable {
        // The success record is written once the consumer has returned; a failure is logged by
        // the @AfterThrowing advice alone.
        Object result = pjp.proceed();
        insertLog(param);
        return result;
    }

    /**
     * 异常方法
     */
    @AfterThrowing(throwing = "ex", pointcut = "@annotation(annotation)&& args(param,..)")
    public void handle(Throwable ex, ConsumeLogAnnotation annotation, JSONObject param) {
        // The caller's JSONObject is changed in place; a message-less exception stores its
        // toString form instead.
        param.put("error", ex.getMessage() == null ? ex.toString() : ex.getMessage());
        insertLog(param);
    }

    private void insertLog(JSONObject param) {
        // A new formatter per call keeps SimpleDateFormat out of shared use across threads; the
        // time uses the JVM default zone.
        SimpleDateFormat bartDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String now = bartDateFormat.format(new Date());
        DBObject log = new BasicDBObject("topic", param.getString("topic"));
        log.put("tag", param.getString("tag"));
        log.put("group", param.get("group"));
        log.put("msg", param.get("msg"));
        log.put("created_date", now);
        // A param that already held an error value before a successful call is recorded as
        // FAILURE.
        if (StringUtils.isNull(param.get("error"))) {
            log.put("status", "SUCCESS");
        } else {
            log.put("error", param.get("error"));
            log.put("status", "FAILURE");
        }

        mongoTemplate.getCollection("def_mq_consume_log").insert(log);
    }

}
