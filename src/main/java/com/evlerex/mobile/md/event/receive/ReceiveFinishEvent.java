/*
 * Stores one primitive boolean, so the confirm flag is always true or false and never null, unlike
 * the delete events' boxed flag.
 */
package com.evlerex.mobile.md.event.receive;

public class ReceiveFinishEvent {

    /**
     * Receive完成后触发
     * @param  isConfirm 是否强制进行Receive Calc
     */
    private boolean isConfirm;

    public ReceiveFinishEvent(boolean isConfirm) {
        this.isConfirm = isConfirm;
    }

    public boolean isConfirm() {
        return isConfirm;
    }

    public void setConfirm(boolean confirm) {
        isConfirm = confirm;
    }
}
