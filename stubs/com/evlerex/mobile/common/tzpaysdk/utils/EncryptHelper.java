// Stand-in for the project's missing EncryptHelper. The code keeps the Alipay keys encrypted in the
// payment configuration and reads them through dencrypt; this build has no way to read them and
// writes none, so dencrypt refuses, and the in-process Alipay client reports its configuration
// error as it does for any key it cannot use.
package com.evlerex.mobile.common.tzpaysdk.utils;

public class EncryptHelper {
    public static String dencrypt(String encrypted) {
        throw new UnsupportedOperationException("encrypted keys cannot be read in this build");
    }
}
