/*
 * Robolectric tests of MainActivity's SMS code forwarding, encrypted save, runAsync and the video
 * screen, built on AppStart's helpers and its shared heard and replies lists.
 */
package uz.choyxonago.choyxonago;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static uz.choyxonago.choyxonago.AppStart.*;

import android.os.*;
import android.view.ViewGroup;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import javax.crypto.Cipher;
import javax.crypto.spec.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import unnamed.CodeChannel;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final String CLIP = "https://a.uz/media/venues/olmazor-7/clip.mp4";
    static final Map<String, Object> SECRET = Map.of("password", "parol", "data", "choy va non".getBytes());

    @Test
    public void onlyAcceptedSmsWithOneCodeReachesDartSide() {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        CodeChannel channel = activity.verificationSession.channel;
        listenAndBroadcast(activity, 1);
        // Result 0 means the consent was declined, so this code must not be forwarded.
        answerSms(activity, 0, "ChoyxonaGO 4829");
        // The first text lacks ChoyxonaGO, the second text's seven digits give no CodeRegex match,
        // and the third text holds two codes, so none of them may be forwarded.
        for (String text : new String[]{"Kod 482913", "ChoyxonaGO 1234567", "ChoyxonaGO 1234 5678"}) {
            listenAndBroadcast(activity, 1);
            answerSms(activity, -1, text);
        }
        listenAndBroadcast(activity, 1);
        // Listening again with request 2 before the answer arrives leaves the consent pending for
        // request 1, and that answer is expected to be dropped.
        call(activity, "listenSms", Map.of("request", 2));
        answerSms(activity, -1, "ChoyxonaGO 4829");
        listenAndBroadcast(activity, 7);
        // This is the only forwarded case: the name matches in a different case, and the call
        // carries request 7 and the six-digit code.
        answerSms(activity, -1, "CHOYXONAGO kodingiz: 482913");
        listenAndBroadcast(activity, 7);
        // Destroying the activity while a consent is outstanding must unregister the receiver,
        // clear the channel handler and shut down the executor. The late answer must then be
        // ignored.
        controller.destroy();
        answerSms(activity, -1, "ChoyxonaGO 4829");
        assertEquals(List.of("code{request=7, code=482913}"), heard);
        assertTrue(shadowOf(activity.getApplication()).getRegisteredReceivers().isEmpty());
        assertNull(channel.handler);
        assertTrue(activity.executor.isShutdown());
    }

    @Test
    public void savedFileDecryptsUnderDerivedKey() throws Exception {
        MainActivity activity = start().get();
        call(activity, "saveSecret", SECRET);
        File file = File.createTempFile("secret", "");
        pick(activity, file);
        byte[] saved = Files.readAllBytes(file.toPath());
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // Reads the salt from bytes 0 to 16, the IV from bytes 16 to 28 and the ciphertext from
        // byte 28 on, and decrypts with a separately built cipher.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MainActivity.deriveKey("parol", Arrays.copyOf(saved, 16)), "AES"), new GCMParameterSpec(128, saved, 16, 12));
        assertEquals("[true] choy va non", replies + " " + new String(cipher.doFinal(saved, 28, saved.length - 28)));
        // Pins deriveKey's output for one password and salt, so any change to the derivation fails
        // this test.
        assertEquals("d7ef45f792a27d510a4ebd0b1a0fcf75e45f570a1cd996095104376c431dc52c",
                HexFormat.of().formatHex(MainActivity.deriveKey("parol", "choyxona-salt-16".getBytes())));
    }

    @Test
    public void cancelledFailedAndRepeatedSavesGiveFalseOnce() throws Exception {
        MainActivity activity = start().get();
        call(activity, "saveSecret", SECRET);
        answer(activity, 0, null);
        call(activity, "saveSecret", SECRET);
        // A directory cannot be written as a file, so the save fails and replies false.
        pick(activity, Files.createTempDirectory("folder").toFile());
        // A further OK result after both saves have ended must add no third reply.
        activity.onActivityResult(4601, -1, null);
        assertEquals(List.of(false, false), replies);
    }

    @Test
    public void runAsyncRepliesInOrderOnMainThread() throws Exception {
        MainActivity activity = start().get();
        for (int i = 0; i < 3; i++) {
            int value = i;
            // Each reply records itself only when it is delivered on the main looper and records
            // null otherwise, so the list checks both the thread and the order.
            activity.runAsync(reply -> replies.add(Looper.myLooper() == Looper.getMainLooper() ? reply : null), () -> value);
        }
        activity.executor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(0, 1, 2), replies);
    }

    @Test
    public void clipPlaysResumesClosesAndRejectsOtherUrls() {
        MainActivity activity = start().get();
        VenueVideoActivity video = open(activity, CLIP, "Olmazor");
        assertEquals("Olmazor " + CLIP, video.getTitle() + " " + shadowOf(video.video).getVideoURIString());
        video.video.seekTo(4200);
        video.video.pause();
        // Pausing and then saving state must keep position 4200 and the paused state across
        // recreation.
        video.onPause();
        Bundle state = new Bundle();
        video.onSaveInstanceState(state);
        video = Robolectric.buildActivity(VenueVideoActivity.class, video.getIntent()).setup(state).get();
        // Seeking to 0 first shows that the prepared listener, not the view, restores position
        // 4200.
        video.video.seekTo(0);
        shadowOf(video.video).getOnPreparedListener().onPrepared(null);
        assertEquals(4200, video.video.getCurrentPosition());
        assertFalse(video.video.isPlaying());
        ((ViewGroup) video.video.getParent()).getChildAt(1).performClick();
        assertTrue(video.isFinishing());
        video = open(activity, CLIP, "");
        shadowOf(video.video).getOnErrorListener().onError(null, 1, 0);
        assertTrue(video.isFinishing());
        // These URLs differ from CLIP by an ftp scheme, by user info and by an extra path segment,
        // and each screen must finish at once.
        for (String url : new String[]{"ftp://a.uz/media/venues/a/clip.mp4", "http://u@a.uz/media/venues/a/clip.mp4", "http://a.uz/media/venues/a/b/clip.mp4"}) {
            assertTrue(url, open(activity, url, "").isFinishing());
        }
        // Without any URL extra, the screen also finishes.
        assertTrue(Robolectric.setupActivity(VenueVideoActivity.class).isFinishing());
    }
}
