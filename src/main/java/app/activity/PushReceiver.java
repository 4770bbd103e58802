/*
 * Receives JPush callbacks and reposts only the notification-arrival callback on the default
 * EventBus, wrapped with the raw NotificationMessage; the other receiver callbacks keep the base
 * class behaviour.
 */
package app.activity;

import android.content.Context;

import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import org.greenrobot.eventbus.EventBus;

import app.event.NotificationReceivedEvent;

/**
 * Hands each arriving push notification to the page through NotificationReceivedEvent.
 */
public final class PushReceiver extends JPushMessageReceiver {

  @Override
  public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    EventBus.getDefault().post(new NotificationReceivedEvent(message));
  }
}
