/* Stand-in for the DingTalk share SDK's text media. */
package z;

public class TextObject {
  public String text;
}
