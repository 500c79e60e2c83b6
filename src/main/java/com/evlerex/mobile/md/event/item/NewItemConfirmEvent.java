package com.evlerex.mobile.md.event.item;

/**
 * Carries no data, so listeners react only to its type when the user taps the add button.
 */
public class NewItemConfirmEvent {
    /**
     * @Description: 用户点击界面 新增 按钮
     */
}
