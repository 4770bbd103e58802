/* Stand-in for the DingTalk share SDK's message: b title, c description, e thumbUrl, f media. */
package z;

public class e_2 {
  public String b;
  public String c;
  public String e;
  public Object f;
}
