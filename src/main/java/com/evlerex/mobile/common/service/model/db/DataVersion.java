/*
 * Tracks one named data set's version state as strings: the version held remotely, the one stored
 * locally and a temporary local version. The full constructor sets all four at once, while the
 * empty one leaves each null so setters or reflection can fill them.
 */
package com.evlerex.mobile.common.service.model.db;

/**
 * 数据更新对象Bo
 * 
 */
public class DataVersion {

    // 数据名称
    private String dataName;

    // 远端数据版本
    private String remoteDataVersion;

    // 本地数据版本
    private String localDataVersion;

    // 临时本地数据版本
    private String tempLocalDataVersion;

    /**
     * All four arguments are Strings passed by position, so swapping remoteDataVersion and
     * localDataVersion still compiles without any warning.
     */
    public DataVersion(String dataName, String remoteDataVersion, String localDataVersion, String tempLocalDataVersion) {
        this.dataName = dataName;
        this.remoteDataVersion = remoteDataVersion;
        this.localDataVersion = localDataVersion;
        this.tempLocalDataVersion = tempLocalDataVersion;
    }

    /**
     * Declaring the four-argument constructor removes Java's implicit default constructor, so this
     * one is needed for no-argument creation.
     */
    public DataVersion() {

    }

    public String getTempLocalDataVersion() {
        return tempLocalDataVersion;
    }

    public void setTempLocalDataVersion(String tempLocalDataVersion) {
        this.tempLocalDataVersion = tempLocalDataVersion;
    }

    public String getDataName() {
        return dataName;
    }

    public void setDataName(String dataName) {
        this.dataName = dataName;
    }

    public String getRemoteDataVersion() {
        return remoteDataVersion;
    }

    public void setRemoteDataVersion(String remoteDataVersion) {
        this.remoteDataVersion = remoteDataVersion;
    }

    public String getLocalDataVersion() {
        return localDataVersion;
    }

    public void setLocalDataVersion(String localDataVersion) {
        this.localDataVersion = localDataVersion;
    }

}
