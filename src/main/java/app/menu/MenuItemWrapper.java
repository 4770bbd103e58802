/*
 * Extends the platform MenuItem with androidx support hooks for action providers and action-expand
 * listeners, and redeclares the action-view and show-as-action methods it also exposes.
 */
package app.menu;

import android.view.MenuItem;
import android.view.View;

import androidx.core.view.ActionProvider;
import androidx.core.view.MenuItemCompat;

public interface MenuItemWrapper extends MenuItem
{
  @Override
  MenuItem setActionView(int layoutId);

  @Override
  MenuItem setActionView(View view);

  /**
   * The support setters return this interface type so they can be chained with one another.
   */
  MenuItemWrapper setSupportOnActionExpandListener(MenuItemCompat.OnActionExpandListener actionExpandCallback);

  MenuItemWrapper setSupportActionProvider(ActionProvider actionProvider);

  ActionProvider getSupportActionProvider();

  @Override
  void setShowAsAction(int actionEnum);

  @Override
  MenuItem setShowAsActionFlags(int actionEnum);

  @Override
  boolean expandActionView();

  @Override
  boolean collapseActionView();

  @Override
  boolean isActionViewExpanded();

  @Override
  View getActionView();
}
