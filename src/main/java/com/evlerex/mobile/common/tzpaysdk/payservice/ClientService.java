/*
 * Holds request checks that only print the request and return true, and maps a payment code's
 * first two characters to a channel's bank code.
 */
package com.evlerex.mobile.common.tzpaysdk.payservice;

import com.evlerex.mobile.common.tzpaysdk.enums.BankEnum;
import com.evlerex.mobile.common.tzpaysdk.requestbo.GateWayRequestBo;
import com.evlerex.mobile.common.tzpaysdk.requestbo.QueryRequestBo;

/**
 * 客户端服务接口
 */
public class ClientService {

    public ClientService() {
    }

    /**
     * 请求校验
     *
     * @param requestBo
     * @return
     */
    public boolean checkRequestBo(GateWayRequestBo requestBo) {

        // No field is validated: any request passes, and a null request throws when it is printed.
        System.out.println(requestBo.getBizContent());
        return true;
    }

    public boolean checkRequestBo(QueryRequestBo requestBo) {

        System.out.println(requestBo.toString());
        return true;
    }

    public String getBarCodeType(String barCode) {
        if (barCode == null) {
            return null;
        }
        // The code needs at least two characters or substring throws; only the first two
        // characters are examined.
        String heardCode = barCode.substring(0, 2);
        // Matches when the two-character prefix occurs anywhere in the list text, so a code
        // starting with 28 maps to the ALIPAYV2 code; a prefix that matches no list returns null.
        if ("10、11、12、13、14、15".contains(heardCode)) {
            return BankEnum.WEIXINSCANCODE.getBankCode();
        }
        if ("25、26、27、28、29、30".contains(heardCode)) {
            return BankEnum.ALIPAYV2.getBankCode();
        }
        if ("76、77".contains(heardCode)) {
            return BankEnum.FFTSCANCODE.getBankCode();
        }
        if ("51".contains(heardCode)) {
            return BankEnum.BESTPAYSCANCODE.getBankCode();
        }
        if ("91".contains(heardCode)) {
            return BankEnum.OKPACKPAYSCANCODE.getBankCode();
        }
        return null;
    }
}
