package com.valraria.android.tv.lvdou.bean;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.List;

/**
 * The server's notices.
 */
public class Adm {

    private DataBean data;

    public static Adm objectFromData(String json) {
        try {
            return new Gson().fromJson(json, Adm.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<NoticeListBean> notice_list;

        public List<NoticeListBean> getNoticeList() {
            return notice_list;
        }

        public static class NoticeListBean {

            private String title;
            private String content;

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
