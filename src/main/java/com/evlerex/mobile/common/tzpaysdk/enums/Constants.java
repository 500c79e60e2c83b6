package com.evlerex.mobile.common.tzpaysdk.enums;

import java.math.BigDecimal;

/**
 * Shared string and number constants; interface fields are implicitly public static final.
 */
public interface Constants {
	/** 字符串"null" : String*/
	String NULL="null";
	/** 字符串"N" : String*/
	String NO="N";
	/**字符串"Y" : String*/
	String YES="Y";
	/**字符串"TMH" : String*/
	String TMH="TMH";
	/**字符串"FAS" : String*/
	String FAS="FAS";
	/**字符串"FEE" : String*/
	String FEE="FEE";
	/**字符串"LCS" : String*/
	String LCS="LCS";
	/**字符串"MAIN" : String*/
	String MAIN="MAIN";
	/**字符串"UF" : String*/
	String UF="UF";
	/**字符串"B2B" : String*/
	String B2B="B2B";
	/**字符串"WEIXIN" : String*/
	String WEIXIN="WEIXIN";
	/**字符串"DISABLE" : String*/
	String DISABLE="DISABLE";
	
	/**字符串"ENABLE" : String*/
	String ENABLE="ENABLE";
	
	/**日期判断类型-日期类型为固定时间段 : String*/
	String DATE_TYPE_FIX_TIME_RANGE="DATE_TYPE_FIX_TIME_RANGE";
	
	/**0:表示false*/
	String FALSE="0";
	
	/** 1:表示是 */
	String TRUE="1";
	
	/** -01:表示主卡 */
	String MAIN_CARD_TYPE="-01";
	
	/** 延迟传送标识:1 */
	String IS_DELAYED_TRANSMIT_TRUE="1";
	
	/**表示D*/
	String D="D";
	
	/**登录临时TOKEN:com_tzit_v3_apps_tfb_util_Constants_LOGIN_TFB */
	String LOGIN_TFB="com_tzit_v3_apps_tfb_util_Constants_LOGIN_TFB";
	
	/**用户登录错误次数:com_tzit_v3_apps_tfb_util_Constants_LOGIN_ERROR_COUNT */
	String LOGIN_ERROR_COUNT="com_tzit_v3_apps_tfb_util_Constants_LOGIN_ERROR_COUNT";
	
	/**用户验证码 : verifyCode*/
	String VERIFY_CODE="verifyCode";
	
	/**手机匹配正则表达式 : com.tzit.v3.apps.ecard.util.Constants.REG_MOBILE*/
	String REG_MOBILE="com.tzit.v3.apps.ecard.util.Constants.REG_MOBILE";
	
	/**存放图形验证码 : com.tzit.v3.apps.ecard.util.Constants.RANDOMCODEKEY*/
	String RANDOMCODEKEY="com.tzit.v3.apps.ecard.util.Constants.RANDOMCODEKEY";
	
	/**存放用户编号 : com.tzit.v3.tfb.ecard.util.Constants.USER_CODE*/
	String USER_CODE="com.tzit.v3.tfb.ecard.util.Constants.USER_CODE";
	
	/**分隔符:- */
	String CODE_="-";
	
	/**绑定:BIND */
	String BIND="BIND";
	
	/**正则表达式：字符串匹配数字 : [0-9]* */
	String PATTERN_NUM="[0-9]*";
	
	/**跳转警告页面 : common/warn */
	String WARN_PAGE="common/warn";
	
	/**跳转页面 : common/redirect */
	String WARN_REDIRECT="common/redirect";
	
	/**成功页面 :common/ok */
	String SUCCESS_PAGE="common/ok";
	/**添加 :create */
	String CREATE="create";
	
	/**修改 :update */
	String UPDATE="update";
	/** 阿里支付成功的代码 **/
	String ALI_SUCCESS_CODE="10000";
	
	/** 手付通门店号,中心店铺编码 **/
	String TFB_STORECODE="888888";
	
	/** 手付通商户号 **/
	String TFB_MERCHANTNO="888888";

	/**响应失败:FAIL*/
	String STRING_FAIL = "FAIL";
	
	/**响应成功:SUCCESS*/
	String STRING_SUCCESS = "SUCCESS";
	
	/**支付中:PAYING*/
	String STRING_PAYING = "PAYING";
	
	
	/**OK卡,支付成功的CODE */
	String OK_CARD_SUCCESS_CODE="0000";
	
	/**
	 * Expected mobile number length in digits.
	 */
	int MOBILE_LENGTH=11;
	
	/**
	 * Zero amount; BigDecimal equals compares scale too, so compareTo is needed to match values
	 * like 0.00.
	 */
	BigDecimal NONE = new BigDecimal("0");
	
	/**挂账业务:SUSPENDAPPLYCON 
	 * [APPLYCON:挂账申请;CANCEL:挂账取消(逆);CONFIRM:挂账确认]*/
	String SUSPEND_APPLYCON="SUSPENDAPPLYCON";
	
	/**
	 * Reverse of SUSPEND_APPLYCON, cancelling a pending suspension.
	 */
	String SUSPEND_CANCEL="SUSPENDCANCEL";
	
	/**
	 * Confirms a suspension applied with SUSPEND_APPLYCON.
	 */
	String SUSPEND_CONFIRM="SUSPENDCONFIRM";

	/**自主化POS付款:selfPos */
	String SELF_POS="selfPos";
	
	/**会员卡号长度及密码最小长度 */
	int CARD_NO_LEN_MIN = 8;
	/**
	 * Card number length range is 8 to 16 inclusive when used as bounds.
	 */
	int CARD_NO_LEN_MAX = 16;
	/**
	 * Minimum card password length, 4 characters.
	 */
	int CARD_PASSWORD_MIN = 4;
}
