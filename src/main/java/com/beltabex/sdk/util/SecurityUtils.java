/*
 * Encrypts a string with RSAUtils under a public key embedded as Base64 text. It returns the
 * ciphertext as Base64 text, or null if any step throws.
 */
package com.beltabex.sdk.util;

import android.util.Base64;

import java.security.PublicKey;

public class SecurityUtils {

    public static String encodePlainText(String text) {
        String encodedText = null;
        try {
            PublicKey publicKey = RSAUtils.loadPublicKey("MIIBHTANBgkqhkiG9w0BAQEFAAOCAQoAMIIBBQKB/QNIUn+IBN3N9W4lvvonEsc5\nwjLc2h00+L/JISozfx00IHqZ9JEYek8YDLEU0yT5Eno6Xup9x2a0mmd+NaDX4k3c\nCYGTcH+KmohT/9AsKOiPtBKs1IjRT8FENbVihoP+E5aFX76zaExU+DKcDZpgg3C/\nwEYwDEVwHiEluK2tfyZ/G622NiIgdcvqPPKVYDKPy0OOWA9/ykqV7QRIoNQDpfzS\ndFeIF9NLWTMQtGAiGg/p6XKjEr3sHWQ1VEGJquaJ5YSodnFptIsIVVmTK79XfcEy\nk3U896F9tcreeGE+bYnx8H92vc/cUqZkzhj9au66aCdmcobmrd2+1vxjR0UCAwEA\nAQ==\n");
            // getBytes uses the platform default charset. Null text throws here, which ends in a
            // null result.
            byte[] encryptedData = RSAUtils.encryptData(text.getBytes(), publicKey);
            // The DEFAULT flag wraps the output with line breaks every 76 characters and adds a
            // trailing newline.
            encodedText = new String(Base64.encode(encryptedData, android.util.Base64.DEFAULT));
        } catch (Exception e) {
            // Any failure, including key loading, is only printed, so callers must check for a
            // null return.
            e.printStackTrace();
        }

        return encodedText;
    }
}
