/* Stand-in for the DingTalk share SDK's image media: b the image url. */
package z;

public class d_2 {
  public String b;
}
