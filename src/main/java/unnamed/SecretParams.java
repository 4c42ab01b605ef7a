/*
 * Carries the password and the plaintext bytes for one save, which UriTask reads.
 */
package unnamed;

public final class SecretParams {
    public final String password;
    public final byte[] data;

    public SecretParams(String password, byte[] data) {
        this.password = password;
        this.data = data;
    }
}
