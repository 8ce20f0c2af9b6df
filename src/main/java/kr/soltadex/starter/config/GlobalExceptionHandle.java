/*
 * Turns exceptions thrown from Spring web handlers into a JSON DataResponse whose status is FAILED
 * and whose msg carries a message. Each handler prints the stack trace, builds the body and picks
 * the HTTP status. ServiceException and CommonException return 200 OK, malformed or incomplete
 * requests return 400, IO and other runtime errors return 500, an unsupported method returns 405
 * and a socket timeout returns 408. Spring chooses the handler whose declared type is closest to
 * the thrown exception, so the RuntimeException handler only receives what no narrower handler
 * matches.
 */
package kr.soltadex.starter.config;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;

import kr.soltadex.common.exception.CommonException;
import kr.soltadex.common.exception.ServiceException;
import kr.soltadex.starter.model.DataResponse;
import kr.soltadex.starter.model.Status;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.TypeMismatchException;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.validation.FieldError;
import org.springframework.web.HttpRequestMethodNotSupportedException;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

@RestControllerAdvice
public class GlobalExceptionHandle {
    private static final Logger log = LoggerFactory.getLogger(GlobalExceptionHandle.class);

    /**
     * 异常处理  ServiceException
     * 业务系统异常
     */
    @ExceptionHandler(ServiceException.class)
    public ResponseEntity<DataResponse> handle(ServiceException e) {
        e.printStackTrace();
        DataResponse response = new DataResponse()
                .setStatus(Status.FAILED)
                .setMsg(e.getMsg());
        // The HTTP status is 200 here, so a client must read the FAILED status in the body to see
        // that the business call failed.
        return ResponseEntity.ok().body(response);
    }

    /**
     * 异常处理  CommonException
     * 自定义异常
     */
    @ExceptionHandler(CommonException.class)
    public ResponseEntity<DataResponse> handle(CommonException e) {
        // Unlike the ServiceException handler, the text comes from getMessage() rather than a
        // getMsg() accessor.
        e.printStackTrace();
        DataResponse response = new DataResponse()
                .setStatus(Status.FAILED)
                .setMsg(e.getMessage());
        return ResponseEntity.ok().body(response);
    }

    /**
     * 异常处理
     * 消息转换错误  参数类型不匹配  HTTP headers是json 可是参数body内容不满足json格式
     */
    @ExceptionHandler(HttpMessageNotReadableException.class)
    public ResponseEntity<DataResponse> requestNotReadable(HttpMessageNotReadableException ex) {
        ex.printStackTrace();
        DataResponse response = new DataResponse()
                .setStatus(Status.FAILED)
                .setMsg(ex.getMessage());
        // The raw exception text is sent back, so the client sees the converter's own description
        // of why the body could not be read.
        return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(response);
    }

    /**
     * 异常处理
     * 类型不匹配  TypeMismatchException  有普通属性传map   int类型属性实际传入String类型
     */
    @ExceptionHandler(TypeMismatchException.class)
    public ResponseEntity<DataResponse> requestTypeMismatch(TypeMismatchException ex) {
        ex.printStackTrace();
        DataResponse response = new DataResponse()
                .setStatus(Status.FAILED)
                .setMsg(ex.getMessage());
        return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(response);
    }

    /**
     * 异常处理
     * 缺少请求参数
     */
    @ExceptionHandler(MissingServletRequestParameterException.class)
    public ResponseEntity<DataResponse> requestMissingServletRequest(MissingServletRequestParameterException ex) {
        ex.printStackTrace();
        DataResponse response = new DataResponse()
                .setStatus(Status.FAILED)
                .setMsg(ex.getMessage());
        return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(response);
    }

    /**
     * 异常处理
     * 请求流处理出现异常
     */
    @ExceptionHandler(IOException.class)
    public ResponseEntity<DataResponse> iOExceptionHandler(IOException ex) {
        ex.printStackTrace();
        DataResponse response = new DataResponse()
                .setStatus(Status.FAILED)
                .setMsg(ex.getMessage());
        // SocketTimeoutException is also an IOException, but it goes to the narrower handler below
        // and gets 408, not this 500.
        return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(response);
    }

    /**
     * 异常处理
     * 请求方法不支持
     */
    @ExceptionHandler(HttpRequestMethodNotSupportedException.class)
    public ResponseEntity<DataResponse> request405(HttpRequestMethodNotSupportedException ex) {
        ex.printStackTrace();
        DataResponse response = new DataResponse()
                .setStatus(Status.FAILED)
                .setMsg("不支持请求方法");
        // A fixed message replaces the exception text, so the rejected method name is not echoed
        // to the client.
        return ResponseEntity.status(HttpStatus.METHOD_NOT_ALLOWED).body(response);
    }


    /**
     * 异常处理
     * 对外请求连接超时
     */
    @ExceptionHandler(SocketTimeoutException.class)
    public ResponseEntity<DataResponse> SocketTimeoutException(SocketTimeoutException ex) {
        ex.printStackTrace();
        DataResponse response = new DataResponse()
                .setStatus(Status.FAILED)
                .setMsg("连接超时,请检查网络环境或重试");
        // 408 Request Timeout is used even though the timeout happened on an outgoing connection.
        return ResponseEntity.status(HttpStatus.REQUEST_TIMEOUT).body(response);
    }


    /**
     * 异常处理 MethodArgumentNotValidException
     * 非法参数异常，返回第一个字段错误信息
     */
    @ExceptionHandler(MethodArgumentNotValidException.class)
    public ResponseEntity<DataResponse> handleIllegalParamException(MethodArgumentNotValidException e) {
        e.printStackTrace();
        // This default stays when the binding result holds only object-level errors and no field
        // errors.
        String msg = "参数不合法";
        List<FieldError> errors = e.getBindingResult().getFieldErrors();
        if (errors.size()>0){
            // Only the first field error is reported. With two invalid fields, the second message
            // is dropped.
            msg = errors.get(0).getDefaultMessage();
        }
        DataResponse response = new DataResponse()
                .setStatus(Status.FAILED)
                .setMsg(msg);
        return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(response);
    }

    /**
     * 异常处理 RuntimeException
     * 运行时异常
     */
    @ExceptionHandler(RuntimeException.class)
    public ResponseEntity<DataResponse> handle(Exception e) {
        // The parameter is typed Exception, but the annotation limits this method to
        // RuntimeException. If getMessage() is null, msg is null too.
        e.printStackTrace();
        DataResponse response = new DataResponse()
                .setStatus(Status.FAILED)
                .setMsg(e.getMessage());
        return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(response);
    }
}
