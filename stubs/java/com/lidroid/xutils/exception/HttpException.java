// Stand-in for xUtils 2's HttpException (com.lidroid.xutils.exception), which no registry serves:
// the failure HttpUtils hands to RequestCallBack.onFailure, with the HTTP status (0 when the
// request never got an answer).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    private final int exceptionCode;

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause);
        this.exceptionCode = 0;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
