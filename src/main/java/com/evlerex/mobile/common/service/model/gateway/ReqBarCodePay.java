/*
 * Request a point-of-sale terminal sends to start a barcode payment: the scanned code, amount,
 * sale identifiers, channel, scene, goods lines and a signature. It is a plain bean; values are
 * carried as Strings and nothing is validated or computed here. toString renders it as fastjson
 * JSON.
 */
package com.evlerex.mobile.common.service.model.gateway;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class ReqBarCodePay {

	private String sign;//签名信息
    private String operator;//操作员
    private String authCode;//二维码信息
    private String posNo;//cashNo
	/**
	 * Amount is a String passed on as given, with no numeric check, e.g. "12.50".
	 */
	private String amount;//交易金额
	/**
	 * ReqRefund names an original sale by this value in its orgPosTransId field.
	 */
	private String posTransId;//posCode+动态（calerName+日期）
	private String saleNo;//交易号
	private String billDate;//销售日期
	private String terminalParams;//终端参数（用户描述是否正在营业等）
	/**
	 * Goods lines are not checked against amount, and the list stays null until set.
	 */
	private List<GoodsDetailBO> goodsDetail;//本次支付的商品列表
	private String payChannel;//支付渠道
	private String aliStoreId;//支付宝门店id
    private String scene;//支付场景
    private String sourceType;//来源类型
    private String notifyUrl;//异步通知
    private String terminalId;//终端号
    private String userId;//渠道用户id
    /**
     * Version of the payment call, carried without any interpretation here.
     */
    private String payVersion;


    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getAliStoreId() {
        return aliStoreId;
    }

    public void setAliStoreId(String aliStoreId) {
        this.aliStoreId = aliStoreId;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getPayVersion() {
        return payVersion;
    }

    public void setPayVersion(String payVersion) {
        this.payVersion = payVersion;
    }

    public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public String getPosNo() {
		return posNo;
	}

	public void setPosNo(String posNo) {
		this.posNo = posNo;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getPosTransId() {
		return posTransId;
	}

	public void setPosTransId(String posTransId) {
		this.posTransId = posTransId;
	}

	public String getSaleNo() {
		return saleNo;
	}

	public void setSaleNo(String saleNo) {
		this.saleNo = saleNo;
	}

	public String getBillDate() {
		return billDate;
	}

	public void setBillDate(String billDate) {
		this.billDate = billDate;
	}

	public String getTerminalParams() {
		return terminalParams;
	}

	public void setTerminalParams(String terminalParams) {
		this.terminalParams = terminalParams;
	}

	public List<GoodsDetailBO> getGoodsDetail() {
		return goodsDetail;
	}

	public void setGoodsDetail(List<GoodsDetailBO> goodsDetail) {
		this.goodsDetail = goodsDetail;
	}

	@Override
	public String toString() {
		// Serializes every property through fastjson, so the nested goods lines appear in full.
		return JSONObject.toJSONString(this) ;
	}
}
