/*
 * Runs Alipay barcode payments, where the buyer's auth code is sent, through the Alipay SDK. Pay,
 * query, cancel and refund each build a JSON biz content and send it through getResponse, with the
 * app auth token when one is set. Each reply is mapped into a PosBarCodePayResponseV2 whose status
 * is "1" for success, "0" for not successful, or "2" for pending or unknown. init must run first,
 * since it builds the client that every call shares. A pay still in progress can be polled:
 * loopQueryResult repeats tradeQuery every five seconds until stopQuery sees a final state. Errors
 * are swallowed in getResponse and reach callers only as null replies.
 */
package com.evlerex.mobile.common.tzpaysdk.payservice;

import com.alibaba.fastjson.JSONObject;
import com.alipay.api.AlipayApiException;
import com.alipay.api.AlipayClient;
import com.alipay.api.AlipayRequest;
import com.alipay.api.AlipayResponse;
import com.alipay.api.DefaultAlipayClient;
import com.alipay.api.domain.TradeFundBill;
import com.alipay.api.request.AlipayTradeCancelRequest;
import com.alipay.api.request.AlipayTradePayRequest;
import com.alipay.api.request.AlipayTradeQueryRequest;
import com.alipay.api.request.AlipayTradeRefundRequest;
import com.alipay.api.response.AlipayTradeCancelResponse;
import com.alipay.api.response.AlipayTradePayResponse;
import com.alipay.api.response.AlipayTradeQueryResponse;
import com.alipay.api.response.AlipayTradeRefundResponse;
import com.evlerex.mobile.common.tzpaysdk.enums.Constants;
import com.evlerex.mobile.common.tzpaysdk.enums.alipay.AlipayStatusConstants;
import com.evlerex.mobile.common.tzpaysdk.exceptions.TFBException;
import com.evlerex.mobile.common.tzpaysdk.requestbo.GateWayRequestBo;
import com.evlerex.mobile.common.tzpaysdk.requestbo.PaySetInfo;
import com.evlerex.mobile.common.tzpaysdk.requestbo.alipay.AlipayPayBo;
import com.evlerex.mobile.common.tzpaysdk.requestbo.alipay.GoodsDetailBO;
import com.evlerex.mobile.common.tzpaysdk.rsponsebo.ClientResponse;
import com.evlerex.mobile.common.tzpaysdk.rsponsebo.bacodepay.PosBarCodePayResponseV2;
import com.evlerex.mobile.common.tzpaysdk.utils.DateUtils;
import com.evlerex.mobile.common.tzpaysdk.utils.EncryptHelper;
import com.evlerex.mobile.common.tzpaysdk.utils.StringHelper;
import com.evlerex.mobile.common.tzpaysdk.utils.StringUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付宝PosV2.0,扫请款主扫模式
 */
public class AlipayScanBarcodeImp implements BasePay {

    /**
     * Every request from this class goes through the one client built on this gateway.
     */
    private static final String ALIPAY_GATEWAY = "https://openapi.alipay.com/gateway.do";

    private String appId;

    private String privateKey;

    private String publicKey;

    private String sellerId;

    /**
     * Shared by all four operations and null until init runs; getResponse turns the resulting
     * NullPointerException into a null reply, so init must be called first.
     */
    protected AlipayClient alipayClient;

    /**
     * Taken from param4; when it is not empty, pay, cancel and refund send it with each call, and
     * dealPay's polling reuses it.
     */
    private String appAuthToken;

