/*
 * Binds MainActivity's layout views to its annotated fields and connects the two close-ad controls
 * to hideBanner and hideBanner2. The constructor resolves every view by id and fails if a view is
 * missing or has the wrong type. unbind reverses this and may run only once.
 */
package com.obvetix.radiolikemee;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetix.radiolikemee.ui.views.CustomBottomNavigationView;
import com.obvetix.ui_controls.controls.fonts.CustomTextView;

import de.regiocast.barbaradio.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; unbind uses it to detect a second call.
   */
  private MainActivity target;

  /**
   * Holds the clicked views themselves, so unbind can detach their listeners.
   */
  private View closeAdListener;
  private View closeAd2Listener;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.bottomNavigationView = Utils.findRequiredViewAsType(source, R.id.bottomNavigationView, "field 'bottomNavigationView'", CustomBottomNavigationView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.actionBarTitle = Utils.findRequiredViewAsType(source, R.id.actionBarTitle, "field 'actionBarTitle'", TextView.class);
    target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.frameLayoutContent, "field 'fragmentContainer'", FrameLayout.class);
    target.adBanner = Utils.findRequiredViewAsType(source, R.id.ad_banner, "field 'adBanner'", RelativeLayout.class);
    target.adBannerImage = Utils.findRequiredViewAsType(source, R.id.ad_banner_image, "field 'adBannerImage'", ImageView.class);
    // The close controls are looked up as plain views first, so the same view can be both cast
    // into a field and given a click listener.
    View view;
    view = Utils.findRequiredView(source, R.id.close_ad, "field 'closeAD' and method 'hideBanner'");
    target.closeAD = Utils.castView(view, R.id.close_ad, "field 'closeAD'", ImageView.class);
    closeAdListener = view;
    // The debouncing listener drops clicks that arrive in quick succession before passing the view
    // to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.hideBanner(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_ad_second, "field 'closeAd2' and method 'hideBanner2'");
    target.closeAd2 = Utils.castView(view, R.id.close_ad_second, "field 'closeAd2'", CustomTextView.class);
    closeAd2Listener = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.hideBanner2(p0);
      }
    });
    target.appBackground = Utils.findRequiredViewAsType(source, R.id.app_background, "field 'appBackground'", ImageView.class);
  }

  @Override public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomNavigationView = null;
    target.progressBar = null;
    target.toolbar = null;
    target.actionBarTitle = null;
    target.fragmentContainer = null;
    target.adBanner = null;
    target.adBannerImage = null;
    target.closeAD = null;
    target.closeAd2 = null;
    target.appBackground = null;

    // Listeners are removed so the views no longer call back into the released activity.
    closeAdListener.setOnClickListener(null);
    closeAdListener = null;
    closeAd2Listener.setOnClickListener(null);
    closeAd2Listener = null;
  }
}
