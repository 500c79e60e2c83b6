/*
 * Runs the main screen: a collapsing app bar above a fragment container, with a bottom navigation
 * bar that swaps between reused fragments. The tab count comes from the logged-in user's stored
 * enterprise id. When it is non-empty, a contacts tab is added, giving four tabs instead of three,
 * and a different tab listener maps positions to screens. The app bar offset listener reads
 * currentPosition, which the tab listeners set. It hides or restores the bottom bar and, on the
 * index tab, crossfades two toolbars through setToolbar1Alpha and setToolbar2Alpha. The contact
 * search field and refresh button send local broadcasts.
 */
package cn.daldano.mobileplatform.activity.foundation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.daldano.mobileplatform.R;
import cn.daldano.mobileplatform.activity.foundation.secondary.ScanActivity;
import cn.daldano.mobileplatform.fragment.ContactFragment;
import cn.daldano.mobileplatform.fragment.IndexFragment;
import cn.daldano.mobileplatform.fragment.IndividualFragment;
import cn.daldano.mobileplatform.fragment.NotificationFragment;
import cn.daldano.mobileplatform.widget.ClearEditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;

/**
 * 首页
 */
public class MainActivity extends AppCompatActivity {
  /**
   * Assigned in onCreate; the positive button of the exit dialog in onBackPressed finishes the
   * activity through this reference.
   */
  public static AppCompatActivity self;

  /**
   * Shown while the index app bar is at most half collapsed; it fades out as the bar collapses
   * toward that point.
   */
  private LinearLayout toolbar1;
  /**
   * Shown once the index app bar is more than half collapsed, and on the notification and
   * individual tabs at full opacity.
   */
  private LinearLayout toolbar2;
  /**
   * Visible only while the contacts tab is selected; every other tab branch sets it to GONE.
   */
  private LinearLayout toolbarContact;
  private AppBarLayout appbar;
  private CollapsingToolbarLayout collapsingBar;
  private EditText search;
  private ImageView fastScan;
  private ImageView fastPay;
  private ImageView fastSearch;
  private View normalScan;
  private ClearEditText contactSearch;
  private AHBottomNavigation bottomNavigation;
  /**
   * Fragment currently shown; switchContent hides it before showing or adding the next one.
   */
  private Fragment mFragment;
  /**
   * Written by the offset listener only while tab 0 is selected; true means the app bar was fully
   * expanded (offset 0), so returning to the index tab restores the same state.
   */
  private Boolean isIndexExpanded;
  /**
   * Tab index, whose meaning depends on the tab count: with an enterprise id 0 is index, 1
   * notification, 2 contacts and 3 individual; without one, 2 is individual.
   */
  private int currentPosition;
  private int previousPosition;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    self = this;
    // The layout must be inflated before initView looks views up, and initView must run before
    // initViewPlus, which uses the bound fields.
    setContentView(R.layout.activity_main);
    initView();
    initViewPlus();

