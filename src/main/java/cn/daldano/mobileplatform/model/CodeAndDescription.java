/*
 * Holds a code with its text; Serializable so it can travel in an Intent or Bundle.
 */
package cn.daldano.mobileplatform.model;

import java.io.Serializable;

/**
 * 编码与描述, e.g. one payment option of the enterprise.
 */
public class CodeAndDescription implements Serializable {
    /**
     * Fixed at 1 so stored or passed forms stay readable while the fields are unchanged.
     */
    private static final long serialVersionUID = 1L;
    private String code;
    private String description;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
