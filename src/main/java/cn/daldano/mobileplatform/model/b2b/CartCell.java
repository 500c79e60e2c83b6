/*
 * A cart line item that carries everything a Product does, plus the buyer's selection flag, a
 * validity result with reasons, and the promotion the item joined. It only holds values: they pass
 * through the accessors unchanged, and nothing checks the flag or code.
 */
package cn.daldano.mobileplatform.model.b2b;

import java.io.Serializable;
import java.util.List;

/**
 * 与 [Product] 相同，增加了以下字段返回
 */
public class CartCell extends Product {
    private static final long serialVersionUID = -5975639767933350282L;
    /**
     * Kept as the raw string; only "Y" and "N" are given a meaning here.
     */
    private String selectionFlag;//勾选投放，Y-勾选，N-取消选择
    /**
     * Null until set. It holds the result of the minimum-quantity and address checks for this
     * item.
     */
    private Validity validity;//起订量验证提示，地址验证提示
    /**
     * 继承的参与的促销
     */
    private Promotion joinedPromotion;

    public Promotion getJoinedPromotion() {
        return joinedPromotion;
    }

    public void setJoinedPromotion(Promotion joinedPromotion) {
        this.joinedPromotion = joinedPromotion;
    }

    public Validity getValidity() {
        return validity;
    }

    public void setValidity(Validity validity) {
        this.validity = validity;
    }

    public String getSelectionFlag() {
        return selectionFlag;
    }

    public void setSelectionFlag(String selectionFlag) {
        this.selectionFlag = selectionFlag;
    }

    /**
     * This is a non-static inner class, so every instance is tied to an enclosing CartCell and is
     * created as cartCell.new Validity().
     */
    public class Validity implements Serializable {
        private static final long serialVersionUID = 523803689583764363L;
        /**
         * 有效规则：Y-有效，N-无效
         */
        public String code;
        public List<String> reason;

        public List<String> getReason() {
            return reason;
        }

        public void setReason(List<String> reason) {
            this.reason = reason;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
