// Stand-in for the project's missing Encryptor: the KaGou card gateway's security-info request is
// signed by an algorithm the code does not show, so this build cannot sign it and refuses by giving
// no signature (an empty one); the unsigned request is then refused by the KaGou gateway and the
// code reports that as it does any failed request.
package com.evlerex.mobile.common.util;

public class Encryptor {
    public static byte[] getEncryptedMessage(String terminalID, String merchantID) {
        return new byte[0];
    }
}