    /**
     * Any exception, for instance from decrypting param1 or param2, is printed and rethrown as a
     * TFBException with a generic message; fields assigned before the failing step keep their new
     * values.
     */
    public void init(PaySetInfo paySetInfo) throws TFBException {
        try {
            this.appId          = paySetInfo.getThirdAppId();
            this.sellerId       = paySetInfo.getSellerId();
            this.privateKey     = EncryptHelper.dencrypt(paySetInfo.getParam1()); //商户私钥
            this.publicKey      = EncryptHelper.dencrypt(paySetInfo.getParam2()); //支付宝公钥
            this.appAuthToken   = paySetInfo.getParam4();
            // The client signs requests with the merchant private key using RSA2 and checks
            // replies with the Alipay public key, exchanging JSON in UTF-8.
            this.alipayClient   = new DefaultAlipayClient(ALIPAY_GATEWAY, this.appId, this.privateKey, "json", "UTF-8", this.publicKey, "RSA2");
        } catch (Exception e) {
            e.printStackTrace();
            throw new TFBException("商户支付配置错误，请联系系统管理员");
        }
    }

    /**
     * 进行扫码支付操作
     *
     * @param bo
     * @return
     */
    @Override
    public ClientResponse doPayRequest(GateWayRequestBo bo) {
        // Throws ClassCastException if the request's biz content is set but is not an AlipayPayBo,
        // since preparePayData casts it.
        Map<String,Object> dataMap = preparePayData(bo);
        String jsonStr = JSONObject.toJSONString(dataMap);

        // 构建支付对象
        AlipayTradePayRequest request = new AlipayTradePayRequest();
        request.setBizContent(jsonStr);

        // 获取SDK响应对象
        ClientResponse clientResponse = new ClientResponse();
        PosBarCodePayResponseV2 responseV2;
        // dealPay may block here for several polling rounds of five seconds each when the request
        // asks for polling.
        try {
            //调用支付
            responseV2 = dealPay(alipayClient, request, bo);
        } catch (AlipayApiException | InterruptedException e) {
            e.printStackTrace();
            // Only SDK and interrupt exceptions reach here; a failed Alipay reply still returns
            // SUCCESS with a status of 0 inside the biz response, and a null reply status 2.
            clientResponse.setResult("EXCEPTION");
            clientResponse.setMsg(e.getMessage());
            return clientResponse;
        }
        clientResponse.setBizResponse(responseV2);
        clientResponse.setResult("SUCCESS");
        return clientResponse;
    }

    /**
     * 扫码查询操作
     * @param bo
     * @return
     */
    @Override
    public ClientResponse doQueryRequest(GateWayRequestBo bo) {
        // Queries by merchant bill number and, when given, the Alipay trade number; the token
        // comes from the request's pay settings, not from the one stored by init.
        AlipayTradeQueryResponse queryResponse = tradeQuery(bo.getBillNo(), bo.getThirdBillNo(), bo.getPaySetInfo().getParam4());
        PosBarCodePayResponseV2 response = new PosBarCodePayResponseV2();
        if (queryResponse != null) {
            // Blank text fields fall back to "" and a blank total falls back to Constants.NONE;
            // the other fields are copied as they are, nulls included.
            response.setTranDate(queryResponse.getSendPayDate() != null ? DateUtils.format(queryResponse.getSendPayDate(), "yyyy-MM-dd HH:mm:ss") : "");
            response.setAmount(StringUtil.isNotBlank(queryResponse.getTotalAmount()) ? new BigDecimal(queryResponse.getTotalAmount()) : Constants.NONE);
            response.setBuyerPayAmount(queryResponse.getBuyerPayAmount());
            response.setBuyerLoginID(StringUtil.isNotBlank(queryResponse.getBuyerLogonId()) ? queryResponse.getBuyerLogonId() : "");
            response.setMsg(StringUtil.isNotBlank(queryResponse.getSubMsg()) ? queryResponse.getSubMsg() : "");
            response.setThirdTranID(queryResponse.getTradeNo());
            response.setBuyerUserID(queryResponse.getBuyerUserId());
            response.setReceiptAmount(queryResponse.getReceiptAmount());
            response.setInvoiceAmount(queryResponse.getInvoiceAmount());

            // MDISCOUNT bills go to the merchant discount and DISCOUNT bills to the Alipay
            // discount; if a channel appears twice, the later bill's amount wins.
            List<TradeFundBill> fundBillList = queryResponse.getFundBillList();
            if (fundBillList != null) {
                for (TradeFundBill fundBill : fundBillList) {
                    if ("MDISCOUNT".equals(fundBill.getFundChannel())) {
                        response.setMerchantDiscountAmount(fundBill.getAmount());
                    } else if ("DISCOUNT".equals(fundBill.getFundChannel())) {
                        response.setAliDiscountAmount(fundBill.getAmount());
                    }
                }
            }
        }

        // A status other than 0 needs code 10000: TRADE_SUCCESS gives 1 and WAIT_BUYER_PAY gives
        // 2. Anything else gives 0, including TRADE_FINISHED, TRADE_CLOSED, an error code or no
        // reply.
        if (queryResponse != null && AlipayStatusConstants.SUCCESS.equals(queryResponse.getCode())
            && queryResponse.getTradeStatus().equals("TRADE_SUCCESS")) {
            response.setStatus("1");
        } else if (queryResponse != null && AlipayStatusConstants.SUCCESS.equals(queryResponse.getCode())
            && queryResponse.getTradeStatus().equals("WAIT_BUYER_PAY")) {
            response.setStatus("2");
        } else {
            response.setStatus("0");
        }

        // The result is SUCCESS even when the query got no reply; the status carries the outcome.
        ClientResponse clientResponse = new ClientResponse();
        clientResponse.setResult("SUCCESS");
        clientResponse.setBizResponse(response);

        return clientResponse;
    }

