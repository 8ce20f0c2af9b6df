/*
 * Five endpoints that exercise the global exception handler. Two throw the starter's own exception
 * types and one throws a plain runtime exception. The other two succeed only when they are called
 * correctly.
 */
package com.whale.cloud.demo.api;

import kr.soltadex.common.exception.CommonException;
import kr.soltadex.common.exception.ServiceException;
import kr.soltadex.starter.model.DataResponse;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Endpoints that fail, outside the auth aspect's controller packages, so GlobalExceptionHandle
 * answers them.
 */
@RestController
public class ErrorController {

    @GetMapping("/errors/common")
    public DataResponse common() {
        throw new CommonException("-1", "common failure");
    }

    @GetMapping("/errors/service")
    public DataResponse service() {
        throw new ServiceException("service failure");
    }

    /**
     * The name parameter is required, so a request without it fails during binding and never
     * reaches the body.
     */
    @GetMapping("/errors/param")
    public DataResponse param(@RequestParam String name) {
        return new DataResponse();
    }

    /**
     * Mapped for POST only, so a GET to this path is rejected before the method runs.
     */
    @PostMapping("/errors/post")
    public DataResponse post() {
        return new DataResponse();
    }

    @GetMapping("/errors/runtime")
    public DataResponse runtime() {
        throw new IllegalArgumentException("runtime failure");
    }
}
