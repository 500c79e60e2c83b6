/*
 * Collects the cart's shared constants: generator key names, cache keys, yes/no flags, BigDecimal
 * 0, 1 and -1, cart step and status codes, promotion type numbers, response class names and field
 * names. It also holds enums that pair codes with labels for pay type, member source, settle
 * result, cart business type, operation type and point calculation. There is no logic here;
 * callers read the fields directly and compare them with stored or received values. Most fields
 * are public static without final, so any code can reassign them at run time and every reader then
 * sees the new value.
 */
package com.evlerex.mobile.common.service.model.db;

import java.math.BigDecimal;

/**
 * @description: 常量
 **/
public class CartConstant {

    /**
     * 临时id
     */
    public static final String CRT_TEMPORARY_ID = "bds_crt_temporary_id";
    /**
     * 商品表主键id
     */
    public static final String CRT_GOODS_TEMPORARY_ID = "bds_crt_goods_temporary_id";
    /**
     * 小票号码id(拼接终端号，唯一)
     */
    public static final String CRT_TICKET_CODE = "bds_crt_ticket_code";

    /** 缓存key用 */
    public static String CLOUD_POS = "cloudPos";
    public static String TAO_SELF_POS="taoPos";
    public static String SELF_POS = "selfPos";
    public static String APP_VERSION = "1";

    /**
     * 预留
     */
    public static String ALIPAY = "ALIPAY";
    public static String WEIXIN = "WEIXIN";

    /**
     * 返回参数
     */
    public static String DATA = "data";
    public static String OBJ = "obj";
    public static String EXCEPT ="2";
    /**
     * 异常明细类别
     */
    public static Integer EXC_MEMBER = 0;

    public static Integer EXC_POINT = 1;
    public static Integer EXC_TRAN = 2;
    public static Integer EXC_STOCK = 3;


    /**
     * sql是否
     */
    public static Integer INT_Y = 1;
    public static Integer INT_N = 0;
    public static String String_Y = "1";
    public static String String_N = "0";
    /**
     * Uses the same "1" and "0" as String_Y and String_N, but these two are final.
     */
    public static final String ISOPENPRICE = "1";//是否开放价

    public static final String ISNOTOPENPRICE = "0";//是否开放价

    /**
     * 数值
     */
    public static BigDecimal ZERO = new BigDecimal("0");
    public static BigDecimal ONE = new BigDecimal("1");
    public static BigDecimal NEGATICE_ONE = new BigDecimal("-1");

    /**是否扫码标识 */
    public static String COMMON ="1";

    /**
     * 操作步骤
     */
    public static byte SHOP_CART_ACT_STEP_CLEAR = 0;
    public static String SHOP_CART_ACT_STEP_SALE = "1";
    public static byte SHOP_CART_ACT_STEP_SUBTOTAL = 11;
    public static String SHOP_CART_ACT_STEP_SETTLE = "2";
    public static byte SHOP_CART_ACT_STEP_PAY = 3;
    /**
     * The pay outcomes 30, 31 and 32 share the leading digit of pay step 3, just as subtotal 11
     * shares that of sale step "1".
     */
    public static byte SHOP_CART_PAY_SUCCESS = 30;
    public static byte SHOP_CART_PAY_FAIL = 31;
    public static byte SHOP_CART_PAY_CANCEL = 32;
    public static String SHOP_CART_ACT_STEP_SUCCESS = "4";
    public static String SHOP_CART_ACT_STEP_SUCCESS_1 = "41";
    public static String SHOP_CART_ACT_STEP_SUSPEND = "5";
    public static String SHOP_CART_ACT_STEP_READY = "6";
    public static String SHOP_CART_ACT_STEP_READY_DONE = "7";
    public static String SHOP_CART_ACT_STEP_PASS_CHECK = "8";
    public static String SHOP_CART_ACT_STEP_DATA_ERROR = "9";
    public static byte SEND_DATA_ERROR = 40;
    public static byte SEND_DATA_ERROR_AUTO_SUCCESS = 41;

    /**
     * 商品状态
     */
    public static String ITEM_STATUS_DELETED = "deleted";
    public static String ITEM_STATUS_ADD = "add";
    public static String NUMBER = "number";
    public static String PRICE = "price";
    public static String REBATE = "rebate";
    public static String DISCOUNT = "discount";

    /**
     * 商品促销类型
     */
    public static final int GOODS_DSICOUNT = 1;

    public static final int ALL_DISCOUNT = 2;

    public static final int ALL_REBATE = 3;

    public static final int SETTLE_PROMOTION = 4;

    public static final int SCAN_PROMOTION = 5;

    public static final int BL_COUPON_DISCOUNT = 21;

    public static final int BL_MEMBER_DISCOUNT = 22;

    /**
     * 换购标识
     */
    public static String HUAN_GOU = "HUAN_GOU";

    /**
     * 返回包名
     */
    public static String RES_MAP = "java.util.Map";
    public static String RES_BASE = "com.bailian.cart.bo.basebo.BaseResBo";
    public static String RES_SETTLE = "com.bailian.cart.bo.settle.ResSettleBo";
    public static String RES_PAY = "com.bailian.cart.bo.pay.ResPayBo";
    public static String RES_DEFICITCALC = "com.bailian.cart.bo.deficitcalc.ResDeficitCalcBo";

