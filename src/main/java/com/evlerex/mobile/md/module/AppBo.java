/*
 * Holds two strings, an app and its URL. They are filled either through the two-argument
 * constructor or through the setters after the no-argument one, and stay null until then.
 */
package com.evlerex.mobile.md.module;

public class AppBo {
    private String app;
    private String appUrl;

    public AppBo() {
    }

    public AppBo(String app, String appUrl) {
        this.app = app;
        this.appUrl = appUrl;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }


    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }
}
