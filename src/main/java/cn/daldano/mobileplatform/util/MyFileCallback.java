/*
 * A base OkGo download callback that saves the response body to a file through a FileConvert and
 * turns network errors into readable messages. Subclasses override onMyError to receive failures
 * as a MyException.
 */
package cn.daldano.mobileplatform.util;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.convert.FileConvert;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

/**
 *  OkGo 文件下载回调
 */

public abstract class MyFileCallback extends AbsCallback<File> {

    private FileConvert convert;        // 文件转换类

    /**
     * 默认下载文件名的构造方法
     */
    public MyFileCallback() {
        // The constructors chain down to the two-argument form, passing null for any directory or
        // name that is not given.
        this((String) null);
    }

    /**
     * 需要指定下载的文件名
     */
    public MyFileCallback(String fileName) {
        this((String) null, fileName);
    }

    /**
     * 需要指定下载目录和下载的文件名
     */
    public MyFileCallback(String destFileDir, String destFileName) {
        convert = new FileConvert(destFileDir, destFileName);
        // Registers this callback with the converter so the converter can call back into it.
        convert.setCallback(this);
    }

    @Override
    public File convertSuccess(Response response) throws Exception {
        File file = convert.convertSuccess(response);
        response.close();
        return file;
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        String errorMessage = e.getMessage();
        MyException myException = new MyException(errorMessage);
        // The checks run in order, and each later match overwrites the message. With no match, the
        // original text is kept.
        if ("Socket closed".equals(errorMessage)) {
            myException.setMessage("连接已关闭");
        }
        if (errorMessage != null && errorMessage.contains("Unable to resolve host")) {
            myException.setMessage("没有网络连接");
        }
        if ("Software caused connection abort".equals(errorMessage)) {
            myException.setMessage("网络连接中断");
        }
        onMyError(call, response, myException);
    }

    /**
     * 请求失败，自定义错误信息
     *
     * @param call
     * @param response
     * @param myException
     */
    public void onMyError(Call call, Response response, MyException myException) {

    }
}
