/*
 * Holds two public, reassignable static int ids used as drawable references.
 */
package app.activity;

public abstract class DrawableIds {
  public static int drawableIdPrimary = 2131165299;
  public static int drawableIdSecondary = 2131165322;
}
