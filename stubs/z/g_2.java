/* Stand-in for the DingTalk share SDK's text media: a the text. */
package z;

public class g_2 {
  public String a;
}
