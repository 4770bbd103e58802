/* Stand-in for the DingTalk SDK's login answer: code and state. */
package z;

public class AuthResp extends BaseResponse {
  public String code;
  public String state;
}
