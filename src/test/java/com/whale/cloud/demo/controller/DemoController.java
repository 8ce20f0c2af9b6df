/*
 * Five demo endpoints under /demo: plain replies, one that takes the session, one that throws, and
 * two that each carry a logging annotation, SysLog or WebLog, so tests can watch the matching
 * aspect record the call.
 */
package com.whale.cloud.demo.controller;

import javax.servlet.http.HttpSession;

import kr.soltadex.starter.aop.logaop.SysLog;
import kr.soltadex.starter.config.annotation.WebLog;
import kr.soltadex.starter.model.DataResponse;
import kr.soltadex.starter.model.Status;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * A service's controller, in a com.whale.cloud.*.controller package as the auth aspect expects.
 */
@RestController
@RequestMapping("/demo")
public class DemoController {

    @RequestMapping("/open")
    public DataResponse open(@RequestParam String name) {
        return new DataResponse().setStatus(Status.SUCCESS).setMsg("hello " + name);
    }

    /**
     * The session parameter is unused in the body. Declaring it still makes Spring supply the
     * current HttpSession, creating one if none exists yet.
     */
    @RequestMapping("/session")
    public DataResponse session(HttpSession session) {
        return new DataResponse().setStatus(Status.SUCCESS);
    }

    @RequestMapping("/fail")
    public DataResponse fail() {
        throw new IllegalStateException("broken");
    }

    /**
     * The sys log writes this title and operation into its record, and MongoJobsTest reads them
     * back.
     */
    @SysLog(title = "goods", operation = "export")
    @RequestMapping("/syslog")
    public DataResponse sysLog() {
        return new DataResponse().setStatus(Status.SUCCESS).setMsg("exported");
    }

    @WebLog(description = "weblog demo")
    @RequestMapping("/weblog")
    public DataResponse webLog(@RequestParam String name) {
        return new DataResponse().setStatus(Status.SUCCESS).setMsg("logged " + name);
    }
}
