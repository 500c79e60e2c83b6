// Stand-in for Huawei HMS push (com.huawei.hms.support.api.push), written from this project's
// calls. Push is a host service this build does not have: this BroadcastReceiver turns plain
// broadcasts, sent by whatever delivers pushes here, into the callbacks. Each callback gets the
// intent's extras as its Bundle.
//   action com.huawei.hms.support.api.push.TOKEN       extra "token" (String)        -> onToken
//   action com.huawei.hms.support.api.push.PUSH_MSG    extra "msg" (byte[])          -> onPushMsg
//   action com.huawei.hms.support.api.push.EVENT       extra "event" (an Event name) -> onEvent
//   action com.huawei.hms.support.api.push.PUSH_STATE  extra "pushState" (boolean)   -> onPushState
// onPushMsg's answer is the result code of an ordered broadcast (1 handled, 0 not).
// Manifest: <receiver android:name="<subclass>" android:exported="false"> with an
// <intent-filter> naming the four actions.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class PushReceiver extends BroadcastReceiver {
    public static final String ACTION_TOKEN = "com.huawei.hms.support.api.push.TOKEN";
    public static final String ACTION_PUSH_MSG = "com.huawei.hms.support.api.push.PUSH_MSG";
    public static final String ACTION_EVENT = "com.huawei.hms.support.api.push.EVENT";
    public static final String ACTION_PUSH_STATE = "com.huawei.hms.support.api.push.PUSH_STATE";

    public enum Event {
        NOTIFICATION_OPENED,
        NOTIFICATION_CLICK_BTN
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        String action = String.valueOf(intent.getAction());
        if (action.equals(ACTION_TOKEN)) {
            onToken(context, extras.getString("token"), extras);
        } else if (action.equals(ACTION_PUSH_MSG)) {
            boolean handled = onPushMsg(context, extras.getByteArray("msg"), extras);
            if (isOrderedBroadcast()) setResultCode(handled ? 1 : 0);
        } else if (action.equals(ACTION_EVENT)) {
            onEvent(context, Event.valueOf(extras.getString("event")), extras);
        } else if (action.equals(ACTION_PUSH_STATE)) {
            onPushState(context, extras.getBoolean("pushState"));
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    public void onPushState(Context context, boolean pushState) {
    }
}
