package com.evlerex.mobile.md.module.print;

/**
 * A label size of a print application: what it prints on, which price kind, and for which
 * distribution centre and grade, with the number of items to print.
 */
public class ResPrintLabel {
    private String labCapacity;
    private String priName;
    /**
     * Held as a String, so parse it before any arithmetic.
     */
    private String itemCount;
    /**
     * The price kind, read together with priName and the label capacity.
     */
    private String priKind;
    private String dcId;
    private String dcGradeId;

    public String getLabCapacity() {
        return labCapacity;
    }

    public void setLabCapacity(String labCapacity) {
        this.labCapacity = labCapacity;
    }

    public String getPriName() {
        return priName;
    }

    public void setPriName(String priName) {
        this.priName = priName;
    }

    public String getItemCount() {
        return itemCount;
    }

    public void setItemCount(String itemCount) {
        this.itemCount = itemCount;
    }

    public String getPriKind() {
        return priKind;
    }

    public void setPriKind(String priKind) {
        this.priKind = priKind;
    }

    public String getDcId() {
        return dcId;
    }

    public void setDcId(String dcId) {
        this.dcId = dcId;
    }

    public String getDcGradeId() {
        return dcGradeId;
    }

    public void setDcGradeId(String dcGradeId) {
        this.dcGradeId = dcGradeId;
    }
}
