package com.valraria.android.tv.lvdou;

import com.orhanobut.hawk.Hawk;
import com.valraria.android.tv.lvdou.bean.Adm;

import java.util.List;

/**
 * The server's notices, kept with Hawk as the server sent them.
 */
public class HawkAdm {

    public static final String ADM = "adm_notice";

    public static List<Adm.DataBean.NoticeListBean> getNoticeList() {
        Adm adm = Adm.objectFromData(Hawk.get(ADM, ""));
        return adm == null || adm.getData() == null ? null : adm.getData().getNoticeList();
    }
}
