/* Stand-in for the DingTalk share SDK's event handler (see x.WxLauncher). */
package x;

import z.BaseRequest;
import z.BaseResponse;

public interface WxResponseHandler {
  void handleRequest(BaseRequest request);

  void handleResult(BaseResponse response);
}
