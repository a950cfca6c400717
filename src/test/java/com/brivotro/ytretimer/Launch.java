/*
 * Drives the app under Robolectric from the command line. run reads the share and pick system
 * properties and builds the matching intent through start. It then prints the activity that ended
 * up in front, plus the title and message of the latest dialog. With a pick value it sets the two
 * number pickers through pick, clicks Done, and prints the clipboard text and the toast. The test
 * class reuses start, dialog, text and pick as its helpers.
 */
package com.brivotro.ytretimer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.NumberPicker;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: Robolectric as the host sends the app the intent that a user's action sends and
 * prints what shows. -Dshare=TEXT shares TEXT as text/plain, without it the app is opened from
 * the launcher; -Dpick=M:S sets the pickers and presses Done. Closing a dialog ends the process
 * with System.exit, so the run stops before that.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    /** Starts MainActivity as a share of text (null for no text) of this type, or from the launcher when type is null. */
    static Activity start(String type, String text) {
        // A non-null type makes this a share; otherwise it is the plain ACTION_MAIN that a
        // launcher tap sends.
        Intent intent = new Intent(type != null ? Intent.ACTION_SEND : Intent.ACTION_MAIN);
        if (type != null) {
            intent.setType(type).putExtra(Intent.EXTRA_TEXT, text);
        }
        Activity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // If MainActivity started another activity, that intent is built and set up as well, so
        // its dialog becomes the latest one; otherwise MainActivity itself is returned.
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? main : Robolectric.buildActivity(HomeActivity.class, next).setup().get();
    }

    static AlertDialog dialog() {
        // This is the most recent dialog shown anywhere in the run, so it must be read right after
        // the start that shows it.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Sets the pickers to minutes:seconds, presses Done and gives the clipboard's text. */
    static String pick(Activity activity, int minutes, int seconds) {
        AlertDialog dialog = dialog();
        ((NumberPicker) dialog.findViewById(R.id.numberPickerMin)).setValue(minutes);
        ((NumberPicker) dialog.findViewById(R.id.numberPickerSec)).setValue(seconds);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs only the main-looper work that is due now, so the clipboard and toast get
        // set while delayed tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // If Done copied nothing, getPrimaryClip gives null and this throws.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void run() {
        String share = System.getProperty("share");
        String pick = System.getProperty("pick");
        Activity activity = start(share != null ? "text/plain" : null, share);
        System.out.println("Activity: " + activity.getClass().getSimpleName());
        System.out.println("Dialog title: " + text(dialog(), R.id.alertTitle));
        System.out.println("Dialog message: " + text(dialog(), android.R.id.message));
        if (pick != null) {
            // For example, "2:5" gives minutes 2 and seconds 5. A value without a colon throws
            // ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException.
            String[] time = pick.split(":");
            System.out.println("Clipboard: " + pick(activity, Integer.parseInt(time[0]), Integer.parseInt(time[1])));
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