    final String KEY_STATUS_BAR_HEIGHT = "statusBarHeight";
    int statusBarHeight = 0;
    // Looks up the platform's status_bar_height dimension by name; if it is not found, resourceId
    // is 0 and the stored height stays 0.
    int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
    if (resourceId > 0) {
      statusBarHeight = getResources().getDimensionPixelSize(resourceId);
    }
    // Stored as a decimal string, for example 72 px becomes "72", in the private "common"
    // preferences.
    getSharedPreferences("common", Context.MODE_PRIVATE).edit()
      .putString(KEY_STATUS_BAR_HEIGHT, statusBarHeight + "").apply();
  }

  /**
   * Binds the view fields from activity_main. A missing id yields null, and a view of a different
   * type makes its cast throw.
   */
  private void initView() {
    appbar = (AppBarLayout) findViewById(R.id.main_appbar);
    collapsingBar = (CollapsingToolbarLayout) findViewById(R.id.main_collapsing_bar);
    toolbar1 = (LinearLayout) findViewById(R.id.main_toolbar_1);
    toolbar2 = (LinearLayout) findViewById(R.id.main_toolbar_2);
    toolbarContact = (LinearLayout) findViewById(R.id.main_toolbar_contact);
    search = (EditText) findViewById(R.id.main_search);
    fastScan = (ImageView) findViewById(R.id.main_fast_scan);
    fastPay = (ImageView) findViewById(R.id.main_fast_pay);
    fastSearch = (ImageView) findViewById(R.id.main_fast_search);
    contactSearch = (ClearEditText) findViewById(R.id.main_contact_search);
    bottomNavigation = (AHBottomNavigation) findViewById(R.id.main_bottom_navigation);
    normalScan = findViewById(R.id.normal_scan);
  }

  private void initViewPlus() {
    String currentUser = getSharedPreferences("login", Context.MODE_PRIVATE).getString("user", "");
    // The key is the current user name followed by "enterpriseId". A missing value defaults to
    // empty, which selects the three-tab layout below.
    final String enterpriseId = getSharedPreferences("login", Context.MODE_PRIVATE).
      getString(currentUser + "enterpriseId", "");

    int actionBarHeight = 0;
    TypedValue actionBarSize = new TypedValue();
    // Resolves the theme's actionBarSize to pixels; if it does not resolve, the height stays 0, so
    // any nonzero offset counts as past the hide threshold.
    if (getTheme().resolveAttribute(R.attr.actionBarSize, actionBarSize, true)) {
      actionBarHeight = TypedValue.complexToDimensionPixelSize(actionBarSize.data,
        getResources().getDisplayMetrics());
    }
    // Final copy so the anonymous listener can capture it.
    final int finalActionBarHeight = actionBarHeight;

    // verticalOffset is 0 when the app bar is fully expanded and grows more negative as it
    // collapses.
    appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
      @Override
      public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Hides the bottom bar once the app bar is scrolled past half the action bar height
        // (integer division). With 168 px the threshold is 84: an offset of -90 hides the bar and
        // -80 restores it. Only tab 1 is affected here; tabs 1 and 2 are affected in the four-tab
        // layout.
        if (enterpriseId.isEmpty()) {
          if (currentPosition == 1 && Math.abs(verticalOffset) <= finalActionBarHeight / 2) {
            bottomNavigation.restoreBottomNavigation(true);
          } else if (currentPosition == 1 && Math.abs(verticalOffset) > finalActionBarHeight / 2) {
            bottomNavigation.hideBottomNavigation(true);
          }
        } else {
          if ((currentPosition == 1 || currentPosition == 2) && Math.abs(verticalOffset) <= finalActionBarHeight / 2) {
            bottomNavigation.restoreBottomNavigation(true);
          } else if ((currentPosition == 1 || currentPosition == 2) && Math.abs(verticalOffset) > finalActionBarHeight / 2) {
            bottomNavigation.hideBottomNavigation(true);
          }
        }

        // The toolbar crossfade below applies only to the index tab.
        if (currentPosition != 0) return;

        isIndexExpanded = (verticalOffset == 0);
        // Fraction collapsed, from 0 (expanded) to 1 (fully collapsed), measured against the total
        // scroll range.
        float offset = (float) Math.abs(verticalOffset) / (float) appBarLayout.getTotalScrollRange();
        // The halves meet at alpha 0. For example, offset 0.25 gives toolbar1 alpha (1-0.5)*255 =
        // 127, and offset 0.75 gives toolbar2 alpha (1.5-1)*255 = 127. At 0 toolbar1 is opaque; at
        // 1 toolbar2 is.
        if (offset <= 0.5) {
          toolbar1.setVisibility(View.VISIBLE);
          toolbar2.setVisibility(View.GONE);
          setToolbar1Alpha((int) ((1 - offset * 2) * 255));
        } else {
          toolbar1.setVisibility(View.GONE);
          toolbar2.setVisibility(View.VISIBLE);
          setToolbar2Alpha((int) ((offset * 2 - 1) * 255));
        }
      }
    });

    // init bottom navigation
    AHBottomNavigationItem item1 = new AHBottomNavigationItem(R.string.main_bottom_tab_1,
      R.drawable.ic_home_white, R.color.blue_grey_800);
    // Each item takes a title, an icon and the colour the bar takes when colored mode is on.
    AHBottomNavigationItem item2 = new AHBottomNavigationItem(R.string.main_bottom_tab_2,
      R.drawable.ic_notifications_white, R.color.green_700);
    AHBottomNavigationItem item3 = new AHBottomNavigationItem(R.string.main_bottom_tab_3,
      R.drawable.ic_group_white_24px, R.color.amber_800);
    AHBottomNavigationItem item4 = new AHBottomNavigationItem(R.string.main_bottom_tab_4,
      R.drawable.ic_person_white, R.color.blue_700);
    bottomNavigation.addItem(item1);
    bottomNavigation.addItem(item2);
    // The contacts item is added only with an enterprise id, so in the three-tab layout item4 sits
    // at position 2.
    if (!enterpriseId.isEmpty()) bottomNavigation.addItem(item3);
    bottomNavigation.addItem(item4);
    // Starts disabled to match the index tab; selecting tab 1 turns it on so the bar can slide
    // with scrolling.
    bottomNavigation.setBehaviorTranslationEnabled(false);
    bottomNavigation.setColored(true);
    bottomNavigation.setNotificationBackgroundColor(ContextCompat.getColor(this, R.color.orange_a700));
    bottomNavigation.setTitleTextSizeInSp(11, 11);
    // Each fragment is created once and reused by switchContent, which only hides it when leaving
    // the tab, so each keeps its view while another tab is shown.
    final IndexFragment indexFragment = IndexFragment.newInstance();
    final NotificationFragment notificationFragment = NotificationFragment.newInstance();
    final IndividualFragment individualFragment = IndividualFragment.newInstance();
    final ContactFragment contactFragment = ContactFragment.newInstance();
    // The two listeners differ only in how positions map to screens and whether tab 2 allows
    // bottom bar translation.
    if (!enterpriseId.isEmpty()) {
      bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
        @Override
        public boolean onTabSelected(int position, boolean wasSelected) {
          // currentPosition is updated first, because the offset listener fires during the expand
          // calls below and reads it.
          previousPosition = currentPosition;
          currentPosition = position;
          if (position == 0) {
            // Restores the remembered expansion without animation, so returning to the index tab
            // shows the bar as it was left.
            if (isIndexExpanded) appbar.setExpanded(true, false);
            else appbar.setExpanded(false, false);
            bottomNavigation.setBehaviorTranslationEnabled(false);
            ((CoordinatorLayout.LayoutParams) appbar.getLayoutParams()).height = (int)
              getResources().getDimension(R.dimen.toolbarExpandHeight);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) getWindow().setStatusBarColor(
              ContextCompat.getColor(MainActivity.this, R.color.blue_grey_800_darker));
            collapsingBar.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.blue_grey_800));
            collapsingBar.setContentScrimColor(ContextCompat.getColor(MainActivity.this, R.color.blue_grey_800));
            AppBarLayout.LayoutParams lp = (AppBarLayout.LayoutParams) collapsingBar.getLayoutParams();
            // Scroll, exit-until-collapsed and snap: the bar collapses down to its minimum height
            // and settles fully open or closed.
            lp.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
              AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED |
              AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
            collapsingBar.setLayoutParams(lp);
            switchContent(indexFragment);
            toolbarContact.setVisibility(View.GONE);
          }
          // Notification tab: the app bar is fixed at 56 dp (168 px at density 3), the green theme
          // is applied, and only the compact toolbar is shown at full opacity.
          if (position == 1) {
            appbar.setExpanded(true, false);
            bottomNavigation.setBehaviorTranslationEnabled(true);
            // Converts 56 dp to pixels for the current screen density before it is used as a
            // layout height.
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
            CoordinatorLayout.LayoutParams lpAppbar = (CoordinatorLayout.LayoutParams) appbar.getLayoutParams();
            lpAppbar.height = height;
            appbar.setLayoutParams(lpAppbar);
            AppBarLayout.LayoutParams lpCollapsingBar = (AppBarLayout.LayoutParams) collapsingBar.getLayoutParams();
            lpCollapsingBar.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
              AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED |
              AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
            collapsingBar.setLayoutParams(lpCollapsingBar);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
              getWindow().setStatusBarColor(ContextCompat.getColor(MainActivity.this, R.color.green_700_darker));
            collapsingBar.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.green_700));
            collapsingBar.setContentScrimColor(ContextCompat.getColor(MainActivity.this, R.color.green_700));
            toolbar1.setVisibility(View.GONE);
            toolbar2.setVisibility(View.VISIBLE);
            toolbarContact.setVisibility(View.GONE);
            setToolbar1Alpha(0);
            setToolbar2Alpha(255);
            switchContent(notificationFragment);
          }
          // Contacts tab: both index toolbars are hidden with alpha 0, and the contact toolbar
          // with its search field is shown instead.
          if (position == 2) {
            appbar.setExpanded(true, false);
            bottomNavigation.setBehaviorTranslationEnabled(false);
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
            CoordinatorLayout.LayoutParams lpAppbar = (CoordinatorLayout.LayoutParams) appbar.getLayoutParams();
            lpAppbar.height = height;
            appbar.setLayoutParams(lpAppbar);
            AppBarLayout.LayoutParams lpCollapsingBar = (AppBarLayout.LayoutParams) collapsingBar.getLayoutParams();
            lpCollapsingBar.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
              AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED |
              AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
            collapsingBar.setLayoutParams(lpCollapsingBar);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
              getWindow().setStatusBarColor(ContextCompat.getColor(MainActivity.this, R.color.amber_700_darker));
            collapsingBar.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.amber_700));
            collapsingBar.setContentScrimColor(ContextCompat.getColor(MainActivity.this, R.color.amber_700));
            toolbar1.setVisibility(View.GONE);
            toolbar2.setVisibility(View.GONE);
            setToolbar1Alpha(0);
            setToolbar2Alpha(0);
            toolbarContact.setVisibility(View.VISIBLE);
            switchContent(contactFragment);
          }
          // Individual tab in the four-tab layout, using the blue theme and the compact toolbar.
          if (position == 3) {
            appbar.setExpanded(true, false);
            bottomNavigation.setBehaviorTranslationEnabled(false);
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
            CoordinatorLayout.LayoutParams lpAppbar = (CoordinatorLayout.LayoutParams) appbar.getLayoutParams();
            lpAppbar.height = height;
            appbar.setLayoutParams(lpAppbar);
            AppBarLayout.LayoutParams lpCollapsingBar = (AppBarLayout.LayoutParams) collapsingBar.getLayoutParams();
            lpCollapsingBar.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
              AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED |
              AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
            collapsingBar.setLayoutParams(lpCollapsingBar);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
              getWindow().setStatusBarColor(ContextCompat.getColor(MainActivity.this, R.color.blue_700_darker));
            collapsingBar.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.blue_700));
            collapsingBar.setContentScrimColor(ContextCompat.getColor(MainActivity.this, R.color.blue_700));
            toolbar1.setVisibility(View.GONE);
            toolbar2.setVisibility(View.VISIBLE);
            toolbarContact.setVisibility(View.GONE);
            setToolbar1Alpha(0);
            setToolbar2Alpha(255);
            switchContent(individualFragment);
          }
          return true;
        }
      });
    } else {
      // Three-tab layout: position 2 opens the individual screen, and unlike the four-tab mapping
      // it enables bottom bar translation.
      bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
        @Override
        public boolean onTabSelected(int position, boolean wasSelected) {
          previousPosition = currentPosition;
          currentPosition = position;
          if (position == 0) {
            if (isIndexExpanded) appbar.setExpanded(true, false);
            else appbar.setExpanded(false, false);
            bottomNavigation.setBehaviorTranslationEnabled(false);
            ((CoordinatorLayout.LayoutParams) appbar.getLayoutParams()).height = (int)
              getResources().getDimension(R.dimen.toolbarExpandHeight);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) getWindow().setStatusBarColor(
              ContextCompat.getColor(MainActivity.this, R.color.blue_grey_800_darker));
            collapsingBar.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.blue_grey_800));
            collapsingBar.setContentScrimColor(ContextCompat.getColor(MainActivity.this, R.color.blue_grey_800));
            AppBarLayout.LayoutParams lp = (AppBarLayout.LayoutParams) collapsingBar.getLayoutParams();
            lp.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
              AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED |
              AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
            collapsingBar.setLayoutParams(lp);
            switchContent(indexFragment);
            toolbarContact.setVisibility(View.GONE);
          }
          if (position == 1) {
            appbar.setExpanded(true, false);
            bottomNavigation.setBehaviorTranslationEnabled(true);
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
            CoordinatorLayout.LayoutParams lpAppbar = (CoordinatorLayout.LayoutParams) appbar.getLayoutParams();
            lpAppbar.height = height;
            appbar.setLayoutParams(lpAppbar);
            AppBarLayout.LayoutParams lpCollapsingBar = (AppBarLayout.LayoutParams) collapsingBar.getLayoutParams();
            lpCollapsingBar.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
              AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED |
              AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
            collapsingBar.setLayoutParams(lpCollapsingBar);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
              getWindow().setStatusBarColor(ContextCompat.getColor(MainActivity.this, R.color.green_700_darker));
            collapsingBar.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.green_700));
            collapsingBar.setContentScrimColor(ContextCompat.getColor(MainActivity.this, R.color.green_700));
            toolbar1.setVisibility(View.GONE);
            toolbar2.setVisibility(View.VISIBLE);
            toolbarContact.setVisibility(View.GONE);
            setToolbar1Alpha(0);
            setToolbar2Alpha(255);
            switchContent(notificationFragment);
          }
          // Same screen and theme as position 3 in the four-tab listener.
          if (position == 2) {
            appbar.setExpanded(true, false);
            bottomNavigation.setBehaviorTranslationEnabled(true);
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
            CoordinatorLayout.LayoutParams lpAppbar = (CoordinatorLayout.LayoutParams) appbar.getLayoutParams();
            lpAppbar.height = height;
            appbar.setLayoutParams(lpAppbar);
            AppBarLayout.LayoutParams lpCollapsingBar = (AppBarLayout.LayoutParams) collapsingBar.getLayoutParams();
            lpCollapsingBar.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
              AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED |
              AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
            collapsingBar.setLayoutParams(lpCollapsingBar);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
              getWindow().setStatusBarColor(ContextCompat.getColor(MainActivity.this, R.color.blue_700_darker));
            collapsingBar.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.blue_700));
            collapsingBar.setContentScrimColor(ContextCompat.getColor(MainActivity.this, R.color.blue_700));
            toolbar1.setVisibility(View.GONE);
            toolbar2.setVisibility(View.VISIBLE);
            toolbarContact.setVisibility(View.GONE);
            setToolbar1Alpha(0);
            setToolbar2Alpha(255);
            switchContent(individualFragment);
          }
          return true;
        }
      });
    }

    // init default fragment
    getSupportFragmentManager().beginTransaction().replace(R.id.main_content, indexFragment).commit();
    // Records the initial fragment so the first switchContent call hides it.
    mFragment = indexFragment;
    currentPosition = 0;
    // Set before setCurrentItem, so that if the tab listener runs for position 0 it unboxes a
    // non-null value.
    isIndexExpanded = true;
    // Selects tab 0 to apply the index configuration.
    bottomNavigation.setCurrentItem(currentPosition);

    // add click event
    normalScan.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(MainActivity.this, ScanActivity.class);
        startActivity(intent);
      }
    });

    fastScan.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(MainActivity.this, ScanActivity.class);
        startActivity(intent);
      }
    });

    // Only afterTextChanged acts: each edit broadcasts the whole current text as the "filters"
    // extra under the local action FILTER_CONTACTS.
    contactSearch.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        String contactFilters = s.toString();
        Intent intent = new Intent("FILTER_CONTACTS");
        intent.putExtra("filters", contactFilters);
        LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);
      }
    });

    // The refresh button sits inside the contact toolbar. Clearing the field first fires the text
    // watcher, so an empty filter is broadcast before REFRESH.
    toolbarContact.findViewById(R.id.main_contact_refresh).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        contactSearch.getText().clear();
        Intent intent = new Intent("REFRESH");
        LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);
      }
    });

  }

  /**
   * Does nothing when the target is already shown. Otherwise it hides the current fragment and
   * either adds the target on first use or shows it again, committing in one transaction.
   */
  private void switchContent(Fragment target) {
    if (mFragment != target) {
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      if (!target.isAdded())
        transaction.hide(mFragment).add(R.id.main_content, target).commit();
      else transaction.hide(mFragment).show(target).commit();
      mFragment = target;
    }
  }

  /**
   * Expects alpha from 0 to 255. It fades the search field's background, its left and right
   * compound drawables (indices 0 and 2) and its white text; a missing left or right drawable
   * makes this throw.
   */
  public void setToolbar1Alpha(int alpha) {
    search.getBackground().setAlpha(alpha);
    search.getCompoundDrawables()[0].setAlpha(alpha);
    search.getCompoundDrawables()[2].setAlpha(alpha);
    search.setTextColor(Color.argb(alpha, 255, 255, 255));
  }

  public void setToolbar2Alpha(int alpha) {
    Drawable drawableScan = fastScan.getDrawable();
    Drawable drawablePay = fastPay.getDrawable();
    Drawable drawableSearch = fastSearch.getDrawable();
    // mutate gives each drawable its own state, so the alpha change does not reach other users of
    // the same drawable resource.
    drawableScan.mutate();
    drawablePay.mutate();
    drawableSearch.mutate();
    drawableScan.setAlpha(alpha);
    drawablePay.setAlpha(alpha);
    drawableSearch.setAlpha(alpha);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Reselects the remembered tab when the activity comes back to the foreground.
    bottomNavigation.setCurrentItem(currentPosition);
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  /**
   * Replaces the default back action with an exit confirmation. Only the positive button finishes
   * the activity; the negative callback does nothing.
   */
  @Override
  public void onBackPressed() {
    MaterialDialog materialDialog = new MaterialDialog.Builder(this)
      .title("提示")
      .titleColorRes(R.color.orange_500)
      .content("确定退出应用?")
      .contentColorRes(R.color.grey_700)
      .backgroundColorRes(android.R.color.white)
      .positiveText("确定")
      .positiveColorRes(R.color.red_500)
      .negativeText("取消")
      .negativeColorRes(R.color.green_500)
      .onPositive(new MaterialDialog.SingleButtonCallback() {
        @Override
        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
          self.finish();
        }
      })
      .onNegative(new MaterialDialog.SingleButtonCallback() {
        @Override
        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

        }
      })
      .widgetColorRes(R.color.blue_500)
      .build();
    // With both disabled, the dialog can only be closed by one of its buttons.
    materialDialog.setCanceledOnTouchOutside(false);
    materialDialog.setCancelable(false);
    materialDialog.show();
  }
}
