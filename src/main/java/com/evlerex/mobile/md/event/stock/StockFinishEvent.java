package com.evlerex.mobile.md.event.stock;

/**
 * Posted when finishing the bill is answered; type is the dialog's type, isConfirm the answer.
 */
public class StockFinishEvent {
    private String type;
    /**
     * False when the finish question was declined; the event is posted either way.
     */
    private boolean isConfirm;

    public StockFinishEvent(String type, boolean isConfirm) {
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
