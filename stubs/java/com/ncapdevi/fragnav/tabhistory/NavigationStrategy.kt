/*
 * Stands in for FragNav's navigation strategies (com.ncapdevi:frag-nav, not served): whether going
 * back from a tab's root returns to the tab visited before it.
 */
package com.ncapdevi.fragnav.tabhistory

import com.ncapdevi.fragnav.FragNavSwitchController

sealed class NavigationStrategy

/** Back from a tab's root goes to the previously visited tab, each tab once in the history. */
class UniqueTabHistoryStrategy(val fragNavSwitchController: FragNavSwitchController) : NavigationStrategy()
