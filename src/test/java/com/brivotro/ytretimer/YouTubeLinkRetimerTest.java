/*
 * Checks the app's flows end to end through the Launch helpers. A launch or a non-text share lands
 * on HomeActivity with the welcome dialog. A text share of a youtu.be or youtube.com link shows
 * minute and second pickers whose Done copies the link with a t= suffix, toasts and finishes. Any
 * other text gets a bad-link dialog that closes by itself after five seconds. linkRules calls
 * MainActivity's link checks directly, and every test avoids running the looper far enough to
 * reach the app's delayed exit.
 */
package com.brivotro.ytretimer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.NumberPicker;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The jobs of the app, run through MainActivity as a share or a launch starts it. */
@RunWith(RobolectricTestRunner.class)
public class YouTubeLinkRetimerTest {

    /**
     * The share type that sends the link text; any other type is treated as a launch.
     */
    private static final String TEXT = "text/plain";

    // Closing the welcome dialog ends the process at once, so these tests leave it open.
    @Test
    public void launcherAndNonTextSharesShowTheWelcome() {
        Activity home = Launch.start(null, null);
        assertTrue(home instanceof HomeActivity);
        // The test expects HomeActivity's window attribute width to be 0, so only the dialog
        // carries the content.
        assertEquals(0, home.getWindow().getAttributes().width);
        AlertDialog dialog = Launch.dialog();
        assertTrue(dialog.isShowing());
        assertEquals("YouTube Link Retimer", Launch.text(dialog, R.id.alertTitle));
        assertTrue(Launch.text(dialog, android.R.id.message).startsWith("Welcome to the app"));
        assertEquals("Got it!", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // A share with a type but no text still ends on HomeActivity, just like a launch.
        assertTrue(Launch.start("image/png", null) instanceof HomeActivity);
    }

    // The looper is never run 2 s past a dismissal: MainActivity's exit would end the JVM.
    @Test
    public void doneCopiesTheRetimedLinkAndLeaves() {
        Activity main = Launch.start(TEXT, "https://youtu.be/ID");
        AlertDialog dialog = Launch.dialog();
        assertEquals("YouTube Link Retimer", Launch.text(dialog, R.id.alertTitle));
        assertEquals("Pick a time to timestamp the URL", Launch.text(dialog, android.R.id.message));
        assertEquals(59, ((NumberPicker) dialog.findViewById(R.id.numberPickerMin)).getMaxValue());
        assertEquals(59, ((NumberPicker) dialog.findViewById(R.id.numberPickerSec)).getMaxValue());

        // Picking 2 minutes 5 seconds on a link with no query appends "?t=2m5s". pick idles only
        // up to the current time, so the delayed exit never runs.
        assertEquals("https://youtu.be/ID?t=2m5s", Launch.pick(main, 2, 5));
        assertEquals("Copied timestamped link to clipboard!", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void suffixForMinutesOnlySecondsOnlyZeroAndExistingQuery() {
        // A zero part drops its unit: 3:0 gives "t=3m" and 0:45 gives "t=45s". At 0:0 the link
        // comes back unchanged, and a link with an existing query joins with "&" instead of "?".
        assertEquals("https://youtu.be/ID?t=3m", Launch.pick(Launch.start(TEXT, "https://youtu.be/ID"), 3, 0));
        assertEquals("https://youtu.be/ID?t=45s", Launch.pick(Launch.start(TEXT, "https://youtu.be/ID"), 0, 45));
        assertEquals("https://youtu.be/ID", Launch.pick(Launch.start(TEXT, "https://youtu.be/ID"), 0, 0));
        assertEquals("https://youtube.com/watch?v=ID&t=1m5s",
                Launch.pick(Launch.start(TEXT, "https://youtube.com/watch?v=ID"), 1, 5));
    }

    @Test
    public void badLinkDialogClosesItselfAfterFiveSeconds() {
        Activity main = Launch.start(TEXT, "https://vimeo.com/1");
        AlertDialog dialog = Launch.dialog();
        assertEquals("Error: Bad link", Launch.text(dialog, R.id.alertTitle));
        assertTrue(Launch.text(dialog, android.R.id.message).startsWith("It seems the link you're sharing"));
        // At 4500 ms the dialog is still up; the next 500 ms reach the 5000 ms mark, which proves
        // it closes then and not earlier.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(dialog.isShowing());
        assertTrue(main.isFinishing());

        // A text share whose text is null fails the link check too.
        Launch.start(TEXT, null);
        assertEquals("Error: Bad link", Launch.text(Launch.dialog(), R.id.alertTitle));
    }

    @Test
    public void linkRules() {
        // Created with new rather than through Robolectric, so the link checks run as plain method
        // calls.
        MainActivity main = new MainActivity();
        // Both http and https pass, and letter case in the scheme and host is ignored.
        for (String link : new String[] {"https://youtu.be/x", "http://youtu.be/x", "HTTPS://YOUTUBE.COM/x", "http://youtube.com/x"}) {
            assertTrue(link, main.isRealYouTubeLink(link));
        }
        // A www subdomain, a null link and a host with no path after it are all rejected.
        for (String link : new String[] {"https://vimeo.com/watch?v=x", "https://www.youtube.com/watch?v=x", null, "https://youtu.be"}) {
            assertFalse(link, main.isRealYouTubeLink(link));
        }
        // The first element is true for youtu.be hosts. The second is true only for https youtu.be
        // here; it is false for http and for youtube.com even over https.
        assertArrayEquals(new Boolean[] {true, true}, main.isShortYouTubeLink("https://youtu.be/x"));
        assertArrayEquals(new Boolean[] {true, false}, main.isShortYouTubeLink("http://youtu.be/x"));
        assertArrayEquals(new Boolean[] {false, false}, main.isShortYouTubeLink("https://youtube.com/x"));
    }
}
