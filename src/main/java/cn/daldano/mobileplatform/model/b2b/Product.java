/*
 * Holds one product as the catalogue and cart use it, Serializable so it travels between screens.
 * Catalogue data has only getters, and qty is the one product field with a setter. Nested types
 * model packs, promotions, vendors, specs and the provider, and each is Serializable because
 * writing a Product also writes them.
 */
package cn.daldano.mobileplatform.model.b2b;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品: price, quantity and pack sizes arrive as text; qty and cartId are filled in the cart.
 */
public class Product implements Serializable {
    /**
     * Each nested type pins its own serialVersionUID to 1 as well, so its serialised form stays
     * readable while its fields are unchanged.
     */
    private static final long serialVersionUID = 1L;
    private String code;
    private String nameFullCn;
    private String barcode;
    private String price;
    private String qty;
    /**
     * cartId has no setter, so it holds only what deserialisation puts in.
     */
    private String cartId;
    private String oddFlag;//可拆零：Y-可以，N-不可以
    private CodeAndName type;//PT-普通，HD-促销
    private Pack packM;//箱
    private Pack packS;//单品
    private List<Promotion> promotions;
    /**
     * vendors and avatar start empty, so a product built without them still yields a list rather
     * than null.
     */
    private ArrayList<Vendor> vendors = new ArrayList<>();
    private ArrayList<String> avatar = new ArrayList<>();//每张图 5 个尺寸
    /**
     * description and specs have no default and may be null.
     */
    private List<String> description;
    private List<Spec> specs;
    private String grossWeight;
    private String brand;
    private String origin;
    private Provider provider;

    public String getCode() {
        return code;
    }

    public String getNameFullCn() {
        return nameFullCn;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getPrice() {
        return price;
    }

    public String getQty() {
        return qty;
    }

    /**
     * Takes the quantity as text, like every other number on the product.
     */
    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getCartId() {
        return cartId;
    }

    public String getOddFlag() {
        return oddFlag;
    }

    public CodeAndName getType() {
        return type;
    }

    public Pack getPackM() {
        return packM;
    }

    public Pack getPackS() {
        return packS;
    }

    public List<Promotion> getPromotions() {
        return promotions;
    }

    public ArrayList<Vendor> getVendors() {
        return vendors;
    }

    public ArrayList<String> getAvatar() {
        return avatar;
    }

    public List<String> getDescription() {
        return description;
    }

    public List<Spec> getSpecs() {
        return specs;
    }

    public String getGrossWeight() {
        return grossWeight;
    }

    public String getBrand() {
        return brand;
    }

    public String getOrigin() {
        return origin;
    }

    public Provider getProvider() {
        return provider;
    }

    /** 包装: size is the count of units in it. */
    public static class Pack implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Size and name stay strings; a size needs parsing before any arithmetic.
         */
        private String size;
        private String name;

        public String getSize() {
            return size;
        }

        public String getName() {
            return name;
        }
    }

    /** 促销; toString gives the name, as the promotion dialog lists them. */
    public static class Promotion implements Serializable {
        private static final long serialVersionUID = 1L;
        private String code;
        private String name;
        /**
         * The deadline stays text; it is not compared to any date here.
         */
        private String deadline;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getDeadline() {
            return deadline;
        }

        /**
         * toString drives the text shown in list dialogs, so it must stay the bare name.
         */
        @Override
        public String toString() {
            return name;
        }
    }

    /** 供应商 of the product, with its own price and terms. */
    public static class Vendor implements Serializable {
        private static final long serialVersionUID = 1L;
        private String vendCode;
        private String vendName;
        private String stockQty;
        /**
         * Each vendor has its own price, stock, minimums and pack sizes, which can differ from the
         * product's own.
         */
        private String price;
        private String minPoQty;
        private String minAmt;
        private String deliveryRange;
        /**
         * oddFlag and the packs have setters, so code can overwrite a vendor's terms after
         * loading.
         */
        private String oddFlag;
        private Pack packM;
        private Pack packS;

        public String getVendCode() {
            return vendCode;
        }

        public String getVendName() {
            return vendName;
        }

        public String getStockQty() {
            // stockQty, minPoQty and minAmt are strings; compare them only after parsing.
            return stockQty;
        }

        public String getPrice() {
            return price;
        }

        public String getMinPoQty() {
            return minPoQty;
        }

        public String getMinAmt() {
            return minAmt;
        }

        public String getDeliveryRange() {
            return deliveryRange;
        }

        public String getOddFlag() {
            return oddFlag;
        }

        public void setOddFlag(String oddFlag) {
            this.oddFlag = oddFlag;
        }

        public Pack getPackM() {
            return packM;
        }

        public void setPackM(Pack packM) {
            this.packM = packM;
        }

        public Pack getPackS() {
            return packS;
        }

        public void setPackS(Pack packS) {
            this.packS = packS;
        }
    }

    /** 规格. */
    public static class Spec implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * One name/value row of the product's specification list.
         */
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    /** 供货方. */
    public static class Provider implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Public fields with no accessors; read and write them directly.
         */
        public String code;
        public String name;
    }
}
