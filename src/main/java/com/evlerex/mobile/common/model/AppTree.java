/*
 * Holds one tree node by its id and child list; children starts null until set, so code walking
 * the tree must check it.
 */
package com.evlerex.mobile.common.model;

import java.util.List;

/**
 * A node of the app permission tree.
 */
public class AppTree {

    private String id;
    private List<AppTree> children;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<AppTree> getChildren() {
        return children;
    }

    public void setChildren(List<AppTree> children) {
        this.children = children;
    }
}
