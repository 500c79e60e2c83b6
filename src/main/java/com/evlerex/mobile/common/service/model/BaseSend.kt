/*
 * Abstract request base; subclasses must supply version, channel and request id.
 */
package com.evlerex.mobile.common.service.model

abstract class BaseSend {

    abstract var appVersion: String?

    abstract var channelCode: String?

    abstract var requestId: String?
}
