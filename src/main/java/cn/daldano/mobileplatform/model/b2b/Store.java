/*
 * Holds a store's name, its only field, with a getter and setter.
 */
package cn.daldano.mobileplatform.model.b2b;

/**
 * 门店简介.
 */
public class Store {
    private String storeName;

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }
}
