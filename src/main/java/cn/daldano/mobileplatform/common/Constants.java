/*
 * Declares shared menu label strings as interface constants, which Java makes implicitly public,
 * static and final.
 */
package cn.daldano.mobileplatform.common;

public interface Constants {
    String MENUS_XD = "督导巡店";
    String MENUS_CHART = "数据报表";
    String MENUS_B2B = "移动要货";
}
