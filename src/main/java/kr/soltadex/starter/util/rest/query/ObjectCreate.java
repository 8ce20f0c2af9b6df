/*
 * Creates one record from a request by fetching an ObjectCreateUtil bean and running it with the
 * createdate column authority, returning the new id.
 */
package kr.soltadex.starter.util.rest.query;

import com.alibaba.fastjson.JSONObject;

import kr.soltadex.common.util.spring.SpringUtils;
import kr.soltadex.starter.util.rest.condition.EColumnAuthority;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ObjectCreate {
    private static final Logger log = LogManager.getLogger(ObjectCreate .class );

    public long create(JSONObject param){
        long id=0L;
        ObjectCreateUtil objectCreateUtil=SpringUtils.getBean(ObjectCreateUtil.class);
        id=objectCreateUtil.execute(param,EColumnAuthority.createdate);
        return id;
    }


}
