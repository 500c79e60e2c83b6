/*
 * Receives callbacks from the HMS push service: a new token, a pass-through message, notification
 * events and connection state changes. Most callbacks only log what arrived. The notification
 * event handler also dismisses the tapped notification before handing the event to the base class.
 */
package cn.daldano.mobileplatform.receiver;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;

public class HuaweiPushReceiver extends PushReceiver {
    String TAG = "HuaweiPushReceiver";

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        String belongId = extras.getString("belongId");
        String content = "获取token成功 token:" + token;
        Log.i("", content);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            // The payload bytes are decoded as UTF-8. A decoding failure is caught and printed, so
            // the callback still returns.
            String content = "收到PUSH透传消息,消息内容为:" + new String(msg, "UTF-8");
            Log.i("", content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // A missing id reads as 0, which is treated as no notification and skips the cancel
            // call.
            int notifyId = extras.getInt("pushNotifyId", 0);
            Log.i(TAG, "收到通知栏消息点击事件,notifyId:" + notifyId);
            if (notifyId != 0) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(notifyId);
            }

        }
        String message = extras.getString("pushMsg");
        super.onEvent(context, event, extras);
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        Log.i("TAG", "Push连接状态为:" + pushState);
    }
}
