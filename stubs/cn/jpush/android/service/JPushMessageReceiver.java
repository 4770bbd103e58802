/*
 * Stand-in for the push SDK's receiver base. A notification arrives as the broadcast
 * ACTION_NOTIFICATION_RECEIVED with the extras msgId, title, content and extras (JSON text,
 * "{}" when absent); onReceive hands it on as a NotificationMessage.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
  public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";

  @Override
  public void onReceive(Context context, Intent intent) {
    if (ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
      NotificationMessage message = new NotificationMessage();
      message.msgId = intent.getStringExtra("msgId");
      message.notificationTitle = intent.getStringExtra("title");
      message.notificationContent = intent.getStringExtra("content");
      String extras = intent.getStringExtra("extras");
      message.notificationExtras = extras == null ? "{}" : extras;
      onNotifyMessageArrived(context, message);
    }
  }

  public abstract void onNotifyMessageArrived(Context context, NotificationMessage message);
}
