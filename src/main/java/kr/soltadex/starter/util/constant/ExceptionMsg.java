/*
 * Message string constants grouped into nested ERROR and WARN classes; AuthCheckAspect returns
 * ERROR.AUTH_FAILED_ACCESSKEY_NOT_EXISIT for rejected calls.
 */
package kr.soltadex.starter.util.constant;

public class ExceptionMsg {

    public class ERROR {
        public final static String PARAM_CANNOT_NULL = "Parameter cannot be null";
        //鉴权相关异常
        public final static String AUTH_FAILED_ACCESSKEY_NOT_EXISIT = "AccessKey is not exisit";
    }

    public class WARN {
    }
}
