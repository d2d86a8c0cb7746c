/*
 * Carries a numeric error code on an unchecked exception, so network, parsing and server failures
 * reach request listeners in one form. handleException maps a raw throwable to one of the code
 * constants. getErrorMsg turns the code back into display text and appends the code in
 * parentheses.
 */
package com.dalronex.ir;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;

public class ApiException extends RuntimeException{
    /**
     * Server status codes passed in through the two-argument constructor share the code field with
     * these constants, so a server code equal to one of them is shown with that constant's text.
     */
    public final static int NO_NET_WORK_CONN = 100001;
    public final static int NET_WORK_EXCEPTION = 100002;
    public final static int JSON_ERROR = 100003;
    public final static int UNKNOWN_EXCEPTION = 100005;
    public final static int TIME_OUT_EXCEPTION = 100006;
    public final static int HTTP_EXCEPTION = 100007;


    /**
     * -1 means no code; getErrorMsg then adds no "(code)" suffix.
     */
    public int code = -1;


    public ApiException(int code){
        this.code = code;
    }
    public ApiException(int code,String message){
        super(message);
        this.code = code;
    }

    /**
     * 获取异常
     * @param e Exception
     * @return 返回 ApiException 异常
     */
    public static ApiException handleException(Throwable e){
        // SocketTimeoutException is an InterruptedIOException, so a timeout maps to
        // TIME_OUT_EXCEPTION. An ApiException is returned as is, which keeps its code when it is
        // passed through again.
        if (e instanceof ConnectException || e instanceof UnknownHostException){
            return new ApiException(NET_WORK_EXCEPTION);
        }if (e instanceof InterruptedIOException){
            return new ApiException(TIME_OUT_EXCEPTION);
        }else if (e instanceof JSONException || e instanceof ParseException){
            return new ApiException(JSON_ERROR, "Json Exception");
        }else if (e instanceof ApiException){
            return ((ApiException) e);
        }
        else {
            return new ApiException(UNKNOWN_EXCEPTION);
        }
    }

    /**
     * 获取code
     * @return
     */
    public int getCode(){
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * 获取错误信息
     * @return
     */
    public String getErrorMsg(){
        String msg = null;
        // JSON_ERROR has no case here, so it uses the stored message: new ApiException(JSON_ERROR,
        // "Json Exception") yields "Json Exception(100003)", while HTTP_EXCEPTION yields "HTTP
        // Exception(100007)".
        switch (code)
        {
            case NET_WORK_EXCEPTION:
                msg = "NetWork Exception";
                break;
            case NO_NET_WORK_CONN:
                msg = "No NetWork";
                break;
            case TIME_OUT_EXCEPTION:
                msg = "Request Time Out";
                break;
            case HTTP_EXCEPTION:
                msg = "HTTP Exception";
                break;
            case UNKNOWN_EXCEPTION:
                msg = "Unknow Exception";
                break;
            default:
                msg = getMessage();
                break;
        }
        if (code != -1){
            msg = msg + "(" + code + ")";
        }
        return msg;
    }
}
