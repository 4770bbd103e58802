/* Stand-in for the DingTalk share SDK's web page media. */
package z;

public class WebpageObject {
  public String url;
}