    /**
     * 撤消扫码操作
     * @param bo
     * @return
     */
    @Override
    public ClientResponse doCancelRequest(GateWayRequestBo bo) {

        ClientResponse clientResponse = new ClientResponse();
        AlipayTradeCancelRequest alipayRequest = new AlipayTradeCancelRequest();
        Map<String, Object> cancelContent = new LinkedHashMap<>();
        // Cancel identifies the trade only by the merchant bill number.
        cancelContent.put("out_trade_no", bo.getBillNo());
        alipayRequest.setBizContent(JSONObject.toJSONString(cancelContent));
        // Sent with the app auth token when one is configured, like pay, query and refund.
        AlipayTradeCancelResponse alipayResponse;
        if (StringHelper.isEmpty(this.appAuthToken)) {
            alipayResponse = (AlipayTradeCancelResponse) getResponse(alipayClient, alipayRequest);
        } else {
            alipayResponse = (AlipayTradeCancelResponse) getResponse(alipayClient, alipayRequest, this.appAuthToken);
        }
        PosBarCodePayResponseV2 responseV2 = new PosBarCodePayResponseV2();
        if (alipayResponse != null) {
            // The reply's refund settlement id is stored in the buyer login field, or "" when it
            // is blank.
            responseV2.setBuyerLoginID(StringUtil.isNotBlank(alipayResponse.getRefundSettlementId()) ? alipayResponse.getRefundSettlementId() : "");
            responseV2.setMsg(StringUtil.isNotBlank(alipayResponse.getSubMsg()) ? alipayResponse.getSubMsg() : "");
            responseV2.setThirdTranID(alipayResponse.getTradeNo());
        }
        // Status is 1 when the reply's action is close or refund; any other action, an error reply
        // or no reply gives 0.
        if (alipayResponse != null && ("close".equals(alipayResponse.getAction()) || "refund".equals(alipayResponse.getAction()))) {
            responseV2.setStatus("1");
        } else {
            responseV2.setStatus("0");
        }
        clientResponse.setResult("SUCCESS");
        clientResponse.setBizResponse(responseV2);
        return clientResponse;
    }

