package cn.daldano.mobileplatform.v3;

/**
 * The envelope's result: SUCCESS and FAIL reach the callers, any other value is a server error.
 */
public enum MStatus {
    /**
     * Adding or reordering values changes their ordinal()s.
     */
    SUCCESS, FAIL, ERROR
}
