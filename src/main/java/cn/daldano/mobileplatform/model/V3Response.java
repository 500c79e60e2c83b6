/*
 * Generic reply envelope: a result string plus a typed returnObject, parsed by JsonCallback2.
 */
package cn.daldano.mobileplatform.model;

import java.io.Serializable;

public class V3Response<T> implements Serializable {
  private static final long serialVersionUID = 2696751233945263156L;
    public String result;
    public T returnObject;
}