    /**
     * 支付宝退款操作
     * @param bo
     * @return
     */
    @Override
    public ClientResponse doRefundRequest(GateWayRequestBo bo) {
        ClientResponse clientResponse = new ClientResponse();
        // A new GUID is made on each call, so two refund calls for the same bill never share a
        // request number.
        String out_request_no = StringHelper.GetGUID();

        AlipayTradeRefundRequest alipayRequest = new AlipayTradeRefundRequest();
        Map<String, Object> refundContent = new LinkedHashMap<>();
        refundContent.put("out_trade_no", bo.getBillNo());
        refundContent.put("trade_no", bo.getThirdBillNo());
        // A null pay amount leaves refund_amount null, which fastjson omits from the JSON by
        // default; otherwise the amount goes through its string form, so 12.5 is sent as 12.5.
        refundContent.put("refund_amount", bo.getPayAmt() == null ? null : new BigDecimal(String.valueOf(bo.getPayAmt())));
        refundContent.put("refund_reason", "正常退款");
        refundContent.put("out_request_no", out_request_no);
        // The terminal id is sent both as the operator id and as the terminal id.
        refundContent.put("operator_id", bo.getTerminalId());
        refundContent.put("store_id", bo.getStorId());
        refundContent.put("terminal_id", bo.getTerminalId());
        alipayRequest.setBizContent(JSONObject.toJSONString(refundContent));
        AlipayTradeRefundResponse alipayResponse;
        if (StringHelper.isEmpty(this.appAuthToken)) {
            alipayResponse = (AlipayTradeRefundResponse) getResponse(alipayClient, alipayRequest);
        } else {
            alipayResponse = (AlipayTradeRefundResponse) getResponse(alipayClient, alipayRequest, this.appAuthToken);
        }
        PosBarCodePayResponseV2 response = new PosBarCodePayResponseV2();
        // Refund status depends only on code 10000; no polling or query follows.
        if (alipayResponse != null && AlipayStatusConstants.SUCCESS.equals(alipayResponse.getCode())) {
            response.setStatus("1");
        } else {
            response.setStatus("0");
        }
        if (alipayResponse != null) {
            // The raw reply body is kept, behind a fixed label, for later inspection.
            response.setResponseXML("支付宝V2退款返回xml:"+alipayResponse.getBody());
            // A null or blank refund fee, which can happen when the refund call returns an error
            // code, leaves the amount at none.
            response.setAmount(StringUtil.isNotBlank(alipayResponse.getRefundFee()) ? new BigDecimal(alipayResponse.getRefundFee()) : Constants.NONE);
            // The buyer pay amount holds the refund fee text as returned, while the amount above
            // holds it parsed.
            response.setBuyerPayAmount(alipayResponse.getRefundFee());
            response.setTranID(alipayResponse.getTradeNo());
            response.setMsg(StringHelper.isEmpty(alipayResponse.getSubMsg()) ? "" : alipayResponse.getSubMsg());
            if (alipayResponse.getGmtRefundPay() != null) {
                response.setTranDate(DateUtils.format(alipayResponse.getGmtRefundPay(), "yyyy-MM-dd HH:mm:ss"));
            }
            response.setBuyerLoginID(alipayResponse.getBuyerLogonId());

            // Same channel split as pay and query, but this uses each bill's real amount.
            List<TradeFundBill> fundBillList = alipayResponse.getRefundDetailItemList();
            if (fundBillList != null) {
                for (TradeFundBill fundBill : fundBillList) {
                    if ("MDISCOUNT".equals(fundBill.getFundChannel())) {
                        response.setMerchantDiscountAmount(fundBill.getRealAmount());
                    } else if ("DISCOUNT".equals(fundBill.getFundChannel())) {
                        response.setAliDiscountAmount(fundBill.getRealAmount());
                    }
                }
            }
        }

        //封装响应对象
        clientResponse.setBizResponse(response);
        return clientResponse;
    }

