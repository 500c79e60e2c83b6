// Stand-in for the project's missing Encryptor: the KaGou card gateway's security-info request is
// signed by an algorithm the code does not show, so this build cannot sign it and refuses; the
// KaGou payment then fails as the code reports any failed step.
package com.evlerex.mobile.common.util;

public class Encryptor {
    public static byte[] getEncryptedMessage(String terminalID, String merchantID) {
        throw new UnsupportedOperationException("the KaGou signature cannot be made in this build");
    }
}
