package com.evlerex.mobile.md.event;

/**
 * 关闭相机
 */
public class StopCameraEvent {
}
