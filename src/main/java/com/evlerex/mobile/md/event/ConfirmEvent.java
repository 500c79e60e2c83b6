package com.evlerex.mobile.md.event;

/**
 * 确认对话框事件。
 */
public class ConfirmEvent {
}
