package cn.daldano.mobileplatform.model.b2b;

import java.io.Serializable;

/**
 * 编码与名称; toString gives the name, so a list of them shows as names in a dialog.
 */
public class CodeAndName implements Serializable {
    private static final long serialVersionUID = 1L;
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns name as it is, null included. A dialog listing these shows this text, so changing it
     * changes what users see.
     */
    @Override
    public String toString() {
        return name;
    }
}
