package kr.soltadex.starter.model;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * Answer to a request: the request's id, a status, a message and the data; setters chain.
 */
@Getter
@Setter
@Accessors(chain = true)
public class DataResponse {

    /**
     * Unset fields stay null; the controllers here never set id or msg.
     */
    private String id;

    private Status status;

    private String msg;

    private Object data;
}
