package app.menu;

import android.view.MenuItem;
import android.view.View;

import j.ActionProviderCompat;
import j.MenuItemListeners;

public interface MenuItemWrapper extends MenuItem
{
  @Override
  MenuItem setActionView(int layoutId);

  @Override
  MenuItem setActionView(View view);

  MenuItemWrapper setSupportOnActionExpandListener(MenuItemListeners.ExpandListener actionExpandCallback);

  MenuItemWrapper setSupportActionProvider(ActionProviderCompat actionProvider);

  ActionProviderCompat getSupportActionProvider();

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
