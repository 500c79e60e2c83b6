/*
 * Holds the refusal reasons; null until something sets the list.
 */
package cn.daldano.mobileplatform.model.b2b;

import java.util.List;

/**
 * 加入购物车结果: the reasons of a refusal.
 */
public class AddToCartResult {
    private List<String> reasons;

    public List<String> getReasons() {
        return reasons;
    }

    public void setReasons(List<String> reasons) {
        this.reasons = reasons;
    }
}
