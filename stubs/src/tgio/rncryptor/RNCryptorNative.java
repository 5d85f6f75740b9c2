/*
 * Stand-in for RNCryptor's native Android build (not served): the same RNCryptor data format,
 * handed on to JNCryptor (served). Cipher text is Base64; each call answers on a worker thread.
 */
package tgio.rncryptor;

import android.util.Base64;

import org.cryptonode.jncryptor.AES256JNCryptor;

import java.nio.charset.StandardCharsets;

public class RNCryptorNative {

    public interface RNCryptorNativeCallback {
        void done(String result, Exception e);
    }

    public static void decryptAsync(final String encrypted, final String password, final RNCryptorNativeCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] plain = new AES256JNCryptor().decryptData(Base64.decode(encrypted, Base64.DEFAULT), password.toCharArray());
                    callback.done(new String(plain, StandardCharsets.UTF_8), null);
                } catch (Exception e) {
                    callback.done(null, e);
                }
            }
        }).start();
    }

    public static void encryptAsync(final String raw, final String password, final RNCryptorNativeCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] cipher = new AES256JNCryptor().encryptData(raw.getBytes(StandardCharsets.UTF_8), password.toCharArray());
                    callback.done(Base64.encodeToString(cipher, Base64.NO_WRAP), null);
                } catch (Exception e) {
                    callback.done(null, e);
                }
            }
        }).start();
    }
}
