/*
 * Shared Robolectric helpers for MainActivity tests, plus a run test that drives the app from
 * system properties. start clears the static heard and replies lists, so every test must call it
 * first. heard collects the calls the activity sends to the Dart side, and replies collects the
 * answers to calls fed to its handler. The helpers simulate the SMS consent flow, a file pick and
 * opening the video screen, and they idle the main looper so that posted work finishes.
 */
package uz.choyxonago.choyxonago;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import java.io.File;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
    static final String PHONE = "com.google.android.gms.auth.api.phone.";
    static final List<String> heard = new ArrayList<>();
    static final List<Object> replies = new ArrayList<>();

    static ActivityController<MainActivity> start() {
        heard.clear();
        replies.clear();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Replacing the listener records each outgoing call as the method name followed by its
        // arguments, for example code{request=7, code=482913}.
        controller.get().verificationSession.channel.listener = (method, arguments, callback) -> heard.add(method + arguments);
        return controller;
    }

    static void call(MainActivity activity, String method, Map<String, Object> arguments) {
        activity.verificationSession.channel.handler.onCall(method, arguments, replies::add);
    }

    static void listenAndBroadcast(MainActivity activity, int request) {
        call(activity, "listenSms", Map.of("request", request));
        // An empty Intent is enough for the consent extra. Idling the main looper delivers the
        // broadcast, so the receiver starts that intent for a result.
        activity.sendBroadcast(new Intent(PHONE + "SMS_RETRIEVED").putExtra(PHONE + "EXTRA_CONSENT_INTENT", new Intent()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void answer(MainActivity activity, int result, Intent data) {
        // Takes the next intent started for a result and answers with its request code, so a call
        // that launched such an intent must come first.
        activity.onActivityResult(shadowOf(activity).getNextStartedActivityForResult().requestCode, result, data);
    }

    static void answerSms(MainActivity activity, int result, String text) {
        answer(activity, result, new Intent().putExtra(PHONE + "EXTRA_SMS_MESSAGE", text));
    }

    static void pick(MainActivity activity, File file) throws Exception {
        // -1 is RESULT_OK, and the Intent carries the picked file's URI.
        answer(activity, -1, new Intent().setData(Uri.fromFile(file)));
        // Waiting on an empty task submitted after the save, then idling the looper, lets the
        // reply that is posted to the main thread arrive.
        activity.executor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static VenueVideoActivity open(MainActivity activity, String url, String title) {
        call(activity, "openVenueVideo", Map.of("url", url, "title", title));
        return Robolectric.buildActivity(VenueVideoActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    @Test
    public void run() throws Exception {
        MainActivity activity = start().get();
        String sms = System.getProperty("sms"), out = System.getProperty("out"), url = System.getProperty("url");
        if (sms != null) {
            listenAndBroadcast(activity, 1);
            answerSms(activity, -1, sms);
            System.out.println("Dart side heard: " + heard);
        }
        if (out != null) {
            replies.clear();
            call(activity, "saveSecret", Map.of("password", System.getProperty("password"), "data", System.getProperty("secret").getBytes()));
            pick(activity, new File(out));
            System.out.println("saveSecret: " + replies + ", " + new File(out).length() + " bytes");
        }
        if (url != null) {
            VenueVideoActivity video = open(activity, url, System.getProperty("title"));
            System.out.println(video.getTitle() + " " + (video.isFinishing() ? "finishing" : shadowOf(video.video).getVideoURIString()));
        }
    }
}
