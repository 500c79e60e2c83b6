/*
 * Used to sort User lists; the result depends only on getIndicator and getPinyin.
 */
package cn.daldano.mobileplatform.util;

import com.evlerex.mobile.common.model.User;

import java.util.Comparator;

/**
 * Orders colleagues by index letter ("#" last), then by pinyin.
 */
public class UserComparator implements Comparator<User> {
    @Override
    public int compare(User a, User b) {
        boolean aHash = "#".equals(a.getIndicator());
        // When only one is "#", that one goes last, so "#" against "B" returns 1; when both or
        // neither are, the comparison falls through.
        if (aHash != "#".equals(b.getIndicator())) {
            return aHash ? 1 : -1;
        }
        int byIndicator = a.getIndicator().compareTo(b.getIndicator());
        return byIndicator != 0 ? byIndicator : a.getPinyin().compareTo(b.getPinyin());
    }
}
