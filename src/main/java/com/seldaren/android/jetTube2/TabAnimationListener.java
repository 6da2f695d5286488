/*
 * Plays an animation on the newly current tab view each time the TabHost switches tabs, choosing
 * the direction from the previous position. infoTab.nTabIndex holds that position: 0 for
 * downloads, 1 for comments and 2 for any other tab id. This listener updates it on every change.
 */
package com.seldaren.android.jetTube2;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TabHost;

final class TabAnimationListener implements TabHost.OnTabChangeListener {
  private final TabHost tabHost;
  private final Animation inAnimation;
  private final Animation outAnimation;
  private more_info_tab infoTab;

  TabAnimationListener(more_info_tab infoTab, final TabHost tabHost, final Animation inAnimation, final Animation outAnimation) {
    this.infoTab = infoTab;
    this.tabHost = tabHost;
    this.inAnimation = inAnimation;
    this.outAnimation = outAnimation;
  }

  @Override
  public final void onTabChanged(final String tabId) {
    // From 0 it plays inAnimation and from 2 it plays outAnimation. Reselecting from 1 plays
    // nothing and leaves the index unchanged.
    if (tabId.contentEquals("comments")) {
      if (infoTab.nTabIndex == 0) {
        final View currentTabView = tabHost.getCurrentView();
        currentTabView.startAnimation(inAnimation);
        infoTab.nTabIndex = 1;
      } else if (infoTab.nTabIndex == 2) {
        final View currentTabView = tabHost.getCurrentView();
        currentTabView.startAnimation(outAnimation);
        infoTab.nTabIndex = 1;
      }
    } else if (tabId.contentEquals("downloads")) {
      if (infoTab.nTabIndex > 0) {
        final View currentTabView = tabHost.getCurrentView();
        currentTabView.startAnimation(outAnimation);
        infoTab.nTabIndex = 0;
      }
    } else {
      // Any other tab id counts as position 2. Coming from 0 or 1 plays inAnimation, while coming
      // from 2 plays outAnimation.
      if (infoTab.nTabIndex <= 1) {
        final View currentTabView = tabHost.getCurrentView();
        currentTabView.startAnimation(inAnimation);
        infoTab.nTabIndex = 2;
      }
      else {
        final View currentTabView = tabHost.getCurrentView();
        currentTabView.startAnimation(outAnimation);
        infoTab.nTabIndex = 2;
      }
    }

  }

}
