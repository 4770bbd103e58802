/* Stand-in for the DingTalk share SDK's web page media: a the url. */
package z;

public class h_2 {
  public String a;
}
