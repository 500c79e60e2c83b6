package com.evlerex.mobile.common.service.model;

import com.evlerex.mobile.common.service.model.pay.OtherMsg;

/**
 * Extra message of a third-party card request: the same group, name, value and order as OtherMsg.
 */
public class OtherMsgBo extends OtherMsg {
}
