/*
 * Bridges a method channel to Android for three requests: listening for an SMS code, saving a
 * secret to a document the user picks, and opening a venue video. onCreate installs the channel
 * handler. saveSecret parks its password, data and callback in pendingRequest and launches a
 * document picker; onActivityResult later takes that pair and hands a UriTask to runAsync, which
 * runs it on the single-thread executor. Consent results are checked against the receiver's
 * request codes, and a lone code match is sent back over the channel. onDestroy tears down the
 * receiver, sound pool and executor in turn.
 */
package uz.choyxonago.choyxonago;

import android.content.Intent;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import unnamed.BackgroundTask;
import unnamed.CodeChannel;
import unnamed.CodeRegex;
import unnamed.HostActivity;
import unnamed.IndexedLambda;
import unnamed.MapUtil;
import unnamed.MatchIterator;
import unnamed.MatchSequence;
import unnamed.RegexMatch;
import unnamed.ResultCallback;
import unnamed.SecretParams;
import unnamed.SmsCodeReceiver;
import unnamed.TaskRunnable;
import unnamed.TextSearch;
import unnamed.UriTask;
import unnamed.ValuePair;

public final class MainActivity extends HostActivity {
    public static final int INITIAL_VALUE = 0;
    public SmsCodeReceiver verificationSession;
    public SoundPool soundPool;
    public ValuePair pendingRequest;
    /**
     * A single thread runs async tasks one at a time in the order they are submitted; onDestroy
     * shuts it down.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        CodeChannel channel = new CodeChannel();
        verificationSession = new SmsCodeReceiver(this, channel);
        // Method names other than the three handled below get no reply from this handler.
        channel.setHandler((method, arguments, callback) -> {
            Map<?, ?> args = (Map<?, ?>) arguments;
            if ("listenSms".equals(method)) {
                verificationSession.start((Integer) args.get("request"));
                callback.complete(null);
            } else if ("saveSecret".equals(method)) {
                // The callback is held until the picker returns, and a later saveSecret replaces
                // any pair still pending.
                pendingRequest = new ValuePair(new SecretParams((String) args.get("password"), (byte[]) args.get("data")), callback);
                // 4601 is the request code that onActivityResult checks to recognise this picker
                // result.
                startActivityForResult(new Intent(Intent.ACTION_CREATE_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("application/octet-stream"), 4601);
            } else if ("openVenueVideo".equals(method)) {
                startActivity(new Intent(this, VenueVideoActivity.class).putExtra("url", (String) args.get("url")).putExtra("title", (String) args.get("title")));
                callback.complete(null);
            }
        });
    }

    public final void runAsync(ResultCallback callback, BackgroundTask task) {
        // TaskRunnable pairs the task with the callback so the result reaches the caller after the
        // task runs on the executor.
        this.executor.execute(new TaskRunnable(task, this, callback, 10));
    }

    @Override
    public final void onActivityResult(int request, int result, Intent data) {
        Uri uri = null;
        super.onActivityResult(request, result, data);
        // Result of the SMS consent screen
        if (this.verificationSession != null && request == 4613) {
            SmsCodeReceiver verificationSession = this.verificationSession;
            // pendingRequestCode is cleared before the checks, so each consent result is used at
            // most once, even when it is rejected.
            Integer pending = verificationSession.pendingRequestCode;
            verificationSession.pendingRequestCode = null;
            Integer expected = verificationSession.requestCode;
            // Goes on only when the consent belongs to the currently expected request and the user
            // accepted it.
            if (pending != null && expected != null && pending.intValue() == expected.intValue() && result == RESULT_OK) {
                String message = data != null ? data.getStringExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE") : null;
                if (message == null) {
                    message = "";
                }
                if (TextSearch.contains(message, "ChoyxonaGO", true)) {
                    CodeRegex codeRegex = new CodeRegex();
                    IndexedLambda firstMatch = new IndexedLambda(6, codeRegex, message);
                    RegexMatch match = null;
                    MatchSequence sequence = new MatchSequence(firstMatch);
                    MatchIterator iterator = new MatchIterator(sequence);
                    // The code is used only when the message holds exactly one match
                    if (iterator.hasNext()) {
                        RegexMatch value = (RegexMatch) iterator.next();
                        if (!iterator.hasNext()) {
                            match = value;
                        }
                    }
                    String code = match != null ? match.matcher.group() : null;
                    if (code != null) {
                        // The reply carries the request number so the caller can tie the code to
                        // its listenSms call.
                        verificationSession.channel.invoke("code", MapUtil.mapOf(new ValuePair("request", pending), new ValuePair("code", code)), null);
                        return;
                    }
                    return;
                }
                return;
            }
            return;
        }
        // Results for any other request code are ignored.
        if (request != 4601) {
            return;
        }
        ValuePair pendingSave = this.pendingRequest;
        if (pendingSave != null) {
            SecretParams secret = (SecretParams) pendingSave.first;
            ResultCallback callback = (ResultCallback) pendingSave.second;
            // The pair is cleared before branching, so a later result cannot complete the same
            // callback again.
            this.pendingRequest = null;
            if (data != null) {
                uri = data.getData();
            }
            if (result == RESULT_OK && uri != null) {
                runAsync(callback, new UriTask(this, uri, secret, 0));
            } else {
                // A cancelled picker or a missing URI reports false to the caller.
                callback.complete(Boolean.FALSE);
            }
        }
    }

    @Override
    public final void onDestroy() {
        SmsCodeReceiver receiver = this.verificationSession;
        if (receiver != null) {
            receiver.requestCode = null;
            receiver.stop();
            // Removing the handler stops channel calls from reaching this activity after it is
            // destroyed.
            receiver.channel.setHandler(null);
        }
        this.verificationSession = null;
        SoundPool soundPool = this.soundPool;
        if (soundPool != null) {
            soundPool.release();
        }
        this.soundPool = null;
        this.executor.shutdown();
        super.onDestroy();
    }

    /**
     * PBKDF2 with HMAC-SHA256, 600000 iterations and a 256-bit key length returns a 32-byte key.
     */
    public static byte[] deriveKey(String password, byte[] salt) {
        try {
            PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray(), salt, 600000, 256);
            try {
                SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
                return factory.generateSecret(keySpec).getEncoded();
            } finally {
                // The finally block clears the password characters from the spec even when
                // derivation throws.
                keySpec.clearPassword();
            }
        } catch (Throwable thrown) {
            // Checked exceptions from the key factory, such as an unavailable algorithm, are
            // rethrown unchanged without a throws clause.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
