/*
 * Pairs a storage group's identifier with its display name; neither value is checked, and both are
 * null until set.
 */
package com.evlerex.mobile.common.service.model.checkv2;

/**
 * 储存组
 */
public class StorageGroupBo {

    /** 储存组ID */
    private String storageGroup;

    /** 储存组名称 */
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
