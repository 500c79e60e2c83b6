/*
 * Routes a gateway request by its business type to pay, query, cancel or refund handling. Each
 * handler runs only the Alipay channel, through an AlipayScanBarcodeImp initialised with the
 * request's pay settings. ClientService validates the request first, and gateway turns any
 * exception thrown during dispatch into a response whose result is "EXCEPTION". A fresh service
 * and channel object are created on every call, so no state is shared between requests.
 */
package com.evlerex.mobile.common.tzpaysdk.client;

import com.evlerex.mobile.common.tzpaysdk.enums.BankEnum;
import com.evlerex.mobile.common.tzpaysdk.exceptions.TFBException;
import com.evlerex.mobile.common.tzpaysdk.payservice.AlipayScanBarcodeImp;
import com.evlerex.mobile.common.tzpaysdk.payservice.ClientService;
import com.evlerex.mobile.common.tzpaysdk.requestbo.GateWayRequestBo;
import com.evlerex.mobile.common.tzpaysdk.rsponsebo.ClientResponse;

public class TzpayApiGateClient {

	/**
	 * The first validation runs outside the try block, so a TFBException from checkRequestBo
	 * reaches the caller instead of becoming an "EXCEPTION" response.
	 */
	public ClientResponse gateway(GateWayRequestBo gatewayrequestbo) throws TFBException{
		
		ClientService payService = new ClientService();
		payService.checkRequestBo(gatewayrequestbo);
		ClientResponse clientresponse=new ClientResponse();
		try{
			// A null bizType makes this string switch throw NullPointerException, which the catch
			// block below reports as "EXCEPTION" with that exception's message.
			switch(gatewayrequestbo.getBizType()) {
			 case "pay": clientresponse=payBiz(gatewayrequestbo, payService); break;
			 case "query": clientresponse= queryBiz(gatewayrequestbo, payService); break;
			 case "cancel": clientresponse= cancelBiz(gatewayrequestbo, payService); break;
			 case "refund" : clientresponse= refundBiz(gatewayrequestbo, payService); break;
			 default: clientresponse.setMsg("未知业务类型");clientresponse.setResult("FAIL");
			}
		}catch(Exception ex){
			clientresponse.setMsg(ex.getMessage());	
			clientresponse.setResult("EXCEPTION");
		}
		
		return clientresponse;
	}

	/**
	 * 支付；条码解析，并调用相关支付渠道
	 * @param gatewayrequestbo 网关Bo
	 * @param payservice 业务数据处理对象
	 * @return ClientResponse 交易返回报文对象
	 */
	public ClientResponse payBiz(GateWayRequestBo gatewayrequestbo, ClientService payservice) {

		// Because the result starts as "FAIL", a barcode and channel that match no branch return
		// FAIL with no message.
		ClientResponse clientresponse= new ClientResponse();
		clientresponse.setResult("FAIL");
		
		 //1.解析条码类型，判断调用哪个渠道接口
		 String barcodetype = payservice.getBarCodeType(gatewayrequestbo.getPayCode());
		 // The Alipay branch is taken when either the type parsed from the pay code or the
		 // request's payChanel equals ALIPAYV2's bank code "017".
		 if (BankEnum.ALIPAYV2.getBankCode().equals(barcodetype) || BankEnum.ALIPAYV2.getBankCode().equals(gatewayrequestbo.getPayChanel()) ) {
			 
			 AlipayScanBarcodeImp alipaybix = new AlipayScanBarcodeImp();
			try {
				alipaybix.init(gatewayrequestbo.getPaySetInfo());
			} catch (TFBException e) {
				e.printStackTrace();
			}
			 // The channel's response replaces the FAIL default, so the result is whatever
			 // doPayRequest sets.
			 clientresponse =alipaybix.doPayRequest(gatewayrequestbo);
			 System.out.println(clientresponse.toString());
		}
		
		return clientresponse;
	}
	
