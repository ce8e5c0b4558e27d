/*
 * Shows one notice from HawkAdm's saved notice list as a dialog with its title and full content.
 * create() and index() choose the notice. show() does nothing when the list is missing or the
 * index falls outside it.
 */
package com.valraria.android.tv.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.valraria.android.tv.lvdou.HawkAdm;
import com.valraria.android.tv.lvdou.bean.Adm;

import java.util.List;

/**
 * One of the server's notices, whole.
 */
public class InfoDialog {

    private final Activity activity;
    /**
     * Stays 0, the first notice, when index() is never called.
     */
    private int index;

    private InfoDialog(Activity activity) {
        this.activity = activity;
    }

    public static InfoDialog create(Activity activity) {
        return new InfoDialog(activity);
    }

    public InfoDialog index(int index) {
        this.index = index;
        return this;
    }

    public void show() {
        List<Adm.DataBean.NoticeListBean> notices = HawkAdm.getNoticeList();
        if (notices == null || index < 0 || index >= notices.size()) return;
        Adm.DataBean.NoticeListBean notice = notices.get(index);
        new AlertDialog.Builder(activity).setTitle(notice.getTitle()).setMessage(notice.getContent())
                .setPositiveButton("知道了", null).show();
    }
}
