/*
 * An exception whose message sits in its own field and can be replaced after construction.
 * getMessage returns the latest value.
 */
package cn.daldano.mobileplatform.util;

/**
 * 自定义服务器回调异常信息
 */

public class MyException extends Exception {
    public String message;

    @Override
    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public MyException(String message) {
        this.message = message;
    }
}
