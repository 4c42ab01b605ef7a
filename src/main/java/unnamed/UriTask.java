/*
 * Encrypts the plaintext with AES-GCM under a key derived from the password and a new random salt.
 * It then writes the salt, the IV and the ciphertext to the chosen content URI. The file holds 16
 * salt bytes, then 12 IV bytes, then the ciphertext with its 16-byte tag appended, so a reader
 * splits it at offsets 16 and 28. Any failure, including a null or unwritable stream, returns
 * FALSE instead of throwing.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;

import java.io.OutputStream;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import uz.choyxonago.choyxonago.MainActivity;

public final class UriTask implements BackgroundTask {
    private final Activity activity;
    private final Uri uri;
    private final SecretParams params;

    public UriTask(Activity activity, Uri uri, SecretParams params, int index) {
        this.activity = activity;
        this.uri = uri;
        this.params = params;
    }

    @Override
    public Object invoke() {
        try {
            // A new salt and IV on every call keep two saves of the same password and data from
            // producing identical files.
            SecureRandom random = new SecureRandom();
            byte[] salt = new byte[16];
            byte[] iv = new byte[12];
            random.nextBytes(salt);
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MainActivity.deriveKey(params.password, salt), "AES"), new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(params.data);
            try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
                out.write(salt);
                out.write(iv);
                out.write(sealed);
            }
            return Boolean.TRUE;
        } catch (Exception failure) {
            return Boolean.FALSE;
        }
    }
}
