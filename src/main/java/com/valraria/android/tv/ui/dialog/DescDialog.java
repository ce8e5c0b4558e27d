package com.valraria.android.tv.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * A text, such as the about text, in a dialog.
 */
public class DescDialog {

    public static void show(Activity activity, String text) {
        // With a null listener the button only closes the dialog.
        new AlertDialog.Builder(activity).setTitle("关于").setMessage(text).setPositiveButton("知道了", null).show();
    }
}
