package cn.daldano.mobileplatform.model;

import com.evlerex.mobile.common.model.User;

import java.util.List;

/**
 * The colleagues under one pinyin initial: the header and footer texts and the users.
 */
public class UserGroup {
    private String header;
    private String footer;
    private List<User> children;

    /**
     * The list is kept as passed, not copied, so the caller's later changes show here.
     */
    public UserGroup(String header, String footer, List<User> children) {
        this.header = header;
        this.footer = footer;
        this.children = children;
    }

    public String getHeader() {
        return header;
    }

    public List<User> getChildren() {
        return children;
    }
}
