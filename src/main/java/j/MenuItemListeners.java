package j;

// Named by app.menu.MenuItemWrapper; no members are called.
public final class MenuItemListeners {
  public interface ExpandListener {
  }
}
