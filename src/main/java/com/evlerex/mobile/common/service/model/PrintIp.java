package com.evlerex.mobile.common.service.model;

/**
 * Printer of a storage group ("all" prints the whole ticket) and how many copies it prints.
 */
public class PrintIp {

    private String storage;
    private String printerIp;
    /**
     * This is a boxed Integer, so it can be null. Unboxing an unset value to int throws
     * NullPointerException.
     */
    private Integer printTimes;

    public String getStorage() {
        return storage;
    }

    public void setStorage(String storage) {
        this.storage = storage;
    }

    public String getPrinterIp() {
        return printerIp;
    }

    public void setPrinterIp(String printerIp) {
        this.printerIp = printerIp;
    }

    public Integer getPrintTimes() {
        return printTimes;
    }

    public void setPrintTimes(Integer printTimes) {
        this.printTimes = printTimes;
    }
}
