/*
 * Shows only an exit confirmation, with no layout of its own. Yes closes the whole task. No, back
 * or a touch outside dismisses the dialog, and the dismiss listener then ends this activity as
 * well.
 */
package com.ac.simple.control.back.buttons.soft.keys;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

/** The exit dialog that back on SplashScreen opens: yes closes the app, no returns to it. */
public class DialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setMessage(R.string.exit_question)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // finishAffinity also finishes the activities below this one that share
                        // its affinity, so the app closes, not just this dialog.
                        finishAffinity();
                    }
                })
                .setNegativeButton(R.string.no, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Runs on every dismissal, including the one that follows either button.
                        // This keeps the empty activity from staying on screen once its dialog is
                        // gone.
                        finish();
                    }
                })
                .show();
    }
}
