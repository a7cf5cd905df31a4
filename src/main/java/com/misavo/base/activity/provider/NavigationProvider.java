package com.misavo.base.activity.provider;

import com.misavo.base.navigation.FragmentNavigator;

/**
 * Implemented by an activity that lets its fragments navigate.
 */
public interface NavigationProvider {
    FragmentNavigator getNavigator();
}
