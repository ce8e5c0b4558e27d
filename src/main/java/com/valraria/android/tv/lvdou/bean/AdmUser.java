package com.valraria.android.tv.lvdou.bean;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * The server's answer about the signed-in user.
 */
public class AdmUser {

    private int code;
    private String msg;
    private DataBean data;

    /** The parsed answer, or null when it is no answer of this form. */
    public static AdmUser objectFromData(String json) {
        try {
            return new Gson().fromJson(json, AdmUser.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private UserinfoBean userinfo;

        public UserinfoBean getUserinfo() {
            return userinfo;
        }

        public static class UserinfoBean {

            private String nickname;
            private String avatar;
            private String money;
            /** End of the VIP time in epoch seconds; 88888888 means it never ends. */
            private long vipendtime;
            private String token;

            public String getNickname() {
                return nickname == null ? "" : nickname;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getMoney() {
                return money;
            }

            public long getVipendtime() {
                return vipendtime;
            }

            public String getToken() {
                return token;
            }
        }
    }
}
