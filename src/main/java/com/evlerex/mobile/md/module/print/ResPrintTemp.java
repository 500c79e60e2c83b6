package com.evlerex.mobile.md.module.print;

/**
 * A label template: its name and the address of its file.
 */
public class ResPrintTemp {
    private String tempName;
    /**
     * The file's address, not its contents; fetch the template from it before printing.
     */
    private String tempFile;

    public String getTempName() {
        return tempName;
    }

    public void setTempName(String tempName) {
        this.tempName = tempName;
    }

    public String getTempFile() {
        return tempFile;
    }

    public void setTempFile(String tempFile) {
        this.tempFile = tempFile;
    }
}
