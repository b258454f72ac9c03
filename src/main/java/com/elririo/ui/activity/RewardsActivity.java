/*
 * Shows the rewards screen as two tabs, points history and earn points, in a ViewPager under a
 * header row of custom tab buttons. onCreate reads the start tab from the "position" extra and
 * builds the title bar. The pager itself is built by setupPager, and only when showNextStep runs.
 * Header clicks and page changes both go through highlightTab, which shows the underline of one
 * header, while onPageSelected keeps currentTab in step. A shared AppStateManager ready flag marks
 * all tabs for refresh: the current tab reloads at once after the first load, and the others
 * reload when they are next selected.
 */
package com.elririo.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elririo.model.SocialLoyaltyActionType.SocialMethodType;
import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.container.ValidateAccountFragment;
import com.elririo.utils.TextHelper;
import com.elririo.utils.TitleBar;
import com.elririo.utils.settings.AppStateManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom tabs for rewards
 */
public class RewardsActivity extends BaseAlertFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
  TitleBar titleBar;
  private List<RewardsTab> tabs;
  private ViewPager tabContainer;
  private LinearLayout tabHeader;
  /**
   * Index of the tab shown first, 0 unless the "position" extra sets it. It picks currentTab, the
   * highlighted header and the pager page.
   */
  private int initialPosition = 0;
  private RewardsTab currentTab;
  /**
   * True until setupPager first runs. Tabs, header and pager are built only while it is true, so
   * later calls only handle refreshing.
   */
  private boolean firstLoad = true;

  /**
   * Maps a social action type to its point icon; any type not listed falls back to the app icon.
   */
  int getTypeIcon(SocialMethodType type) {
    final int typeIcon;
    switch (type) {
      case Facebook:
        typeIcon = Drawable2.icon_point_fb;
        break;
      case Twitter:
        typeIcon = Drawable2.icon_point_twitter;
        break;
      case SMS:
        typeIcon = Drawable2.icon_point_sms;
        break;
      case Email:
        typeIcon = Drawable2.icon_point_mail;
        break;
      case Transaction:
        typeIcon = Drawable2.icon_point_cart;
        break;
      default:
        typeIcon = Drawable2.icon;
        break;
    }
    return typeIcon;
  }

  private void highlightTab(int index) {
    // An out-of-range index changes nothing; otherwise only the chosen header shows its underline.
    // INVISIBLE keeps each underline's space, so the header height stays the same.
    if (index >= 0 && index < tabHeader.getChildCount()) {
      for (int i = 0; i < tabHeader.getChildCount(); i++) {
        final View underline = tabHeader.getChildAt(i).findViewById(ViewIds.tab_underline);
        if (i == index) {
          underline.setVisibility(View.VISIBLE);
        } else {
          underline.setVisibility(View.INVISIBLE);
        }
      }
    }
  }

  private void setupPager() {
    // Tabs must exist before the header and the pager adapter read them, and the header must exist
    // before highlightTab looks up its children.
    if (firstLoad) {
      createTabs();
      setupTabHeader();
      highlightTab(initialPosition);

      tabContainer = (ViewPager) findViewById(ViewIds.tab_container);
      tabContainer.setOnPageChangeListener(this);
      tabContainer.setAdapter(new RewardsPagerAdapter(this, this, tabs));
      tabContainer.setCurrentItem(initialPosition);
      tabContainer.setBackgroundColor(getResources().getColor(android.R.color.white));
    }
    // When the shared flag is set, every tab is marked as refreshing.
    if (AppStateManager.getInstance().isReady()) {
      for (RewardsTab curTab : tabs) {
        curTab.setRefreshing(true);
        // On the first load the current tab is only marked, not reloaded. On later calls it
        // reloads now, with progress shown.
        if (curTab == currentTab && !firstLoad) {
          titleBar.showProgress();
          currentTab.refresh();
        }
      }
      // Clearing the shared flag stops later showNextStep calls from marking tabs again until the
      // flag is set once more.
      AppStateManager.getInstance().setReady(false);
    }
    firstLoad = false;
  }

  private void createTabs() {
    tabs = new ArrayList<>();
    tabs.add(new RewardsTab(this, TAB_TYPE.POINTS_HISTORY));
    tabs.add(new RewardsTab(this, TAB_TYPE.EARN_POINTS));
    // currentTab must be set here because setupPager compares against it before any page is
    // selected.
    currentTab = tabs.get(initialPosition);
  }

  private void setupTabHeader() {
    tabHeader = (LinearLayout) findViewById(ViewIds.tab_header);
    for (int i = 0; i < tabs.size(); i++) {
      final RewardsTab curTab = tabs.get(i);
      final RelativeLayout addedView = (RelativeLayout) LayoutInflater.from(this).inflate(Layout2.tab_button, tabHeader, false);
      ((TextView) addedView.findViewById(ViewIds.tab_name)).setText(curTab.getTabType().getLabel());
      // The position tag is what onClick reads to choose the pager page.
      addedView.setTag(i);
      addedView.setOnClickListener(this);
      tabHeader.addView(addedView);
    }
  }

  private void setupTitleBar() {
    final View titleBarView = findViewById(ViewIds.unify_title_bar);
    titleBar = new TitleBar(titleBarView);
    titleBar.setTitle(TextHelper.getAppString(StringResources.activities));
    titleBar.setHomeClickListener(new RewardsBackClickListener(this));
    titleBar.addOrUpdateButton(this, TextHelper.getAppString(StringResources.refresh), Drawable2.refresh,
      new RewardsRefreshClickListener(this), 3, false);
  }

  /**
   * Before setupPager has created the tabs, currentTab is null and nothing happens; otherwise
   * progress shows and then the tab reloads.
   */
  final void refreshCurrentTab() {
    if (currentTab != null) {
      titleBar.showProgress();
      currentTab.refresh();
    }
  }

  /**
   * Called when the current tab scrolls
   *
   * @param position             the current tab
   * @param positionOffset       the current tab's offset
   * @param positionOffsetPixels the current tab's offset pixels
   */
  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void openFragment(Fragment fragment, Bundle arguments) {
    if (getParent() instanceof AlertMainActivity) {
      ((AlertMainActivity) getParent()).updateUnlinkedBadge();
    }
    super.openFragment(fragment, arguments);
  }

  /**
   * Called when a tab becomes in focus
   *
   * @param position the tab that came to be in focus.
   */
  @Override
  public void onPageSelected(int position) {
    // A tab that setupPager marked as refreshing reloads when selected; unmarked tabs keep their
    // content.
    highlightTab(position);
    currentTab = tabs.get(position);
    if (currentTab.isRefreshing()) {
      titleBar.showProgress();
      currentTab.refresh();
    }
  }

  /**
   * Called when the tab scroll state changes
   *
   * @param state indicates the state
   */
  @Override
  public void onPageScrollStateChanged(int state) {
  }

  protected void showNextStep() {
    setupPager();
    // The title bar button shows once the pager is set up, and showLoyaltyFragment hides it again.
    titleBar.getButton().setVisibility(View.VISIBLE);
  }

  @Override
  protected void showLoyaltyFragment() {
    super.showLoyaltyFragment();
    titleBar.getButton().setVisibility(View.GONE);
  }

  @Override
  protected Bundle createUpgradeArgs() {
    Bundle args = new Bundle();
    args.putString("title bar title", TextHelper.getAppString(StringResources.activities));
    args.putInt("empty image res id", Drawable2.icon_empty_signin);
    args.putString("empty text", TextHelper.getAppString(StringResources.sign_in_empty_loyalty_rewards));
    return args;
  }

  @Override
  protected Bundle createValidationArgs() {
    Bundle args = new Bundle();
    args.putString(ValidateAccountFragment.TITLE_BAR_KEY, TextHelper.getAppString(StringResources.activities));
    return args;
  }

  @Override
  public void onBackPressed() {
    // Back goes to the fragment stack if it has entries or if there is no parent; otherwise the
    // hosting parent handles it.
    if (getSupportFragmentManager().getBackStackEntryCount() > 0 || getParent() == null) {
      super.onBackPressed();
    } else {
      getParent().onBackPressed();
    }
  }

  /**
   * Function to handle checking when tab headers are clicked.
   *
   * @param view the header that was clicked
   */
  @Override
  public void onClick(View view) {
    final Object tag = view.getTag();
    // Only header views carry an Integer tag, set in setupTabHeader; other views are ignored.
    if (tag instanceof Integer) {
      highlightTab((Integer) tag);
      tabContainer.setCurrentItem((Integer) tag);
    }
  }

  @Override
  public void onCreate(Bundle savedInstance) {
    super.onCreate(savedInstance);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(Layout2.activity_rewards);
    if (getIntent().getExtras() != null) {
      // A missing key gives 0, the points history tab.
      initialPosition = getIntent().getExtras().getInt("position", 0);
    }
    setupTitleBar();
  }

  @Override
  protected void onStop() {
    super.onStop();
    // tabs is null until setupPager runs, so stopping before then has nothing to cancel; after
    // that, cancel is called on every tab.
    if (tabs != null) {
      for (RewardsTab curTab : tabs) {
        curTab.cancel();
      }
    }
  }

  @Override
  protected Bundle createLinkArgs() {
    Bundle bundle = new Bundle();
    bundle.putString("Title", TextHelper.getAppString(StringResources.activities));
    bundle.putInt("EmptyImageResId", Drawable2.icon_empty_signin);
    bundle.putString("EmptyText", TextHelper.getAppString(StringResources.link_loyalty_for_rewards));
    return bundle;
  }

  @Override
  protected void onAllStepsDone() {
    showNextStep();
  }

  /**
   * Specifies the type of each tab
   */
  public enum TAB_TYPE {
    /**
     * The labels become the header text in setupTabHeader.
     */
    POINTS_HISTORY("MY POINTS HISTORY"),
    EARN_POINTS("EARN POINTS");
    private String name;

    private TAB_TYPE(String name) {
      this.name = name;
    }

    public String getLabel() {
      return name;
    }
  }
}
