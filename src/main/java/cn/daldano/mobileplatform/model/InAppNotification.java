/*
 * Holds one notification for display; the constructor sets every field and only getters follow, so
 * an instance does not change after it is built.
 */
package cn.daldano.mobileplatform.model;

/**
 * One message of the notifications tab; company is DIG, PLATFORM or LH.
 */
public class InAppNotification {
    private String logoUrl;
    private String weekday;
    private String date;
    private String title;
    private String content;
    private String company;

    /**
     * Arguments go in field order, all strings; date and weekday stay text, with no parsing here.
     */
    public InAppNotification(String logoUrl, String weekday, String date, String title, String content, String company) {
        this.logoUrl = logoUrl;
        this.weekday = weekday;
        this.date = date;
        this.title = title;
        this.content = content;
        this.company = company;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getWeekday() {
        return weekday;
    }

    public String getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCompany() {
        return company;
    }
}
