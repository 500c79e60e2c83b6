/*
 * Holds one delivery address with its contact, Serializable so it can be passed between screens.
 * The first three parts are AddressPart code/name pairs with setters, so a picker can replace
 * them; the fourth part is free text.
 */
package cn.daldano.mobileplatform.model.b2b;

import java.io.Serializable;

/**
 * 收货地址: province, city and county as code and name, then the street address as text.
 */
public class Address implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * code, the contact fields, addressPart4 and isDefault have no setter or constructor here, so
     * they hold what deserialisation puts in, else null.
     */
    private String code;
    private String contact;
    private String contactPhone;
    private String contactMobilePhone;
    private AddressPart addressPart1;
    private AddressPart addressPart2;
    private AddressPart addressPart3;
    private String addressPart4;
    /**
     * isDefault and isInUse are flags kept as strings, so compare them as text.
     */
    private String isDefault;
    private String isInUse;

    public String getCode() {
        return code;
    }

    public String getContact() {
        return contact;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getContactMobilePhone() {
        return contactMobilePhone;
    }

    public AddressPart getAddressPart1() {
        return addressPart1;
    }

    public void setAddressPart1(AddressPart addressPart1) {
        this.addressPart1 = addressPart1;
    }

    public AddressPart getAddressPart2() {
        return addressPart2;
    }

    public void setAddressPart2(AddressPart addressPart2) {
        this.addressPart2 = addressPart2;
    }

    public AddressPart getAddressPart3() {
        return addressPart3;
    }

    public void setAddressPart3(AddressPart addressPart3) {
        this.addressPart3 = addressPart3;
    }

    public String getAddressPart4() {
        return addressPart4;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public String getIsInUse() {
        return isInUse;
    }

    public void setIsInUse(String isInUse) {
        this.isInUse = isInUse;
    }

    /**
     * Must itself be Serializable: serialising an Address writes these parts too, and Java would
     * throw NotSerializableException otherwise.
     */
    public static class AddressPart implements Serializable {
        private static final long serialVersionUID = 1L;
        private String code;
        private String name;

        /**
         * The only constructor takes both values; the setters can change them later.
         */
        public AddressPart(String code, String name) {
            this.code = code;
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
