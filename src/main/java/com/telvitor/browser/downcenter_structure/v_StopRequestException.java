package com.telvitor.browser.downcenter_structure;

/**
 现在这个异常表示停止
 */

class v_StopRequestException extends Exception {
    private static final long serialVersionUID = 4872248665642045357L;

    /**
     * The status is stored unchanged; it is not checked against any range.
     */
    public v_StopRequestException(int statusOfStopRequesException, String message) {
        super(message);
        this.statusOfStopRequesException = statusOfStopRequesException;
    }

    public v_StopRequestException(int statusOfStopRequesException, Throwable throwable) {
        super(throwable);
        this.statusOfStopRequesException = statusOfStopRequesException;
    }

    public v_StopRequestException(int statusOfStopRequesException, String message, Throwable throwable) {
        super(message, throwable);
        this.statusOfStopRequesException = statusOfStopRequesException;
    }

    /**
     http返回的异常状态
     */
    private final int statusOfStopRequesException;       //http返回的异常状态

    public int getStatusOfStopRequesException() {
        return statusOfStopRequesException;
    }

    /**
     从http反馈的状态来包装的异常状态
     */
    public static v_StopRequestException fromHttpResponse(int code, String message) throws v_StopRequestException {
        // The method never returns normally; every code path throws, so callers can rely on it
        // ending the request.
        String errorMessage = "Unhandled HTTP response: " + code + " " + message;
        // 4xx and 5xx codes are kept as the status; 3xx becomes 493 and anything else, including
        // 2xx and 1xx, becomes 494.
        if (code >= 400 && code < 600) {
            throw new v_StopRequestException(code, errorMessage);
        } else if (code >= 300 && code < 400) {
            throw new v_StopRequestException(493,
                    errorMessage);
        } else {
            throw new v_StopRequestException(494,
                    errorMessage);
        }
    }


}
