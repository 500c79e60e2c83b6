/*
 * Holds one menu entry's id, name and url, with children as nested Menu objects, so a whole menu
 * is a tree walked through getChildren.
 */
package com.evlerex.mobile.common.model;

import java.util.List;

/**
 * A menu entry of the platform and its sub entries.
 */
public class Menu {

    private String id;
    private String name;
    private String url;
    /**
     * Starts null until set, so iterating it needs a null check first.
     */
    private List<Menu> children;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<Menu> getChildren() {
        return children;
    }

    public void setChildren(List<Menu> children) {
        this.children = children;
    }
}
