/*
 * Stand-in for WebViewJavascriptBridge's WVJBWebView, which no registry serves: a WebView that
 * carries messages between the page and native handlers, under the names its callers use.
 *
 * The page sends {"handlerName": ..., "data": ..., "callbackId": ...} as JSON text to
 * window.WVJBInterface.send(text). The handler registered under that name runs on the main
 * thread, and its answer goes back as WVJBBridge.onMessage({"responseId": callbackId,
 * "responseData": answer}). callHandler(name, data) calls the page as
 * WVJBBridge.onMessage({"handlerName": name, "data": data}). Each message to the page is also
 * logged under the tag WVJBWebView.
 */
package wendu.webviewjavascriptbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WVJBWebView extends WebView {

  public static final String TAG = "WVJBWebView";
  public static final String INTERFACE_NAME = "WVJBInterface";

  public interface WVJBResponseCallback<T> {
    void onResult(T result);
  }

  public interface WVJBHandler<T, R> {
    void handler(T data, WVJBResponseCallback<R> callback);
  }

  private final Map<String, WVJBHandler<Object, Object>> handlers = new HashMap<>();
  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  public WVJBWebView(Context context) {
    super(context);
    addJavascriptInterface(this, INTERFACE_NAME);
  }

  // Registers the handler that answers the page's calls to name.
  public void registerHandler(String name, WVJBHandler<Object, Object> handler) {
    handlers.put(name, handler);
  }

  // Calls the page's handler name with data.
  public void callHandler(String name, Object data) {
    try {
      toPage(new JSONObject().put("handlerName", name).put("data", toJson(data)));
    } catch (JSONException e) {
      Log.w(TAG, "callHandler() " + name, e);
    }
  }

  // The page's entry: called from the page's JavaScript thread.
  @JavascriptInterface
  public void send(final String message) {
    mainHandler.post(() -> dispatch(message));
  }

  private void dispatch(String message) {
    try {
      JSONObject json = new JSONObject(message);
      WVJBHandler<Object, Object> handler = handlers.get(json.optString("handlerName"));
      if (handler == null) {
        Log.w(TAG, "no handler for " + message);
        return;
      }
      final Object callbackId = json.opt("callbackId");
      handler.handler(json.opt("data"), result -> {
        if (callbackId != null) {
          try {
            toPage(new JSONObject().put("responseId", callbackId).put("responseData", toJson(result)));
          } catch (JSONException e) {
            Log.w(TAG, "answer to " + callbackId, e);
          }
        }
      });
    } catch (JSONException e) {
      Log.w(TAG, "not a message: " + message, e);
    }
  }

  private void toPage(JSONObject message) {
    Log.d(TAG, message.toString());
    String script = "WVJBBridge.onMessage(" + message + ")";
    if (Looper.myLooper() == Looper.getMainLooper()) {
      evaluateJavascript(script, null);
    } else {
      mainHandler.post(() -> evaluateJavascript(script, null));
    }
  }

  // Maps and JSON pass as they are; another object whose text is JSON, such as a result, goes as
  // that JSON, and anything else as its text.
  private static Object toJson(Object value) {
    if (value == null) {
      return JSONObject.NULL;
    }
    Object wrapped = JSONObject.wrap(value);
    if (wrapped != null && (!(wrapped instanceof String) || value instanceof String)) {
      return wrapped;
    }
    try {
      return new JSONTokener(value.toString()).nextValue();
    } catch (JSONException e) {
      return value.toString();
    }
  }
}
