/*
 * Holds one order as read back for display: header fields, the provider, the delivery address and
 * the product lines. Every field has only a getter, so an instance is filled by deserialisation
 * and read as it came. Types, status and payment are CodeAndName pairs, while quantities and money
 * stay strings for the screens to show or parse.
 */
package cn.daldano.mobileplatform.model.b2b;

import java.util.List;

/**
 * 订单: one order to one provider; quantities and costs arrive as text.
 */
public class OrderGeneral {
    private String orderNo;
    /**
     * Each CodeAndName carries a code for logic and a name for display, toString giving the name.
     */
    private CodeAndName orderType;
    private CodeAndName status;
    private CodeAndName generationType;
    private CodeAndName paymentType;
    private String operator;
    private Provider provider;
    /**
     * Kept as text; no date parsing is done here.
     */
    private String generatedTime;
    private String totalQtyM;//总箱数
    private String totalQtyS;//总件数
    /**
     * Money values are strings, so any sum needs parsing first.
     */
    private String totalCost;
    private String deliveryCost;
    private OrderAddress address;
    /**
     * One entry per product line; null if the data had none.
     */
    private List<OrderProduct> products;

    public String getOrderNo() {
        return orderNo;
    }

    public CodeAndName getOrderType() {
        return orderType;
    }

    public CodeAndName getStatus() {
        return status;
    }

    public CodeAndName getGenerationType() {
        return generationType;
    }

    public CodeAndName getPaymentType() {
        return paymentType;
    }

    public String getOperator() {
        return operator;
    }

    public Provider getProvider() {
        return provider;
    }

    public String getGeneratedTime() {
        return generatedTime;
    }

    public String getTotalQtyM() {
        return totalQtyM;
    }

    public String getTotalQtyS() {
        return totalQtyS;
    }

    public String getTotalCost() {
        return totalCost;
    }

    public String getDeliveryCost() {
        return deliveryCost;
    }

    public OrderAddress getAddress() {
        return address;
    }

    public List<OrderProduct> getProducts() {
        return products;
    }

    /**
     * Separate from Product.Provider: this one carries contact details and no code.
     */
    public static class Provider {
        private String name;
        private String phone;
        private String email;

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getEmail() {
            return email;
        }
    }

    /** The delivery address as it stood when the order was placed, every part as text. */
    public static class OrderAddress {
        private String contact;
        private String contactMobilePhone;
        /**
         * Unlike Address, the first three parts here are plain text, not code/name pairs.
         */
        private String addressPart1;
        private String addressPart2;
        private String addressPart3;
        private String addressPart4;

        public String getContact() {
            return contact;
        }

        public String getContactMobilePhone() {
            return contactMobilePhone;
        }

        public String getAddressPart1() {
            return addressPart1;
        }

        public String getAddressPart2() {
            return addressPart2;
        }

        public String getAddressPart3() {
            return addressPart3;
        }

        public String getAddressPart4() {
            return addressPart4;
        }
    }

    /**
     * One product line of the order; its M and S quantities follow the same box and single-item
     * split as the order totals.
     */
    public static class OrderProduct {
        private String code;
        private String fullNameCn;
        private String barcode;
        private String qtyM;
        private String qtyS;
        private String price;
        private String cost;

        public String getCode() {
            return code;
        }

        public String getFullNameCn() {
            return fullNameCn;
        }

        public String getBarcode() {
            return barcode;
        }

        public String getQtyM() {
            return qtyM;
        }

        public String getQtyS() {
            return qtyS;
        }

        public String getPrice() {
            return price;
        }

        public String getCost() {
            return cost;
        }
    }
}