	/**
	 * 查询；按支付渠道调用相关查询接口
	 * @param gatewayrequestbo 网关Bo
	 * @param payservice 业务数据处理对象
	 * @return ClientResponse 交易返回报文对象
	 * @throws TFBException 
	 */
	public ClientResponse queryBiz(GateWayRequestBo gatewayrequestbo, ClientService payservice) throws TFBException {
		// This repeats gateway's check, so callers that invoke this method directly are still
		// validated.
		payservice.checkRequestBo(gatewayrequestbo);
		ClientResponse clientresponse= new ClientResponse();
		 String payChanel = gatewayrequestbo.getPayChanel();
		if (BankEnum.ALIPAYV2.getBankCode().equals(payChanel)) {
			payChanel = "ALIPAY";
		}
		// The bank code "017" used by payBiz is treated as "ALIPAY"; a null channel
		// throws NullPointerException.
		switch(payChanel) {
		case "ALIPAY" :
			AlipayScanBarcodeImp alipaybix = new AlipayScanBarcodeImp();
			// Unlike in payBiz, a TFBException from init is not caught here, so it ends the query
			// and propagates to the caller.
			alipaybix.init(gatewayrequestbo.getPaySetInfo());
			clientresponse =alipaybix.doQueryRequest(gatewayrequestbo);
			 // SUCCESS is set whatever result doQueryRequest returned, so it shows only that the
			 // Alipay call finished without throwing.
			 clientresponse.setResult("SUCCESS");
			 break;
		default: clientresponse.setResult("FAIL"); clientresponse.setMsg("未知支付渠道!");
		}	
		 
		 
		 
		return clientresponse;
	}
	
	/**
	 * 撤销；按支付渠道调用相关撤销接口
	 * @param gatewayrequestbo 网关Bo
	 * @param payservice 业务数据处理对象
	 * @return ClientResponse 交易返回报文对象
	 * @throws TFBException 
	 */
	public ClientResponse cancelBiz(GateWayRequestBo gatewayrequestbo, ClientService payservice) throws TFBException {
		payservice.checkRequestBo(gatewayrequestbo);
		ClientResponse clientresponse= new ClientResponse();
		String payChanel = gatewayrequestbo.getPayChanel();
		if (BankEnum.ALIPAYV2.getBankCode().equals(payChanel)) {
			payChanel = "ALIPAY";
		}
		// Cancel uses the same channel mapping and the same null-channel behaviour as queryBiz,
		// and an init or cancel exception propagates.
		switch(payChanel) {
		case "ALIPAY" :
			AlipayScanBarcodeImp alipaybix = new AlipayScanBarcodeImp();
			alipaybix.init(gatewayrequestbo.getPaySetInfo());
			clientresponse =alipaybix.doCancelRequest(gatewayrequestbo);
			 clientresponse.setResult("SUCCESS");
			 break;
		default: clientresponse.setResult("FAIL"); clientresponse.setMsg("未知支付渠道!");
		}			
		return clientresponse;
	}
	
	/**
	 * 退款；按支付渠道调用相关退款接口
	 * @param gatewayrequestbo 网关Bo
	 * @param payservice 业务数据处理对象
	 * @return ClientResponse 交易返回报文对象
	 * @throws TFBException 
	 */
	public ClientResponse refundBiz(GateWayRequestBo gatewayrequestbo, ClientService payservice) throws TFBException {
		payservice.checkRequestBo(gatewayrequestbo);
		ClientResponse clientresponse= new ClientResponse();
		String payChanel = gatewayrequestbo.getPayChanel();
		if (BankEnum.ALIPAYV2.getBankCode().equals(payChanel)) {
			payChanel = "ALIPAY";
		}
		// Refund follows the same pattern, and SUCCESS again overwrites whatever doRefundRequest
		// set.
		switch(payChanel) {
		case "ALIPAY" :
			AlipayScanBarcodeImp alipaybix = new AlipayScanBarcodeImp();
			alipaybix.init(gatewayrequestbo.getPaySetInfo());
			clientresponse =alipaybix.doRefundRequest(gatewayrequestbo);
			 clientresponse.setResult("SUCCESS");
			 break;
		default: clientresponse.setResult("FAIL"); clientresponse.setMsg("未知支付渠道!");
		}			
		return clientresponse;
	}
}
