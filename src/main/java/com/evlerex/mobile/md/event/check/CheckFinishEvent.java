package com.evlerex.mobile.md.event.check;

/**
 * Posted when a stocktake finish is confirmed; type is the confirming dialog's type.
 */
public class CheckFinishEvent {
    /**
     * Set once; unlike the other finish events, no answer is carried, only the type.
     */
    private String type;

    public CheckFinishEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
