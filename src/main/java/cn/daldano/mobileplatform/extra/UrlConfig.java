/*
 * Holds endpoint URLs as public static final strings, each built by joining a base address to a
 * path so callers can use a full URL directly. DOMAIN serves login and user info, DOMAIN2 serves
 * menus, the app tree and people lookups, and DOMAIN_B2B serves store, order, product and funds
 * endpoints. Every value is a constant expression, so the compiler inlines it into callers, and
 * changing one means recompiling the classes that use it.
 */
package cn.daldano.mobileplatform.extra;

public class UrlConfig {
    public static final String DOMAIN = "https://dm.vendor.example:8888/v3dm/";
    public static final String JWT_LOGIN_FORMAL = DOMAIN + "cas/jwtloginformal/";
    public static final String GET_USER_INFO = DOMAIN + "api/token/user/info/";
    public static final String DOMAIN2 = "https://www.scm-portal.example/desktop/";
    /**
     * The query string is part of the constant, so any further parameter must be appended with "&"
     * rather than "?".
     */
    public static final String GET_MENU = DOMAIN2 + "token/api/module/getlist/?appId=YOUR_APP_ID";
    public static final String GET_APP_TREE = DOMAIN2 + "token/api/permission/getapptree?appId=YOUR_APP_ID";

    public static final String GET_CONTACTS = DOMAIN2 + "token/api/person/getcolleagues";
    public static final String GET_ENTERPRISES = DOMAIN2 + "token/api/person/getbgs";

    /**
     * Each B2B path below begins without a slash, so this trailing slash is needed to form valid
     * URLs.
     */
    public static final String DOMAIN_B2B = "https://203.0.113.10:8888/";

    public static final String B2B_CART = DOMAIN_B2B + "hwb2b/api/v1/store/cart/products/";
    public static final String B2B_ADD_TO_CART = DOMAIN_B2B + "hwb2b/api/v1/store/cart/product/code/";
    public static final String B2B_ORDER = DOMAIN_B2B + "hwb2b/api/v1/store/order/";
    public static final String B2B_ORDER_FILTERS = DOMAIN_B2B + "hwb2b/api/v1/store/orders/filters/";
    public static final String B2B_ORDERS = DOMAIN_B2B + "hwb2b/api/v1/store/orders/";
    /**
     * Reuses B2B_ORDER, so both names resolve to the same string.
     */
    public static final String B2B_ORDER_PAY = B2B_ORDER;
    public static final String B2B_ADDRESS = DOMAIN_B2B + "hwb2b/api/v1/store/addresses/";
    public static final String B2B_PRODUCT_CATEGORIES = DOMAIN_B2B + "hwb2b/api/v1/products/categories/";
    public static final String B2B_PRODUCTS = DOMAIN_B2B + "hwb2b/api/v1/products/";
    public static final String B2B_PRODUCT_FILTERS = DOMAIN_B2B + "hwb2b/api/v1/products/filters/";
    /**
     * Reuses B2B_PRODUCTS, so search and product listing share one address.
     */
    public static final String B2B_SEARCH_PRODUCT = B2B_PRODUCTS;
    /**
     * Already carries "?flagComplete=Y", so extra parameters need "&".
     */
    public static final String B2B_PRODUCT_DETAIL = DOMAIN_B2B + "hwb2b/api/v1/products/productCode/?flagComplete=Y";
    public static final String B2B_STORE_FUNDS = DOMAIN_B2B + "hwb2b/api/v1/store/funds/";
    public static final String B2B_AREAS = DOMAIN_B2B + "hwb2b/api/v1/common/areas/";
    public static final String B2B_ENTERPRISE_PAYMENT_CONFIG = DOMAIN_B2B + "hwb2b/api/v1/enterprise/payment/config/";
    public static final String B2B_GET_STRORE_INTRO = DOMAIN_B2B + "hwb2b/api/v1/store/intro/";
    /**
     * Repeats the text of B2B_ORDER instead of referencing it, so editing B2B_ORDER alone leaves
     * this value unchanged.
     */
    public static final String B2B_ORDER_DETAIL = DOMAIN_B2B + "hwb2b/api/v1/store/order/";
}
