/*
 * A serializable bean with four string fields: bgName, bgId, bgNo and knownAs. The accessors read
 * and write them directly with no checks, so any of them may be null until set.
 */
package cn.daldano.mobileplatform.model.v3;

import java.io.Serializable;

public class Enterprise implements Serializable {
    private String bgName;
    private String bgId;
    private String bgNo;
    private String knownAs;

    public String getBgName() {
        return bgName;
    }

    public void setBgName(String bgName) {
        this.bgName = bgName;
    }

    public String getBgId() {
        return bgId;
    }

    public void setBgId(String bgId) {
        this.bgId = bgId;
    }

    public String getBgNo() {
        return bgNo;
    }

    public void setBgNo(String bgNo) {
        this.bgNo = bgNo;
    }

    public String getKnownAs() {
        return knownAs;
    }

    public void setKnownAs(String knownAs) {
        this.knownAs = knownAs;
    }
}
