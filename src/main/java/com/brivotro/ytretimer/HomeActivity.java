/*
 * Shows a welcome dialog that explains how to share a YouTube video to the app, inside an activity
 * whose own window is shrunk to zero size so that only the dialog is visible. Closing the dialog
 * in any way runs exitingApp, which removes the task and ends the process.
 */
package com.brivotro.ytretimer;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Passing 0 for both animations removes the enter transition, so the empty activity
        // appears without any visible animation.
        overridePendingTransition(0, 0);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // A zero width and height leave the activity window with no area, while the AlertDialog
        // draws in a separate window of its own.
        params.width = 0;
        params.height = 0;
        getWindow().setAttributes(params);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(HomeActivity.this);

        alertDialogBuilder.setTitle("YouTube Link Retimer");

        alertDialogBuilder.setMessage("Welcome to the app, thanks for trying it out!\n\n" +
                "To use the app, simply open YouTube, find a video you want to " +
                "timestamp, share to this app, select your timestamp, and hit done. " +
                "It will then be copied to your clipboard for easy sharing!\n\n" +
                "Enjoy!\n" +
                "-Alex");

        // The button needs no action of its own, because pressing it dismisses the dialog and the
        // dismiss listener below handles the exit.
        alertDialogBuilder.setPositiveButton("Got it!", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        // Dismissal covers the button, the back key and cancelling, so every way of closing the
        // dialog leads to exitingApp.
        alertDialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                exitingApp();
            }
        });

        alertDialogBuilder.show();
    }

    public void exitingApp() {
        // finishAndRemoveTask also takes the task out of the recents list, and System.exit(0) then
        // ends the whole process.
        finishAndRemoveTask();
        overridePendingTransition(0, 0);
        finish();
        overridePendingTransition(0, 0);
        System.exit(0);
        overridePendingTransition(0, 0);
    }

}
