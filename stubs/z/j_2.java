/* Stand-in for the DingTalk share SDK's send-message request: b the message. */
package z;

public class j_2 extends BaseRequest {
  public e_2 b;
}
