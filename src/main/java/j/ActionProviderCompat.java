package j;

// Named by app.menu.MenuItemWrapper; no members are called.
public abstract class ActionProviderCompat {
}