    /**
     * 交易支付操作
     */
    public PosBarCodePayResponseV2 dealPay(AlipayClient client, AlipayTradePayRequest payRequest, GateWayRequestBo bo) throws AlipayApiException, InterruptedException {
        AlipayTradePayResponse alipayResponse;
        // getResponse returns null on any error instead of throwing, so this method throws neither
        // of its declared exceptions from the call itself.
        if (StringHelper.isEmpty(this.appAuthToken)) {
            alipayResponse = (AlipayTradePayResponse) getResponse(client, payRequest);
        } else {
            alipayResponse = (AlipayTradePayResponse) getResponse(client, payRequest, this.appAuthToken);
        }
        PosBarCodePayResponseV2 response = new PosBarCodePayResponseV2();
        // Preset to "" so these fields are never null when the reply is missing or has no discount
        // bills.
        response.setMerchantDiscountAmount("");
        response.setAliDiscountAmount("");
        response.setMsg("");
        response.setTranDate("");
        if (alipayResponse != null) {
            // Fields are copied as in doQueryRequest, except that the date comes from the payment
            // time.
            response.setTranDate(alipayResponse.getGmtPayment() != null ? DateUtils.format(alipayResponse.getGmtPayment(), "yyyy-MM-dd HH:mm:ss") : "");
            response.setAmount(StringUtil.isNotBlank(alipayResponse.getTotalAmount()) ? new BigDecimal(alipayResponse.getTotalAmount()) : Constants.NONE);
            response.setBuyerPayAmount(alipayResponse.getBuyerPayAmount());
            response.setBuyerLoginID(StringUtil.isNotBlank(alipayResponse.getBuyerLogonId()) ? alipayResponse.getBuyerLogonId() : "");
            response.setMsg(StringUtil.isNotBlank(alipayResponse.getSubMsg()) ? alipayResponse.getSubMsg() : "");
            response.setThirdTranID(alipayResponse.getTradeNo());
            response.setBuyerUserID(alipayResponse.getBuyerUserId());
            response.setReceiptAmount(alipayResponse.getReceiptAmount());
            response.setInvoiceAmount(alipayResponse.getInvoiceAmount());

            List<TradeFundBill> fundBillList = alipayResponse.getFundBillList();
            if (fundBillList != null) {
                for (TradeFundBill fundBill : fundBillList) {
                    if ("MDISCOUNT".equals(fundBill.getFundChannel())) {
                        response.setMerchantDiscountAmount(fundBill.getAmount());
                    } else if ("DISCOUNT".equals(fundBill.getFundChannel())) {
                        response.setAliDiscountAmount(fundBill.getAmount());
                    }
                }
            }
        }

        // Code 10000 gives 1. Code 10003 polls when isPolling is "true" and gives 1 only for
        // TRADE_SUCCESS or TRADE_FINISHED, otherwise 0. Code 10003 without polling gives 2, and
        // any other code gives 0.
        if (alipayResponse != null && AlipayStatusConstants.SUCCESS.equals(alipayResponse.getCode())) {
            response.setStatus("1");
        } else if (alipayResponse != null && AlipayStatusConstants.PAYING.equals(alipayResponse.getCode())) {
            //支付进行中
            if ("true".equals(bo.getIsPolling())) {
                //如果轮询
                AlipayTradeQueryResponse queryResponse = loopQueryResult(bo.getBillNo(), this.appAuthToken, bo.getPollingTimes());
                // TRADE_CLOSED stops polling early but still ends as 0 here, as does a null result
                // when every query failed.
                if (queryResponse != null && AlipayStatusConstants.SUCCESS.equals(queryResponse.getCode())
                        && ("TRADE_SUCCESS".equals(queryResponse.getTradeStatus())
                        || "TRADE_FINISHED".equals(queryResponse.getTradeStatus()))) {
                    response.setStatus("1");
                } else {
                    //未确定，需要pos机进入撤消或者查询状态
                    response.setStatus("0");
                }
            } else {
                //不轮询，返回未知
                response.setStatus("2");
            }
        } else if (alipayResponse == null) {
            // No reply (a network or SDK error): the buyer may have been charged, so the result is
            // unknown, as for a paying trade that is not polled.
            response.setStatus("2");
        } else {
            // Any other code, such as 40004 or 20000, counts as failed.
            response.setStatus("0");
        }
        return response;
    }

