/*
 * One goods line for the goods list of ReqRuleCouponsBySelf, with its identifiers, prices and
 * quantity held as plain properties with no logic of their own.
 */
package com.evlerex.mobile.common.service.model.gateway;

public class BLRuleGood {

	private String buId;
	private String goodsInfoRow;
	private String categoryId;
	private String goodsDetSid;
	private String brandSid;
	/**
	 * Boxed Double fields stay null until set, so a missing price or quantity differs from zero;
	 * callers that unbox them must check for null first.
	 */
	private Double listPrice;//吊牌价
	/**
	 * Quantity is a Double rather than an integer, so a fractional amount such as 1.5 can be sent.
	 */
	private Double saleNum;
	/**
	 * Sale price is held apart from list price, so a markdown is their difference, e.g. list 100.0
	 * and sale 80.0 gives 20.0 off.
	 */
	private Double salePrice;//当前销售价
	private String shopId;
	private String supplySid;
	public String getBrandSid() {
		return brandSid;
	}
	public void setBrandSid(String brandSid) {
		this.brandSid = brandSid;
	}
	public String getBuId() {
		return buId;
	}
	public void setBuId(String buId) {
		this.buId = buId;
	}
	public String getGoodsInfoRow() {
		return goodsInfoRow;
	}
	public void setGoodsInfoRow(String goodsInfoRow) {
		this.goodsInfoRow = goodsInfoRow;
	}
	public String getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
	public String getGoodsDetSid() {
		return goodsDetSid;
	}
	public void setGoodsDetSid(String goodsDetSid) {
		this.goodsDetSid = goodsDetSid;
	}
	public Double getListPrice() {
		return listPrice;
	}
	public void setListPrice(Double listPrice) {
		this.listPrice = listPrice;
	}
	public Double getSaleNum() {
		return saleNum;
	}
	public void setSaleNum(Double saleNum) {
		this.saleNum = saleNum;
	}
	public Double getSalePrice() {
		return salePrice;
	}
	public void setSalePrice(Double salePrice) {
		this.salePrice = salePrice;
	}
	public String getShopId() {
		return shopId;
	}
	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
	public String getSupplySid() {
		return supplySid;
	}
	public void setSupplySid(String supplySid) {
		this.supplySid = supplySid;
	}
}
