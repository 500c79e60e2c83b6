/*
 * Summarises an order before it is placed: the cart items it contains, two quantity totals and a
 * grand total. It is a plain serializable holder, and the totals are stored as given rather than
 * derived from the item list.
 */
package cn.daldano.mobileplatform.model.b2b;

import java.io.Serializable;
import java.util.List;

public class OrderPreview implements Serializable {
    private static final long serialVersionUID = -652088387133247525L;
    private List<CartCell> products;//商品信息
    /**
     * These are doubles, so fractional quantities are allowed, and the two totals are never
     * combined here.
     */
    private double totalQtyM;//商品总数.多单位1
    private double totalQtyS;//商品总数.多单位2
    /**
     * Kept as text, so it is shown as received with no number formatting.
     */
    private String totalCost;//总合计

    public List<CartCell> getProducts() {
        return products;
    }

    public void setProducts(List<CartCell> products) {
        this.products = products;
    }

    public double getTotalQtyM() {
        return totalQtyM;
    }

    public void setTotalQtyM(double totalQtyM) {
        this.totalQtyM = totalQtyM;
    }

    public double getTotalQtyS() {
        return totalQtyS;
    }

    public void setTotalQtyS(double totalQtyS) {
        this.totalQtyS = totalQtyS;
    }

    public String getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(String totalCost) {
        this.totalCost = totalCost;
    }
}
