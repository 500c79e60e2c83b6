package cn.daldano.mobileplatform.model.b2b;

import java.io.Serializable;
import java.util.List;

/**
 * 下单结果: the orders to pay and what they cost.
 */
public class OrderResult implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Both costs are kept as the text the server sends. Nothing here parses or totals them.
     */
    private String deliveryCost;
    private String totalCost;
    /**
     * A list, because one result may carry several order numbers.
     */
    private List<String> orderNo;

    public String getDeliveryCost() {
        return deliveryCost;
    }

    public void setDeliveryCost(String deliveryCost) {
        this.deliveryCost = deliveryCost;
    }

    public String getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(String totalCost) {
        this.totalCost = totalCost;
    }

    public List<String> getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(List<String> orderNo) {
        this.orderNo = orderNo;
    }
}
