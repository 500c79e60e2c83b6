/*
 * Declares no fields or methods, so only its type carries meaning.
 */
package com.evlerex.mobile.md.event.receive;

public class ReceiveResetEvent {

    /**
     * 当进入Receive操作界面后触发，用于初始化UI
     */
}
