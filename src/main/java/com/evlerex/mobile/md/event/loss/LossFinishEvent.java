package com.evlerex.mobile.md.event.loss;

/**
 * Posted when finishing the bill is answered; type is the dialog's type, isConfirm the answer.
 */
public class LossFinishEvent {
    private String type;
    /**
     * False when finishing was declined, so a subscriber can tell the two answers apart.
     */
    private boolean isConfirm;

    public LossFinishEvent(String type, boolean isConfirm) {
        this.type = type;
        this.isConfirm = isConfirm;
    }

    public String getType() {
        return type;
    }

    public boolean isConfirm() {
        return isConfirm;
    }
}
