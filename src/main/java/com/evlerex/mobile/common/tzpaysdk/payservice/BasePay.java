package com.evlerex.mobile.common.tzpaysdk.payservice;

import com.evlerex.mobile.common.tzpaysdk.requestbo.GateWayRequestBo;
import com.evlerex.mobile.common.tzpaysdk.rsponsebo.ClientResponse;

/**
 * 支付接口
 *
 */
public interface BasePay {


    /**
     * 请款操作
     *
     * @param requestBo
     * @return
     */
    ClientResponse doPayRequest(GateWayRequestBo requestBo);

    /**
     * 查询操作
     *
     * @param requestBo
     * @return
     */
    ClientResponse doQueryRequest(GateWayRequestBo requestBo);

    /**
     * 撤消操作
     *
     * @param requestBo
     * @return
     */
    ClientResponse doCancelRequest(GateWayRequestBo requestBo);

    /**
     * 退款操作
     *
     * @param requestBo
     * @return
     */
    ClientResponse doRefundRequest(GateWayRequestBo requestBo);
}
