/* Stand-in for the DingTalk share SDK's answer base (see x.WxLauncher): 0 is success. */
package z;

public class BaseResponse {
  public int errCode;
  public String errStr;
}
