package cn.daldano.mobileplatform.model.v3;

import java.util.List;

/**
 * A platform menu: the app centre shows a tile for some top-level names, and report menus list
 * their children's pages.
 */
public class Menu {
    private String name;
    private String url;
    private List<Menu> children;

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
