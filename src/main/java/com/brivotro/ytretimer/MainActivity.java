/*
 * Handles plain text shared from another app. When it is launched by an ACTION_SEND intent with
 * text/plain, it checks that the text starts with a youtu.be or youtube.com URL and shows a
 * minute/second picker. On Done it appends a YouTube time parameter and copies the result to the
 * clipboard. An invalid link instead shows an error dialog that closes itself after five seconds,
 * and a launch that is not a share opens HomeActivity. Every dialog's dismiss listener calls
 * exitingApp, and youTubeLink is the one piece of state, set in onCreate and rewritten by the Done
 * handler.
 */
package com.brivotro.ytretimer;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Toast;

public class MainActivity extends AppCompatActivity {

    /**
     * True only when the launching intent is a send of type text/plain, and it chooses between the
     * picker flow and the home screen.
     */
    Boolean shareIntent = false;
    /**
     * getStringExtra returns null when the sender put no EXTRA_TEXT. In that case toLowerCase
     * throws inside isRealYouTubeLink, and its catch returns false.
     */
    String youTubeLink = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                shareIntent = true;
                youTubeLink = intent.getStringExtra(Intent.EXTRA_TEXT);
            }
        }

        if (shareIntent) {
            if (isRealYouTubeLink(youTubeLink)) {

                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                // The null root is acceptable because the layout is handed to the dialog through
                // setView further down.
                LinearLayout timePickerLayout = (LinearLayout) inflater.inflate(R.layout.time_picker, null);

                final NumberPicker numberPickerMin = timePickerLayout.findViewById(R.id.numberPickerMin);
                // Each picker spans 0 to 59, so the longest timestamp that can be picked is
                // 59m59s.
                numberPickerMin.setMaxValue(59);
                numberPickerMin.setMinValue(0);

                final NumberPicker numberPickerSec = timePickerLayout.findViewById(R.id.numberPickerSec);
                numberPickerSec.setMaxValue(59);
                numberPickerSec.setMinValue(0);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);

                alertDialogBuilder.setTitle("YouTube Link Retimer");

                alertDialogBuilder.setMessage("Pick a time to timestamp the URL");

                // The picker values are read only when Done is pressed, so the link is rewritten
                // once per dialog.
                alertDialogBuilder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        System.out.println("Here!");
                        final int minuteValue = numberPickerMin.getValue();
                        final int secondValue = numberPickerSec.getValue();

                        System.out.println(minuteValue);
                        System.out.println(secondValue);

                        System.out.println(youTubeLink);
                        System.out.println("REAL YOUTUBE LINK");

                                System.out.println("here");
                                // The suffix is appended to the link: 3:00 gives "?t=3m", 0:45
                                // gives "?t=45s", 2:05 gives "?t=2m5s", and 0:00 leaves the link
                                // unchanged. A link that already has a query gets "&t=" instead.
                                String timeParameter = youTubeLink.contains("?") ? "&t=" : "?t=";
                                if (minuteValue != 0 && secondValue == 0) {
                                    youTubeLink = youTubeLink + timeParameter + minuteValue + "m";
                                    System.out.println("here3");
                                } else if (minuteValue == 0 && secondValue == 0) {
                                    System.out.println("here4");
                                } else if (minuteValue == 0 && secondValue != 0) {
                                    youTubeLink = youTubeLink + timeParameter + secondValue + "s";
                                    System.out.println("here2");
                                } else {
                                    System.out.println("here5");
                                    youTubeLink = youTubeLink + timeParameter + minuteValue + "m" + secondValue + "s";
                                }

                                System.out.println("here6");
                                // The clip holds the already rewritten youTubeLink. After this
                                // click the dialog dismisses itself, which calls exitingApp.
                                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                System.out.println("here7");
                                ClipData clip = ClipData.newPlainText("label", youTubeLink);
                                System.out.println("here8");
                                clipboard.setPrimaryClip(clip);

                                System.out.println("here9");
                                // exitingApp waits 2000 ms before ending the process, so this
                                // toast can still appear after the dialog closes.
                                Toast.makeText(MainActivity.this, "Copied timestamped link to clipboard!",
                                        Toast.LENGTH_SHORT).show();

                    }
                });

                // The picker layout sits under the message, and the Done handler reads the two
                // pickers captured above.
                alertDialogBuilder.setView(timePickerLayout);

                alertDialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        exitingApp();
                    }
                });

                alertDialogBuilder.show();
            } else {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);

                alertDialogBuilder.setTitle("Error: Bad link");

                alertDialogBuilder.setMessage("It seems the link you're sharing isn't a valid " +
                        "YouTube URL! Please try again sharing from the official YouTube app.");

                alertDialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        exitingApp();
                    }
                });

                // create() is used here instead of show() on the builder so that the dialog
                // reference stays available to the delayed dismiss below.
                final AlertDialog alert = alertDialogBuilder.create();

                alert.show();

                // After 5000 ms the dialog is dismissed if it is still open. The isShowing check
                // skips a dialog the user already closed, and either dismissal path runs
                // exitingApp.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (alert.isShowing()) {
                            alert.dismiss();
                        }
                    }
                }, 5000);
            }

            // This runs for both the picker and the error branch, after the dialog has been shown.
            // Each dialog keeps its own window while the activity window is shrunk to nothing.
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = 0;
            params.height = 0;
            getWindow().setAttributes(params);

            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } else {
            // For a normal launch this activity only starts HomeActivity and removes the
            // transition animation. It does not finish itself here.
            Intent myIntent = new Intent(MainActivity.this, HomeActivity.class);
            MainActivity.this.startActivity(myIntent);
            overridePendingTransition(0, 0);
        }
    }

    public Boolean isRealYouTubeLink(String link) {
        try {
            if (link.toLowerCase().substring(0, 17).equals("https://youtu.be/") ||
                    link.toLowerCase().substring(0, 16).equals("http://youtu.be/")) {
                return true;
            } else if (link.toLowerCase().substring(0, 20).equals("https://youtube.com/") ||
                    link.toLowerCase().substring(0, 19).equals("http://youtube.com/")) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            System.out.println("exception in isRealYouTubeLink()");
            return false;
        }
    }

    // Returns {is short youtu.be link, uses https}
    public Boolean[] isShortYouTubeLink(String link) {
        // Uses the same youtu.be prefix tests without a try block. The second element is true only
        // for the https form, and text shorter than 17 characters throws
        // StringIndexOutOfBoundsException to the caller.
        if (link.toLowerCase().substring(0, 17).equals("https://youtu.be/") ||
                    link.toLowerCase().substring(0, 16).equals("http://youtu.be/")) {
            if (link.toLowerCase().substring(0, 17).equals("https://youtu.be/")) {
                return new Boolean[]{true, true};
            } else {
                return new Boolean[]{true, false};
            }
        } else {
            return new Boolean[]{false, false};
        }
    }

    public void exitingApp() {
        // onBackPressed first closes the activity through the normal back path. The delayed
        // runnable then removes the task and ends the process two seconds later.
        onBackPressed();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishAndRemoveTask();
                overridePendingTransition(0, 0);
                finish();
                overridePendingTransition(0, 0);
                System.exit(0);
                overridePendingTransition(0, 0);
            }
        }, 2000);
    }
}