    /**
     * CAT traceId
     */
    public static String TRACE_ID = "traceId";
    /**
     * resCode and retCode differ by one letter and are separate keys.
     */
    public static String RES_CODE = "resCode";
    public static String RET_CODE = "retCode";
    public static String RET_MSG = "retMsg";
    public static String MSG = "msg";

    /**
     * 普通购物车：交易取消再返回参数
     */
    public static String RET_CODE_0 = "0";

    /**
     * Enum constants are single shared instances, so setCode or setValue on any enum in this class
     * changes the value for every user for the rest of the run.
     */
    public enum ComPayType {
        /**
         * 百联会员卡
         */
        BAILIAN("blmember", "百联");

        ComPayType(String code, String value) {
            this.code = code;
            this.value = value;
        }

        private String code;
        private String value;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * 会员来源类型
     */
    public enum MemberType {
        /**
         * 百联会员
         */
        BAILIAN("MEMBER.BL", "百联会员"),
        /**
         * 同福宝会员
         */
        TFB("MEMBER.TFB", "同福宝会员");

        /**
         * Codes are dotted strings such as MEMBER.BL, and finding a constant by code means looping
         * over values().
         */
        MemberType(String code, String value) {
            this.code = code;
            this.value = value;
        }

        private String code;
        private String value;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Codes are two-digit strings "00" and "01", so compare them as strings; parsing them to int
     * gives 0 and 1 and drops the leading zero.
     */
    public enum SettleOperType {
        /**
         * 结算错误提示
         */
        SUCCESS("00", "成功"),
        HAS_DISCOUNT_AMOUNT("01", "存在退货折现金额，需暂停结账，提示收银员确认");

        SettleOperType(String code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        private String code;
        private String msg;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    /**
     * 业务区分
     */
    public enum ShopCartType {
        /**
         * 业务区分
         */
        SHOP_CART_TYPE_TRAIN(0, "0", "train", "训练"),
        SHOP_CART_TYPE_SALE(1, "1", "sale", "销售"),
        SHOP_CART_TYPE_REFUND(2, "2", "refund", "退货"),
        SHOP_CART_TYPE_RED(3, "3", "red", "红冲"),
        SHOP_CART_TYPE_WHOLE(4, "4", "whole", "团购");

        /**
         * Each type gives its number three ways, for example SHOP_CART_TYPE_REFUND holds num 2,
         * code "2" and value "refund", so callers must match the form they compare against.
         */
        ShopCartType(Integer num, String code, String value, String msg) {
            this.num = num;
            this.code = code;
            this.value = value;
            this.msg = msg;
        }

        ShopCartType() {
        }

        private Integer num;
        private String code;
        private String value;
        private String msg;

        public Integer getNum() {
            return num;
        }

        public void setNum(Integer num) {
            this.num = num;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    /**
     * 交易类型
     */
    public enum OperationType {
        /**
         * 购物车操作
         */
        NEW_SHOP_CART(1, "新增购物车"),
        PAY_CONFIRM(4, "支付确认"),
        PAY_UPDATE(7, "支付更正"),
        TRAN_EXIT(8, "退出交易"),
        PERMISSION(9, "操作授权"),
        ITEM_DELETE(102, "商品删除"),
        ITEM_ADJUST_PRICE(103, "调整商品价格"),
        ITEM_ADJUST_DISCOUNT(104, "调整商品折扣"),
        ITEM_ADJUST_REBATE(105, "调整商品折让"),
        ITEM_ADJUST_NUM(106, "调整商品数量"),
        MEMBER_VAL_ID(107, "会员识别"),
        MEM_CLEAN(108, "会员清空"),
        TRAN_CANCEL(109, "整单取消"),
        TRAN_CANCEL_DIF_TERM(110, "取消订单发现终端ID不一致，不删除购物车，直接返回成功"),
        PAY_CONFIRM_ERROR(120, "支付确认失败！"),
        ;

        /**
         * Codes are not consecutive: cart actions use 1 to 9 and item, member and cancel actions
         * 102 to 120, so ITEM_DELETE has ordinal 5 but code 102, and code cannot be derived from
         * ordinal().
         */
        OperationType(Integer code, String remark) {
            this.code = code;
            this.remark = remark;
        }
        private Integer code;
        private String remark;

        public Integer getCode() {
            return code;
        }

        public void setCode(Integer code) {
            this.code = code;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

    }

    /**
     * 计算类型
     */
    public enum CalculateType {

        SALE("1", "销售积分计算"),
        REFUND("2", "退货扣回积分计算"),
        REFUND_N("3", "退货取消"),
        REFUND_Y("4", "退货确认");

        /**
         * Codes "1" to "4" follow declaration order, so each code is ordinal()+1 as text, for
         * example REFUND_N is ordinal 2 and code "3", which holds only while no constant is
         * inserted or reordered.
         */
        CalculateType(String code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        private String code;
        private String msg;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

    }

}
