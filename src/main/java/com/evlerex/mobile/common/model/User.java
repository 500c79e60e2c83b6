package com.evlerex.mobile.common.model;

/**
 * The signed-in user as the platform answers it.
 */
public class User {

    private String nickname;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
