/* Stand-in for the DingTalk share SDK's message. */
package z;

public class MediaMessage {
  public String title;
  public String description;
  public String thumbUrl;
  public Object mediaObject;
}
