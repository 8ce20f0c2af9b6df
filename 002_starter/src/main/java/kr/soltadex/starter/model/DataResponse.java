package kr.soltadex.starter.model;

/**
 * Answer to a request: the request's id, a status, a message and the data; setters chain.
 */
public class DataResponse {

    private String id;

    private Status status;

    private String msg;

    private Object data;

    public String getId() {
        return id;
    }

    public DataResponse setId(String id) {
        this.id = id;
        return this;
    }

    public Status getStatus() {
        return status;
    }

    public DataResponse setStatus(Status status) {
        this.status = status;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public DataResponse setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public Object getData() {
        return data;
    }

    public DataResponse setData(Object data) {
        this.data = data;
        return this;
    }
}
