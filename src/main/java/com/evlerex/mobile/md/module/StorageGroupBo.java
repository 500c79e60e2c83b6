/*
 * Holds a storage group's code and display name as two strings with plain accessors; both start
 * null.
 */
package com.evlerex.mobile.md.module;

public class StorageGroupBo {
    private String storageGroup;
    private String storageGroupName;

    public String getStorageGroup() {
        return storageGroup;
    }

    public void setStorageGroup(String storageGroup) {
        this.storageGroup = storageGroup;
    }

    public String getStorageGroupName() {
        return storageGroupName;
    }

    public void setStorageGroupName(String storageGroupName) {
        this.storageGroupName = storageGroupName;
    }
}
