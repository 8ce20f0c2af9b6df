/*
 * Creates a record by handing the parameters to the Spring-managed ObjectCreateUtil with the
 * createdate operation and returning the id it gives back.
 */
package kr.soltadex.starter.util.rest.query;

import com.alibaba.fastjson.JSONObject;

import kr.soltadex.common.util.spring.SpringUtils;
import kr.soltadex.starter.util.rest.condition.EColumnAuthority;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <pre>
 *     实现对对象创建过程中的一些附属值进行赋值
 * </pre>
 */
public class ObjectCreate {
    private static final Logger log = LoggerFactory.getLogger(ObjectCreate.class);

    public ObjectCreate() {
    }

    /**
     * <pre>
     *     通用的记录创建方法
     * </pre>
     * @param param
     * @return
     */
    public long create(JSONObject param) {
        long id = 0;

        // Fetched from Spring on each call, so ObjectCreate itself can be made with new.
        ObjectCreateUtil objectCreateUtil= SpringUtils.getBean(ObjectCreateUtil.class);

        id = objectCreateUtil.execute(param, EColumnAuthority.createdate);
        return id;
    }
}
