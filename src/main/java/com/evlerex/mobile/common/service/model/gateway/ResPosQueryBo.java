/*
 * Carries the reply to a POS transaction query as seventeen String fields, each with a getter and
 * setter, plus a toString for text output. Nothing here parses, checks or derives values. Amounts,
 * status, time and ids are stored exactly as set, and every field stays null until its setter is
 * called. Code that reads the object must convert the amount strings itself before doing
 * arithmetic, and must decide what a null or blank field means.
 */
package com.evlerex.mobile.common.service.model.gateway;

public class ResPosQueryBo {
    /**
     * The three transaction numbers refer to one transaction in different systems. Each is set
     * independently, so any of them may be null while the others are filled.
     */
    private String posTransId;  //POS流水号
    private String tfbTransId;  //多贝流水号
    private String thirdTransId;//第三方流水号
    /**
     * Amounts are text, not numbers, so no rounding or scale is applied here. Comparing two
     * amounts as strings gives text order, not numeric order: for example "9.00" sorts after
     * "10.00". Parse them before comparing or summing.
     */
    private String payAmt;      //实付金额，单位：元
    private String orderAmt;    //订单金额，单位：元
    private String discountAmt; //他方优惠金额，单位：元
    private String chlDiscountAmt;  //渠道优惠金额，单位：元
    private String resvDiscountAmt; //预约优惠金额，单位：元
    private String refundAmt;       //他方已退款金额，单位：元
    /**
     * Status and msg are kept as received, with no mapping to fixed codes in this class.
     */
    private String status;  //订单状态
    private String msg;     //返回信息
    private String tranDate;//交易时间
    private String payType; //支付类型
    private String payMerchantNo;   //商户编码
    private String paySubMerchantNo;//子商户编码
    private String userid;      //用户号
    private String userLoginId; //手机号

    public String getPayMerchantNo() {
        return payMerchantNo;
    }

    public void setPayMerchantNo(String payMerchantNo) {
        this.payMerchantNo = payMerchantNo;
    }

    public String getPaySubMerchantNo() {
        return paySubMerchantNo;
    }

    public void setPaySubMerchantNo(String paySubMerchantNo) {
        this.paySubMerchantNo = paySubMerchantNo;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUserLoginId() {
        return userLoginId;
    }

    public void setUserLoginId(String userLoginId) {
        this.userLoginId = userLoginId;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPosTransId() {
        return posTransId;
    }

    public void setPosTransId(String posTransId) {
        this.posTransId = posTransId;
    }

    public String getTfbTransId() {
        return tfbTransId;
    }

    public void setTfbTransId(String tfbTransId) {
        this.tfbTransId = tfbTransId;
    }

    public String getThirdTransId() {
        return thirdTransId;
    }

    public void setThirdTransId(String thirdTransId) {
        this.thirdTransId = thirdTransId;
    }

    public String getRefundAmt() {
        return refundAmt;
    }

    public void setRefundAmt(String refundAmt) {
        this.refundAmt = refundAmt;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTranDate() {
        return tranDate;
    }

    public void setTranDate(String tranDate) {
        this.tranDate = tranDate;
    }

    public String getPayAmt() {
        return payAmt;
    }

    public void setPayAmt(String payAmt) {
        this.payAmt = payAmt;
    }

    public String getOrderAmt() {
        return orderAmt;
    }

    public void setOrderAmt(String orderAmt) {
        this.orderAmt = orderAmt;
    }

    public String getDiscountAmt() {
        return discountAmt;
    }

    public void setDiscountAmt(String discountAmt) {
        this.discountAmt = discountAmt;
    }

    public String getChlDiscountAmt() {
        return chlDiscountAmt;
    }

    public void setChlDiscountAmt(String chlDiscountAmt) {
        this.chlDiscountAmt = chlDiscountAmt;
    }

    public String getResvDiscountAmt() {
        return resvDiscountAmt;
    }

    public void setResvDiscountAmt(String resvDiscountAmt) {
        this.resvDiscountAmt = resvDiscountAmt;
    }

    /**
     * Builds the text from thirteen of the seventeen fields, in declaration order. payMerchantNo,
     * paySubMerchantNo, userid and userLoginId are left out, so text built by this method does not
     * show them. Null fields print as null inside the quotes, as in posTransId='null'.
     */
    @Override
    public String toString() {
        return "ResPosQueryBo{" +
                "posTransId='" + posTransId + '\'' +
                ", tfbTransId='" + tfbTransId + '\'' +
                ", thirdTransId='" + thirdTransId + '\'' +
                ", payAmt='" + payAmt + '\'' +
                ", orderAmt='" + orderAmt + '\'' +
                ", discountAmt='" + discountAmt + '\'' +
                ", chlDiscountAmt='" + chlDiscountAmt + '\'' +
                ", resvDiscountAmt='" + resvDiscountAmt + '\'' +
                ", refundAmt='" + refundAmt + '\'' +
                ", status='" + status + '\'' +
                ", msg='" + msg + '\'' +
                ", tranDate='" + tranDate + '\'' +
                ", payType='" + payType + '\'' +
                '}';
    }
}
