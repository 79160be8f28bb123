// Stand-in for the ConnectyCube chat SDK (not served): a chat user (id, login, password, name, avatar).
package com.connectycube.users.model;

import org.json.JSONObject;

import java.io.Serializable;

public class ConnectycubeUser implements Serializable {
    private Integer id;
    private String login;
    private String password;
    private String fullName;
    private String avatar;

    public ConnectycubeUser() {
    }

    public ConnectycubeUser(String login, String password) {
        this.login = login;
        this.password = password;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /** Reads the server's user record. */
    public static ConnectycubeUser fromJson(JSONObject json) {
        ConnectycubeUser u = new ConnectycubeUser();
        u.id = json.optInt("id");
        u.login = json.optString("login", null);
        u.fullName = json.optString("full_name", null);
        u.avatar = json.optString("avatar", null);
        return u;
    }

    @Override
    public String toString() {
        return "ConnectycubeUser{id=" + id + ", login=" + login + ", fullName=" + fullName + "}";
    }
}
