/* Stand-in for the DingTalk share SDK's image media. */
package z;

public class ImageObject {
  public String imageUrl;
}
