/*
 * Carries the option lists that an order filter screen offers: statuses, sources, order types and
 * payment types, each a list of code and name pairs. Setters store the caller's list reference
 * directly, so later changes to that list show through the getter.
 */
package cn.daldano.mobileplatform.model.b2b;

import java.util.List;

/**
 * 订单筛选项设置．
 */
public class OrderFilters {
    /**
     * Each list is null until its setter runs, so readers should check before iterating.
     */
    private List<CodeAndName> orderStatuses;//"订单状态"
    private List<CodeAndName> generationTypes;//"订单来源"
    private List<CodeAndName> orderTypes;//"订单类型"
    private List<CodeAndName> paymentTypes;//"支付类型"


    public List<CodeAndName> getGenerationTypes() {
        return generationTypes;
    }

    public void setGenerationTypes(List<CodeAndName> generationTypes) {
        this.generationTypes = generationTypes;
    }

    public List<CodeAndName> getOrderStatuses() {
        return orderStatuses;
    }

    public void setOrderStatuses(List<CodeAndName> orderStatuses) {
        this.orderStatuses = orderStatuses;
    }

    public List<CodeAndName> getOrderTypes() {
        return orderTypes;
    }

    public void setOrderTypes(List<CodeAndName> orderTypes) {
        this.orderTypes = orderTypes;
    }

    public List<CodeAndName> getPaymentTypes() {
        return paymentTypes;
    }

    public void setPaymentTypes(List<CodeAndName> paymentTypes) {
        this.paymentTypes = paymentTypes;
    }
}
