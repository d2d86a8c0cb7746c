// Stand-in for GrowingIO's VdsAgent (analytics hooks): no analytics; the show* hooks show what they get.
package com.growingio.android.sdk.agent;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * The show hooks only call show, and the other hooks do nothing, so no event is recorded, unlike
 * GrowingIO's agent.
 */
public class VdsAgent {

    public static void showToast(Toast toast) {
        toast.show();
    }

    public static void showDialog(Dialog dialog) {
        dialog.show();
    }

    public static void showAlertDialogBuilder(AlertDialog.Builder builder) {
        builder.show();
    }

    public static Editable trackEditTextSilent(EditText editText) {
        return editText.getText();
    }

    public static void onClick(Object listener, View view) {
    }

    public static void onClick(Object listener, DialogInterface dialog, int which) {
    }

    public static void onOptionsItemSelected(Object activity, MenuItem item) {
    }

    public static void handleClickResult(Boolean handled) {
    }

    public static void onLocationChanged(Object listener, Object location) {
    }

    public static void onPostSetFragmentUserVisibleHint(Object fragment, boolean visible) {
    }
}
