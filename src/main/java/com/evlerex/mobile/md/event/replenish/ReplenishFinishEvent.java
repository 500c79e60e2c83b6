package com.evlerex.mobile.md.event.replenish;

/**
 * Posted when finishing the bill is answered; type is the dialog's type, isConfirm the answer.
 */
public class ReplenishFinishEvent {
    private String type;
    /**
     * True only when finishing was confirmed; type tells which dialog asked.
     */
    private boolean isConfirm;

    public ReplenishFinishEvent(String type, boolean isConfirm) {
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
