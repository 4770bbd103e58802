package app.bridge;

import wendu.webviewjavascriptbridge.WVJBWebView;

/**
 * Handles shareResultCallback
 */
public final class ShareResultCallback extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final WVJBWebView.WVJBResponseCallback callback;

    public ShareResultCallback(WVJBWebView.WVJBResponseCallback callback) {
        super(1);
        this.callback = callback;
    }

    @Override
    public Object invoke(Object shared) {
        // shared must be a Boolean; true answers with no payload, and false is reported as
        // cancelled.
        handleResult(((Boolean) shared).booleanValue());
        return kotlin.Unit.INSTANCE;
    }

    public void handleResult(boolean success) {
        if (success) {
            callback.onResult(null);
        } else {
            callback.onResult(new ShareResult("cancelled", null));
        }
    }
}
