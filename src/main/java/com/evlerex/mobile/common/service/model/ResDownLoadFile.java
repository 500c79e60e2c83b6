package com.evlerex.mobile.common.service.model;

import java.util.ArrayList;

/**
 * A download offered by the back office: its data version and the files to fetch.
 */
public class ResDownLoadFile {

    private String version;
    /**
     * The list starts empty, so a fresh object yields no files rather than null. setData(null)
     * still makes it null.
     */
    private ArrayList<String> data = new ArrayList<>();

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public ArrayList<String> getData() {
        return data;
    }

    public void setData(ArrayList<String> data) {
        this.data = data;
    }
}
