/*
 * Holds one public, reassignable static int id used as a view reference.
 */
package app.activity;

public abstract class ViewIds {
  public static int viewIdPrimary = 2131296282;
}