    public AlipayTradeQueryResponse tradeQuery(String billNo, String thirdNo, String appAuthToken) {
        AlipayTradeQueryRequest alipayRequest = new AlipayTradeQueryRequest();
        Map<String, Object> queryContent = new LinkedHashMap<>();
        queryContent.put("out_trade_no", billNo);
        // A null or empty third number is sent as an empty trade_no rather than null;
        // loopQueryResult passes null here.
        queryContent.put("trade_no", thirdNo != null && thirdNo.length() > 0 ? thirdNo : "");
        alipayRequest.setBizContent(JSONObject.toJSONString(queryContent));
        System.out.println("支付宝V2.0 查询参数：" + JSONObject.toJSONString(alipayRequest));
        AlipayTradeQueryResponse alipayResponse;
        // The token is a parameter here, so each caller chooses between the stored token and the
        // one from the request's settings.
        if (StringHelper.isEmpty(appAuthToken)) {
            alipayResponse = (AlipayTradeQueryResponse) getResponse(alipayClient, alipayRequest);
        } else {
            alipayResponse = (AlipayTradeQueryResponse) getResponse(alipayClient, alipayRequest, appAuthToken);
        }
        // A null reply is logged as the text null and then returned for callers to treat as no
        // reply.
        System.out.println("支付宝V2.0 查询返回：" + JSONObject.toJSONString(alipayResponse));
        return alipayResponse;
    }

