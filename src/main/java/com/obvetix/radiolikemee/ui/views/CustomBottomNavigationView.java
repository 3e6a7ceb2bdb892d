/*
 * Bottom navigation bar with five text buttons (home, messenger, alarm, settings and podcasts)
 * plus a messenger counter badge. Each button carries two view tags: a MenuTab under
 * bottom_nav_item that supplies its title and icons, and a MenuItem under bottom_nav_menu_item
 * that is passed to the NavigationItemSelectedListener. A tap highlights the button only when the
 * listener returns true, while the select methods highlight without asking it. Every highlight
 * first resets all five buttons, so at most one looks selected. The constructors run init first,
 * which binds the views and sets the tags everything else reads.
 */
package com.obvetix.radiolikemee.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvetix.radiolikemee.model.MenuItem;
import com.obvetix.ui_controls.controls.fonts.CustomTextView;

import app.messenger.MessengerHelper;
import utils.ButtonStyler;

import de.regiocast.barbaradio.R;

public class CustomBottomNavigationView extends FrameLayout {
    @BindView(R.id.bottom_navigation_alarm)
    protected CustomTextView alarmButton;
    @BindView(R.id.bottom_navigation_home)
    protected CustomTextView homeButton;
    private NavigationItemSelectedListener listener;
    @BindView(R.id.bottom_navigation_messenger)
    protected CustomTextView messengerButton;
    @BindView(R.id.bottom_navigation_messenger_counter)
    protected CustomTextView messengerCountButton;
    @BindView(R.id.bottom_navigation_podcast)
    protected CustomTextView podcastsButton;
    @BindView(R.id.bottom_navigation_settings)
    protected CustomTextView settingsButton;

    public CustomBottomNavigationView(Context context) {
        super(context);
        init(context);
    }

    private void resetSelection() {
        applyItemState(homeButton, false);
        applyItemState(messengerButton, false);
        applyItemState(alarmButton, false);
        applyItemState(settingsButton, false);
        applyItemState(podcastsButton, false);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.custom_bottom_navigation_view, this, true);

        // Binding this view to itself fills the @BindView fields through
        // CustomBottomNavigationView_ViewBinding. It has to follow the inflate so that the ids
        // exist.
        ButterKnife.bind(this);

        final boolean isMessengerAvailable = MessengerHelper.isMessengerAvailable();

