/*
 * Describes one level of a product category tree: the current category's name, level and picture,
 * plus its direct child categories. It only stores values. The level is kept as a string, and
 * nothing here links the children back to their parent.
 */
package cn.daldano.mobileplatform.model.b2b;

import java.util.ArrayList;

/**
 * 商品分类获取
 */
public class ProductCategory {
    private String currentName;//当前分类名
    private String currentLevel;//当前分类层级
    private String currentPic;//当前分类图片
    /**
     * Typed as ArrayList, so the setter needs that concrete list type.
     */
    private ArrayList<Category> children;//子分类信息

    public String getCurrentName() {
        return currentName;
    }

    public void setCurrentName(String currentName) {
        this.currentName = currentName;
    }

    public String getCurrentLevel() {
        return currentLevel;
    }

    public void setCurrentLevel(String currentLevel) {
        this.currentLevel = currentLevel;
    }

    public String getCurrentPic() {
        return currentPic;
    }

    public void setCurrentPic(String currentPic) {
        this.currentPic = currentPic;
    }

    public ArrayList<Category> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<Category> children) {
        this.children = children;
    }
}
