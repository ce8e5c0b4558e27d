/*
 * Puts an account-and-password form in an AlertDialog and sends it through AdmUtils.login with the
 * chosen type. create() returns null when the custom setting "account_login" is false, so callers
 * must check the result before chaining action() and show(). A blank account or a failed login
 * leaves the dialog open. Only a success saves the user through HawkUser, dismisses the dialog and
 * then passes the server answer to the callback.
 */
package com.valraria.android.tv.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valraria.android.tv.impl.Callback;
import com.valraria.android.tv.lvdou.AdmUtils;
import com.valraria.android.tv.lvdou.HawkCustom;
import com.valraria.android.tv.lvdou.HawkUser;
import com.valraria.android.tv.lvdou.bean.AdmUser;

import unnamed.Notify;

/**
 * Account sign-in. The signed-in user is saved before the callback hears of it.
 */
public class LoginDialog {

    private final Activity activity;
    private final Callback callback;
    /**
     * These defaults apply when action() is never called: type 1, and a dialog that back can
     * close.
     */
    private int type = 1;
    private boolean cancelable = true;

    private LoginDialog(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /** Null when the server's custom settings turn account sign-in off. */
    public static LoginDialog create(Activity activity, Callback callback) {
        return HawkCustom.get().getConfig("account_login", true) ? new LoginDialog(activity, callback) : null;
    }

    /** The sign-in type the server is asked for (1: account and password), and whether back closes the dialog. */
    public LoginDialog action(int type, boolean cancelable) {
        this.type = type;
        this.cancelable = cancelable;
        return this;
    }

    public void show() {
        EditText account = new EditText(activity);
        account.setHint("账号");
        account.setSingleLine(true);
        EditText password = new EditText(activity);
        password.setHint("密码");
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(48, 24, 48, 0);
        form.addView(account);
        form.addView(password);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("账号登录")
                .setView(form)
                .setCancelable(cancelable)
                .setPositiveButton("登录", null)
                .setNegativeButton("取消", null)
                .show();
        // Set after show() because getButton returns the button only once the dialog exists. A
        // listener passed to the builder would close the dialog on every press, even a rejected
        // one.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(view -> {
            // The account is trimmed and must not be empty. The password is sent exactly as typed,
            // and may be empty.
            String name = account.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                Notify.show("请输入账号");
                return;
            }
            new AdmUtils().login(name, password.getText().toString(), type, new Callback() {
                @Override
                public void success(String msg) {
                    // Saved before dismiss and callback.success, so the callback already finds the
                    // new user in HawkUser.
                    HawkUser.saveUser(AdmUser.objectFromData(msg));
                    dialog.dismiss();
                    callback.success(msg);
                }

                @Override
                public void error(String msg) {
                    // The dialog stays open after an error, so the user can try again.
                    callback.error(msg);
                }
            });
        });
    }
}
