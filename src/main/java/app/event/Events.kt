/*
 * Marker classes whose type alone selects the EventBus subscriber. Only NotificationReceivedEvent
 * carries data, the JPush message, exposed to Java as a field.
 */
package app.event

import cn.jpush.android.api.NotificationMessage

// Posted on EventBus by MainActivity, the bridge handlers and the push receiver.

class LogoutEvent

class LoginCancelEvent

class MainActivityBackEvent

class MainActivityResumeEvent

class MainActivityStartEvent

class MainActivityStopEvent

class PausingEvent

class NotificationReceivedEvent(@JvmField val notification: NotificationMessage)
