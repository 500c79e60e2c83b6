package com.evlerex.mobile.common.tzpaysdk.exceptions;

/**
 * An error code and its message template (MessageFormat), as a TFBException carries them.
 */
public interface CodeValue {

    String getCode();

    /**
     * The template text, with MessageFormat places such as {0} for its arguments.
     */
    String getValue();
}
