package app.bridge;

import wendu.webviewjavascriptbridge.WVJBWebView;

/**
 * Handles shareResultCallback
 */
public final class ShareResultCallback extends m1.h_2 implements l1.l_2 {
    public final WVJBWebView.l_2 callback;

    public ShareResultCallback(WVJBWebView.l_2 callback) {
        super(1);
        this.callback = callback;
    }

    @Override
    public Object g(Object p1) {
        // p1 must be a Boolean; true answers with no payload, and false is reported as cancelled.
        handleResult(((Boolean) p1).booleanValue());
        return b1.j_2.a;
    }

    public void handleResult(boolean success) {
        if (success) {
            callback.onResult(null);
        } else {
            callback.onResult(new ShareResult("cancelled", null));
        }
    }
}