    /**
     * 获得响应信息
     *
     * @param alipayClient
     * @param request
     * @return
     */
    protected AlipayResponse getResponse(AlipayClient alipayClient, AlipayRequest request) {
        // Turns every exception into a null reply. SDK exceptions are printed and others are
        // dropped, so a null return covers both an SDK failure and a client that is still null
        // because init did not run.
        try {
            AlipayResponse response = alipayClient.execute(request);
            if (response != null) {
                System.out.println(response.getBody());
            }
            return response;
        } catch (AlipayApiException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获得响应信息
     *
     * @param alipayClient
     * @param request
     * @return
     */
    protected AlipayResponse getResponse(AlipayClient alipayClient, AlipayRequest request, String token) {
        try {
            // The empty second argument is the SDK's access token; the token goes in as the app
            // auth token, so the call is made on behalf of the authorizing merchant.
            AlipayResponse response = alipayClient.execute(request, "", token);
            if (response != null) {
                System.out.println(response.getBody());
            }
            return response;
        } catch (AlipayApiException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * 准备支付数据
     *
     * @param bo
     * @return
     */
    private Map<String, Object> preparePayData(GateWayRequestBo bo) {
        Map<String, Object> dataMap = new HashMap<>();
        AlipayPayBo payBo = new AlipayPayBo();
        // Without biz content an empty AlipayPayBo is used, so seller_id is skipped, goods_detail
        // is an empty list and operator_id is null.
        if (bo.getBizContent() != null) {
            payBo = (AlipayPayBo) bo.getBizContent();
        }
        // 组织支付参数
        dataMap.put("out_trade_no", bo.getBillNo());
        dataMap.put("scene", bo.getScene());
        dataMap.put("auth_code", bo.getPayCode());
        // This only checks whether the biz object has a seller id; the value sent is the seller id
        // loaded by init.
        if (payBo.getSellerId() != null) {
            dataMap.put("seller_id", this.sellerId);
        }
        // The amount is formatted as text with two decimals, so 12.5 goes out as "12.50"; a null
        // amount throws here.
        dataMap.put("total_amount", new DecimalFormat("0.00").format(new BigDecimal(bo.getPayAmt())));
        dataMap.put("subject", "订单号：" + bo.getBillNo());
        dataMap.put("body", "");
        dataMap.put("goods_detail", generateGoodsDetail(payBo));
        dataMap.put("operator_id", payBo.getOperator());
        // store_id 门店号
        dataMap.put("store_id", bo.getStorId());
        // The terminal id is sent twice, as terminal_id and as terminal_params, and both only when
        // it is not blank.
        if (StringUtil.isNotBlank(bo.getTerminalId())) {
            dataMap.put("terminal_id", bo.getTerminalId());
        }
        Map<String, String> param = new HashMap<>(1);
        // The service provider id in extend_params depends on whether the source type is selfPos.
        if("selfPos".equals(payBo.getSourceType())) {
            param.put("sys_service_provider_id", "YOUR_SELFPOS_SERVICE_PROVIDER_ID");
        } else {
            param.put("sys_service_provider_id", "YOUR_SERVICE_PROVIDER_ID");
        }
        dataMap.put("extend_params", param);
        dataMap.put("timeout_express", "5m"); //5分钟
        if (StringUtil.isNotBlank(bo.getTerminalId())) {
            dataMap.put("terminal_params", bo.getTerminalId());
        }
        return dataMap;
    }

    /**
     * 组织商品信息
     *
     * @param bo
     * @return
     */
    private List generateGoodsDetail(AlipayPayBo bo) {
        // A raw list of string maps, one per goods line; when there is no goods list, an empty
        // list still goes into goods_detail.
        List result = new ArrayList();
        if (bo.getGoodsDetail() != null) {
            for (GoodsDetailBO goodsDetail : bo.getGoodsDetail()) {
                Map<String, String> data = new HashMap<>(4);
                data.put("goods_id", goodsDetail.getGoodsId());
                data.put("goods_name", goodsDetail.getGoodsName());
                // Price goes out with two decimals and quantity with three, so a price of 3.5 and
                // a quantity of 2 become "3.50" and "2.000".
                data.put("price", new DecimalFormat("0.00").
                    format(new BigDecimal(goodsDetail.getPrice())));
                data.put("quantity", new DecimalFormat("0.000").
                    format(new BigDecimal(goodsDetail.getQuantity())));
                result.add(data);
            }
        }
        return result;
    }

    /**
     * 循环查询结果
     *
     * @param billNo
     */
    protected AlipayTradeQueryResponse loopQueryResult(String billNo, String appAuthToken, String loopTimes) throws InterruptedException {
        // Defaults to 5 rounds when loopTimes is empty; Integer.parseInt throws
        // NumberFormatException on non-numeric text before any query runs.
        int loopCount = StringHelper.isNotEmpty(loopTimes) ? Integer.parseInt(loopTimes) : 5;
        AlipayTradeQueryResponse alipayTradeQueryResponse = null;
        for (int i = 0; i < loopCount; i++) {
            // Waits before every query, including the first, so the default 5 rounds hold the
            // calling thread for at least 25 seconds; an interrupt ends the loop by throwing.
            Thread.sleep(5000);
            //调用查询
            AlipayTradeQueryResponse queryResponse = tradeQuery(billNo, null, appAuthToken);
            // Failed queries are skipped. The result is the first final reply, or else the last
            // non-final reply, or null if every query failed.
            if (queryResponse != null) {
                if (stopQuery(queryResponse)) {
                    return queryResponse;
                } else {
                    alipayTradeQueryResponse = queryResponse;
                }
            }
        }
        return alipayTradeQueryResponse;
    }

    /**
     * 是否继续查询
     *
     * @param queryResponse 查询结果
     * @return true 不需查询，false 继续查询
     */
    protected boolean stopQuery(AlipayTradeQueryResponse queryResponse) {
        // A reply is final only with code 10000 and a status of TRADE_FINISHED, TRADE_SUCCESS or
        // TRADE_CLOSED; WAIT_BUYER_PAY or an error code keeps the polling going.
        return AlipayStatusConstants.SUCCESS.equals(queryResponse.getCode())
                && ("TRADE_FINISHED".equals(queryResponse.getTradeStatus())
                || "TRADE_SUCCESS".equals(queryResponse.getTradeStatus())
                || "TRADE_CLOSED".equals(queryResponse.getTradeStatus()));
    }
}
