package com.misavo.base.activity.provider;

import com.misavo.base.api.ApiConfig;
import com.misavo.base.drawer.DrawerController;
import com.misavo.base.ui.NavigationController;

/**
 * The components an activity shares with its fragments. The controllers are null until attached.
 */
public interface AppComponents extends NavigationProvider {
    ApiConfig getApiConfig();

    NavigationController getNavigationController();

    DrawerController getDrawerController();
}
