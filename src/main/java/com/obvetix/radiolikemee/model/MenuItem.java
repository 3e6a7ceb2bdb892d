/*
 * A parcelable bottom navigation entry that maps its menu id to a new tab fragment. getFragment
 * creates the fragment for one of five known ids and applies the title only when one was given;
 * any other id yields null. writeToParcel writes the id, the title and the selection flag in that
 * order, and the Parcel constructor reads them back in the same order.
 */
package com.obvetix.radiolikemee.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvetix.radiolikemee.ui.fragments.MainBaseFragment;
import com.obvetix.radiolikemee.ui.fragments.alarm.alarmlist.AlarmFragment;
import com.obvetix.radiolikemee.ui.fragments.messenger.MessengerFragment;
import com.obvetix.radiolikemee.ui.fragments.settings.SettingsFragment;

import de.regiocast.barbaradio.R;

import home.HomeFragment;
import ui.podcast.home.PodcastsHomeFragment;

/**
 * A bottom navigation item: its menu id, the screen title (null keeps the fragment's own) and
 * whether it is selected, that is, it needs a logged-in user.
 */
public class MenuItem implements Parcelable {

    private final int menuId;

    /**
     * May be null; getFragment then leaves the fragment's own title alone.
     */
    private final String title;

    /**
     * False whenever the two-argument constructor is used.
     */
    private final boolean isSelected;

    public MenuItem(int menuId, String title) {
        this(menuId, title, false);
    }

    public MenuItem(int menuId, String title, boolean isSelected) {
        this.menuId = menuId;
        this.title = title;
        this.isSelected = isSelected;
    }

    protected MenuItem(Parcel in) {
        this.menuId = in.readInt();
        this.title = in.readString();
        // The flag travels as a byte, so any nonzero value reads back as true.
        this.isSelected = in.readByte() != 0;
    }

    public int getMenuId() {
        return menuId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * The tab fragment for this item, with the title set when there is one; null for an unknown id.
     */
    public MainBaseFragment getFragment() {
        MainBaseFragment fragment;
        switch (menuId) {
            case R.id.home_menu_item:
                // Every call builds a new instance, so a caller that wants to reuse a tab must
                // keep its own reference.
                fragment = HomeFragment.newInstance();
                break;
            case R.id.participate_menu_item:
                fragment = MessengerFragment.newInstance();
                break;
            case R.id.alarm_menu_item:
                fragment = AlarmFragment.newInstance();
                break;
            case R.id.setting_menu_item:
                fragment = SettingsFragment.newInstance();
                break;
            case R.id.podcasts_menu_item:
                fragment = PodcastsHomeFragment.newInstance();
                break;
            default:
                // An unknown id returns before the title step, so callers must handle null.
                return null;
        }
        if (title != null) {
            MainBaseFragment.setMainTitle(fragment, title);
        }
        return fragment;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor: int, then string, then byte.
        dest.writeInt(this.menuId);
        dest.writeString(this.title);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    /**
     * Android finds this field by its name to rebuild instances from a parcel.
     */
    public static final Creator<MenuItem> CREATOR = new Creator<MenuItem>() {
        @Override
        public MenuItem createFromParcel(Parcel source) {
            return new MenuItem(source);
        }

        @Override
        public MenuItem[] newArray(int size) {
            return new MenuItem[size];
        }
    };
}
