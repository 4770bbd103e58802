/* Stand-in for the push SDK's arrived notification (see JPushMessageReceiver); extras are JSON text. */
package cn.jpush.android.api;

public class NotificationMessage {
  public String msgId;
  public String notificationTitle;
  public String notificationContent;
  public String notificationExtras;
}
