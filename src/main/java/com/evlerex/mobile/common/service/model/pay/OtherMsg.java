/*
 * Carries one named piece of extra information as four strings: a group, a name, a value and an
 * order marker. msgOrder is held as text rather than a number, so nothing here checks that it is
 * numeric.
 */
package com.evlerex.mobile.common.service.model.pay;

/**
 * 其它信息
 */
public class OtherMsg {

    /**
     * 信息分组
     */
    private String msgGroup;

    /**
     * 信息名称
     */
    private String msgName;

    /**
     * 信息内容
     */
    private String msgValue;

    /**
     * 传输序号
     */
    private String msgOrder;


    public String getMsgGroup() {
        return msgGroup;
    }

    public void setMsgGroup(String msgGroup) {
        this.msgGroup = msgGroup;
    }

    public String getMsgName() {
        return msgName;
    }

    public void setMsgName(String msgName) {
        this.msgName = msgName;
    }

    public String getMsgValue() {
        return msgValue;
    }

    public void setMsgValue(String msgValue) {
        this.msgValue = msgValue;
    }

    public String getMsgOrder() {
        return msgOrder;
    }

    public void setMsgOrder(String msgOrder) {
        this.msgOrder = msgOrder;
    }
}
