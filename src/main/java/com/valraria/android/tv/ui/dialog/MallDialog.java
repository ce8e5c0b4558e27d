/*
 * Lists the VIP packages from the server's JSON array in a single-choice dialog whose title shows
 * the balance, and buys the chosen one through AdmUtils.buy. A package list that fails to parse
 * becomes empty rather than throwing. After a purchase answer, the answer's message is shown and
 * the status from its data object goes to the activity. The activity must implement MallCallback,
 * or the cast fails.
 */
package com.valraria.android.tv.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.valraria.android.tv.impl.Callback;
import com.valraria.android.tv.lvdou.AdmUtils;
import com.valraria.android.tv.lvdou.impl.MallCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Notify;

/**
 * The VIP packages with the user's balance; buying one tells the activity the payment status.
 */
public class MallDialog {

    private final Activity activity;
    private final String money;
    private final JSONArray packages;
    /**
     * Starts at 0; show() caps it at the last package.
     */
    private int index;

    private MallDialog(Activity activity, String money, JSONArray packages) {
        this.activity = activity;
        this.money = money;
        this.packages = packages;
    }

    /** The activity is told of payments, so it is a MallCallback; packages is the server's list. */
    public static MallDialog create(Activity activity, String money, String packages) {
        try {
            return new MallDialog(activity, money, new JSONArray(packages));
        } catch (JSONException e) {
            return new MallDialog(activity, money, new JSONArray());
        }
    }

    /** The package chosen when the dialog opens. */
    public MallDialog index(int index) {
        this.index = index;
        return this;
    }

    public void show() {
        String[] names = new String[packages.length()];
        for (int i = 0; i < names.length; i++) {
            JSONObject item = packages.optJSONObject(i);
            // For example, name "Monthly", price "30" and days 30 give "Monthly  ￥30 / 30天". A
            // missing field gives empty text or 0 days.
            names[i] = item.optString("name") + "  ￥" + item.optString("price") + " / " + item.optInt("days") + "天";
        }
        // Held in a one-element array so the lambdas can change it. Index 5 with 3 packages
        // becomes 2. With no packages it becomes -1: no row is preselected, buy receives null from
        // optJSONObject(-1) and returns at once.
        int[] chosen = {Math.min(index, names.length - 1)};
        new AlertDialog.Builder(activity)
                .setTitle("开通会员（余额：" + money + "）")
                .setSingleChoiceItems(names, chosen[0], (dialog, which) -> chosen[0] = which)
                .setPositiveButton("购买", (dialog, which) -> buy(packages.optJSONObject(chosen[0])))
                .setNegativeButton("取消", null)
                .show();
    }

    private void buy(JSONObject item) {
        if (item == null) return;
        new AdmUtils().buy(item.optInt("id"), new Callback() {
            @Override
            public void success(String msg) {
                // An answer that fails to parse becomes an empty object, which gives an empty
                // message and status 0. A missing data object also reports status 0.
                JSONObject answer = toJson(msg);
                Notify.show(answer.optString("msg"));
                ((MallCallback) activity).payEvent(answer.optJSONObject("data") == null ? 0 : answer.optJSONObject("data").optInt("status"));
            }

            @Override
            public void error(String msg) {
                Notify.show(msg);
            }
        });
    }

    /**
     * Never throws: bad JSON gives an empty object.
     */
    private static JSONObject toJson(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
