/* Stand-in for the DingTalk share SDK's send-message request. */
package z;

public class SendMessageRequest extends BaseRequest {
  public MediaMessage message;
}
