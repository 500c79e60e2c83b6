package com.evlerex.mobile.md.event.print;

/**
 * Posted when finishing the bill is answered; type is the dialog's type, isConfirm the answer.
 */
public class PrintFinishEvent {
    private String type;
    /**
     * Carries the answer; a declined finish is posted too, with false.
     */
    private boolean isConfirm;

    public PrintFinishEvent(String type, boolean isConfirm) {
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
