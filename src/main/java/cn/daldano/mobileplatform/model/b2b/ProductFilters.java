/*
 * Holds the option lists that a product filter screen offers: storage temperature bands, order
 * sources, delivery channels and promotion modes, each as code and name pairs. Values pass through
 * the accessors unchanged, with no validation or defaults.
 */
package cn.daldano.mobileplatform.model.b2b;

import java.util.List;

/**
 * 商品筛选条件
 */
public class ProductFilters {
    /**
     * All four lists stay null until they are set, so callers must handle a missing list.
     */
    private List<CodeAndName> temperatures;//温层
    private List<CodeAndName> generationTypes;//订单来源
    private List<CodeAndName> deliveries;//商品渠道
    private List<CodeAndName> promotions;//促销模式

    public List<CodeAndName> getDeliveries() {
        return deliveries;
    }

    public void setDeliveries(List<CodeAndName> deliveries) {
        this.deliveries = deliveries;
    }

    public List<CodeAndName> getGenerationTypes() {
        return generationTypes;
    }

    public void setGenerationTypes(List<CodeAndName> generationTypes) {
        this.generationTypes = generationTypes;
    }

    public List<CodeAndName> getPromotions() {
        return promotions;
    }

    public void setPromotions(List<CodeAndName> promotions) {
        this.promotions = promotions;
    }

    public List<CodeAndName> getTemperatures() {
        return temperatures;
    }

    public void setTemperatures(List<CodeAndName> temperatures) {
        this.temperatures = temperatures;
    }

}
