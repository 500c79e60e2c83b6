package cn.daldano.mobileplatform.v3;

import java.io.Serializable;

/**
 * The platform's envelope {"result": ..., "returnObject": ...}, with the result as an MStatus.
 */
public class MResponse<T> implements Serializable {
    /**
     * Both fields start null and stay null when the answer lacks them.
     */
    public MStatus result;
    public T returnObject;
}
