/* Stand-in for the QQ login SDK's error (see d_2): a code, b message, c detail. */
package a1;

public class e_2 {
  public final int a;
  public final String b;
  public final String c;

  public e_2(int a, String b, String c) {
    this.a = a;
    this.b = b;
    this.c = c;
  }

  @Override
  public String toString() {
    return "e_2(" + a + ", " + b + ", " + c + ")";
  }
}
