// Stand-in for catvod's DNS-over-HTTPS setting (see catvod/Init.java), read from its JSON form.
package com.github.catvod.bean;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

public class Doh {

    private String name = "";
    private String url = "";
    private List<String> ips = new ArrayList<>();

    public static Doh objectFrom(String json) {
        try {
            Doh doh = new Gson().fromJson(json, Doh.class);
            return doh == null ? new Doh() : doh;
        } catch (JsonParseException e) {
            return new Doh();
        }
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public List<String> getIps() {
        return ips == null ? new ArrayList<>() : ips;
    }
}