        homeButton.setOnClickListener(view -> this.onItemClick(view));
        homeButton.setTag(R.id.bottom_nav_item, MenuTab.HOME);
        homeButton.setTag(R.id.bottom_nav_menu_item, new MenuItem(R.id.home_menu_item, null));
        messengerButton.setOnClickListener(view -> this.onItemClick(view));
        // The messenger tab is chosen only once, here, from MessengerHelper; later changes in
        // availability do not update its tab, title or MenuItem.
        final MenuTab tab = isMessengerAvailable? MenuTab.MAIL_KOMMUNICATE: MenuTab.MAIL;
        messengerButton.setTag(R.id.bottom_nav_item, tab);
        messengerButton.setTag(R.id.bottom_nav_menu_item,
                new MenuItem(R.id.participate_menu_item,
                        context.getString(tab.getScreenTitleRes()), true));
        alarmButton.setOnClickListener(view -> this.onItemClick(view));
        final MenuTab alarmTab = MenuTab.ALARM;
        alarmButton.setTag(R.id.bottom_nav_item, alarmTab);
        alarmButton.setTag(R.id.bottom_nav_menu_item,
                new MenuItem(R.id.alarm_menu_item, context.getString(alarmTab.getScreenTitleRes())));
        settingsButton.setOnClickListener(view -> this.onItemClick(view));
        final MenuTab settingsTab = MenuTab.SETTINGS;
        settingsButton.setTag(R.id.bottom_nav_item, settingsTab);
        settingsButton.setTag(R.id.bottom_nav_menu_item,
                new MenuItem(R.id.setting_menu_item, context.getString(settingsTab.getScreenTitleRes())));
        podcastsButton.setOnClickListener(view -> this.onItemClick(view));
        podcastsButton.setTag(R.id.bottom_nav_item, MenuTab.PODCAST);
        podcastsButton.setTag(R.id.bottom_nav_menu_item, new MenuItem(R.id.podcasts_menu_item, null));
        // Titles and the first home selection need the MenuTab tags set above, because updateTitle
        // and applyItemState skip views that have none.
        updateTitles();
        setSelectedItem(homeButton, true);
    }

    private void updateTitle(TextView textView) {
        MenuTab menuTab = (MenuTab) textView.getTag(R.id.bottom_nav_item);
        if (menuTab != null) {
            textView.setText(menuTab.getTitleRes());
        }
    }

    private void updateTitles() {
        updateTitle(homeButton);
        updateTitle(messengerButton);
        updateTitle(podcastsButton);
        updateTitle(alarmButton);
        updateTitle(settingsButton);
    }

    private void onItemClick(View view) {
        MenuItem menuItem = (MenuItem) view.getTag(R.id.bottom_nav_menu_item);
        if (menuItem != null) {
            NavigationItemSelectedListener navigationItemSelectedListener = this.listener;
            // With no listener the tap does nothing. When the listener returns false it has still
            // been told of the tap, but the highlight stays on the previous button.
            if (navigationItemSelectedListener != null && navigationItemSelectedListener.onNavigationItemSelected(menuItem)) {
                setSelectedItem((CustomTextView) view, true);
            }
        }
    }

    private void setSelectedItem(CustomTextView fontIcon, boolean selected) {
        // Resetting all five first leaves one highlighted button; with selected false the call
        // leaves none highlighted.
        resetSelection();
        applyItemState(fontIcon, selected);
    }


    private void applyItemState(CustomTextView fontIcon, boolean isSelected) {
        MenuTab menuTab = (MenuTab) fontIcon.getTag(R.id.bottom_nav_item);
        if (menuTab != null) {
            // The selected flag set here is what isHomeSelected reads from the home button.
            fontIcon.setSelected(isSelected);
            if (isSelected) {
                fontIcon.setCompoundDrawablesWithIntrinsicBounds(0, menuTab.getActiveIconRes(), 0, 0);
                ButtonStyler.applyStyle(fontIcon, R.style.menuTextActive);
            } else {
                fontIcon.setCompoundDrawablesWithIntrinsicBounds(0, menuTab.getIconRes(), 0, 0);
                ButtonStyler.applyStyle(fontIcon, R.style.menuTextInactive);
            }
        }
    }

    public void hideMessengerCount() {
        messengerCountButton.setVisibility(View.GONE);
        messengerCountButton.setText("");
    }


    public boolean isHomeSelected() {
        return homeButton.isSelected();
    }

    public void clickAlarm() {
        // performClick goes through onItemClick, so the listener decides whether the alarm tab
        // becomes selected; selectAlarm highlights it without notifying the listener.
        alarmButton.performClick();
    }

    public void selectAlarm() {
        setSelectedItem(alarmButton, true);
    }


    public void clickHome() {
        homeButton.performClick();
    }

    @Deprecated
    public void selectMenuItem(MenuItem menuItem) {
        // Maps a MenuItem id back to its button; an unknown id returns without changing the
        // selection.
        switch (menuItem.getMenuId()) {
            case R.id.alarm_menu_item:
                setSelectedItem(alarmButton, true);
                return;
            case R.id.home_menu_item:
                setSelectedItem(homeButton, true);
                return;
            case R.id.participate_menu_item:
                setSelectedItem(messengerButton, true);
                return;
            case R.id.podcasts_menu_item:
                setSelectedItem(podcastsButton, true);
                return;
            case R.id.setting_menu_item:
                setSelectedItem(settingsButton, true);
                return;
            default:
                return;
        }
    }

    public void clickMessenger() {
        messengerButton.performClick();
    }

    public void selectMessenger() {
        setSelectedItem(messengerButton, true);
    }

    public void clickSettings() {
        settingsButton.performClick();
    }

    public void setMessengerCount(int messengerCount) {
        // A positive count is shown as its number, e.g. 3 shows "3"; zero or a negative count
        // hides the badge and clears its text.
        if (messengerCount > 0) {
            messengerCountButton.setText(String.valueOf(messengerCount));
            messengerCountButton.setVisibility(View.VISIBLE);
            return;
        }
        hideMessengerCount();
    }

    public void setOnNavigationItemSelectedListener(NavigationItemSelectedListener navigationItemSelectedListener) {
        this.listener = navigationItemSelectedListener;
    }

    public interface NavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem menuItem);
    }
    public CustomBottomNavigationView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The attributes go only to the superclass; init runs exactly as for the one-argument
        // constructor.
        init(context);
    }
}
