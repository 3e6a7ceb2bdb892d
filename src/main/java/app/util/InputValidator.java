/*
 * Gathers unrelated static helpers for Android screens: view sizing and dp-to-pixel conversion,
 * reading platform dimensions by resource name, parsing birth dates into ages, network state
 * checks, form input checks, SHA-256 hashing, stream copying, and prebuilt alert dialogs and
 * snackbars. No state is shared between calls; each method builds its own formatter, digest or
 * dialog builder. showListDialog reuses dpToPx for its title padding, and showOkDialog delegates
 * to showConfirmDialog.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.ArrayRes;
import androidx.annotation.DimenRes;
import androidx.annotation.StringRes;

import com.obvetix.ui_controls.controls.fonts.CustomTextView;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.material.snackbar.Snackbar;

import de.regiocast.barbaradio.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Provides static functions for input validation and other UI utilities.
 */
public class InputValidator {

  public static void fitHeightToLines(final TextView textView) {
    if (textView == null) {
      return;
    }
    // The line count is only known after layout, so the listener waits for the first global
    // layout. It removes itself at once so that the resize, which triggers another layout, does
    // not run it again.
    textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
      	textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        float lineSpacing = textView.getLineHeight();
        // One line beyond the current count is reserved; for example, 2 lines at a line height of
        // 40 px give 3 lines and a height of 120 px.
        int lines = textView.getLineCount() + 1;
        textView.setLines(lines);
        textView.setMinHeight((int) (lineSpacing * lines));
        textView.setHeight((int) (lineSpacing * lines));
      }
    });
  }
  public static String formatIso8601(Date d) {
    // A new formatter on each call avoids sharing SimpleDateFormat, which is not thread-safe.
    // Locale.US keeps the digits fixed whatever the device locale.
    SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.US);
    return sd.format(d);
  }

  public static float getFloatResource(Resources res, @DimenRes int resIdent) {
    TypedValue tv = new TypedValue();
    // Passing true resolves resource references to the final value; getFloat then reads that
    // value's data as a float.
    res.getValue(resIdent, tv, true);
    return tv.getFloat();
  }

  public static int dpToPxSystem(int dp) {
    float density = Resources.getSystem().getDisplayMetrics().density;
    // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.625 gives
    // 26.25 + 0.5 = 26.75, truncated to 26. This uses the system display metrics rather than a
    // context's, unlike dpToPx.
    return (int)((float)dp * density + 0.5F);
  }

  public static int dpToPx(Context context, int dp) {
    float density = context.getResources().getDisplayMetrics().density;
    return (int)((float)dp * density + 0.5F);
  }

  /**
   * The width as the value of an image URL's "w" parameter.
   */
  public static String formatWidth(int width) {
    return String.valueOf(width);
  }

  public static int getStatusBarHeight(Context context) {
    Resources res = context.getResources();
    // getIdentifier returns 0 when the platform has no dimension of that name, which selects the
    // fallback.
    int id = res.getIdentifier("status_bar_height", "dimen", "android");
    int result;
    if (id > 0) {
      result = res.getDimensionPixelSize(id);
    } else {
      // Fall back to the default status bar height.
      float numDp;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        numDp = 24;
      } else {
        numDp = 25;
      }
      // Rounds up to whole pixels: 24 dp at density 2.75 gives exactly 66 px, while 25 dp at
      // density 1.5 gives 37.5, rounded up to 38.
      result = (int) Math.ceil(numDp * res.getDisplayMetrics().density);
    }
    return result;
  }

  public static int getNavigationBarHeight(Context context) {
    Resources res = context.getResources();
    int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
    if (id > 0) {
      return res.getDimensionPixelSize(id);
    }
    return 0;
  }

  public static boolean hasNavigationBar(Resources res) {
    int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
    // An unknown id yields false without calling getBoolean, which throws for an id it cannot
    // find.
    return id > 0 && res.getBoolean(id);
  }

  /**
   * Counts the true arguments; a call with no arguments returns 0.
   */
  public static int countTrue(boolean... b) {
    int count = 0;
    for (boolean aB : b) {
      count += aB ? 1 : 0;
    }
    return count;
  }

  /**
   * This function will take a string date of birth in dd.MM.yyyy format and returns
   * the age group as a string.
   * The return results can be '16-19', '20-29', '30-39', '40-49', '50-59', '60+',
   * or an empty string for younger ages or an unparseable date.
   *
   * @param birthDate as a String.
   * @return the age group.
   */
  public static String getAgeGroup(String birthDate) {
    String age = "";
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());

    try {
      Date b_day = dateFormat.parse(birthDate);

      Calendar cal = Calendar.getInstance();
      cal.setTime(b_day);
      Calendar today = Calendar.getInstance();
      // Age is the difference in calendar years, less one while today's day of year is still
      // before the birthday's. For example, a birth year 30 years back with the birthday later in
      // the year than today gives 29, in group 20-29.
      int diff_year = today.get(Calendar.YEAR) - cal.get(Calendar.YEAR);

      if (today.get(Calendar.DAY_OF_YEAR) < cal.get(Calendar.DAY_OF_YEAR)){
        diff_year--;
      }

      // Ages of 15 and below stay empty, as do negative ages from birth dates in the future.
      if (diff_year <= 15) {
        age = "";
      } else if (diff_year >= 16 && diff_year <= 19) {
        age = "16-19";
      } else if (diff_year >= 20 && diff_year <= 29) {
        age = "20-29";
      } else if (diff_year >= 30 && diff_year <= 39) {
        age = "30-39";
      } else if (diff_year >= 40 && diff_year <= 49) {
        age = "40-49";
      } else if (diff_year >= 50 && diff_year <= 59) {
        age = "50-59";
      } else if (diff_year >= 60) {
        age = "60+";
      }
      return age;
    } catch (ParseException | IllegalArgumentException e) {
      e.printStackTrace();
    }
    return age;
  }

  /**
   * This function will take a string date of birth in dd.MM.yyyy format and returns
   * the age as a string.
   *
   * @param birthDate as a String.
   * @return the age.
   */
  public static String getAgeInYears(String birthDate) {
    String age = "";
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());

    try {
      Date b_day = dateFormat.parse(birthDate);

      Calendar cal = Calendar.getInstance();
      cal.setTime(b_day);
      Calendar today = Calendar.getInstance();
      int diff_year = today.get(Calendar.YEAR) - cal.get(Calendar.YEAR);

      if (today.get(Calendar.DAY_OF_YEAR) < cal.get(Calendar.DAY_OF_YEAR)){
        diff_year--;
      }
      // Unlike getAgeGroup, this returns any value, including a negative one for a future birth
      // date. A parse failure returns an empty string.
      age = String.valueOf(diff_year);
      return age;
    } catch (ParseException e) {
      e.printStackTrace();
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    }
    return age;
  }

  public static boolean isNetworkConnected(Context c) {
    if (c == null) {
      return false;
    }
    ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
    // No active network gives null, which reads as not connected; a network that is still
    // connecting already counts as connected.
    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
    return networkInfo != null && networkInfo.isConnectedOrConnecting();
  }

  public static String getNetworkType(Context c) {
    ConnectivityManager conMan = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);

    // Wi-Fi takes precedence over mobile. Mobile only has to be available, not connected, to
    // report cell. If neither applies, the result is an empty string.
    NetworkInfo wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    NetworkInfo mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    //wifi
    if (wifi != null && wifi.isConnected()) {
      return "wifi";
    }
    //mobile
    else if (mobile != null && mobile.isAvailable()) {
      return "cell";
    }
    else {
      return "";
    }
  }

  public static boolean isValidEmail(String email) {
    return !TextUtils.isEmpty(email) && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
  }

  public static boolean isValidPassword(String pword) {
    // Only the length is checked: "abcdef" passes and "abcde" fails.
    return !TextUtils.isEmpty(pword) && pword.length() >= 6;
  }

  /**
   * Formats the time in '%2d:%2d' format.
   *
   * @param hour      hour
   * @param minuteSrc   minutes
   * @return a formatted string for time.
   */
  public static String formatTime(int hour, int minuteSrc) {
    // Minutes are rounded down to a multiple of ten, so 9 and 47 give " 9:40". %2d pads with a
    // space rather than a zero, so 9 and 5 give " 9: 0".
    int minute = minuteSrc - minuteSrc % 10;
    return String.format(Locale.getDefault(), "%2d:%2d", hour, minute);
  }

  /**
   * Create a sha-256 hex digest of a plain text string.
   *
   * @param plainText the text to hash.
   * @return The hex digest.
   */
  public static String sha256Hex(String plainText) {
    StringBuffer sb = new StringBuffer();
    try {
      MessageDigest md = MessageDigest.getInstance("SHA-256");
      // getBytes uses the platform default charset, which is UTF-8 on Android.
      md.update(plainText.getBytes());
      byte byteData[] = md.digest();

      for (int i = 0; i < byteData.length; i++) {
        // Adding 0x100 forces three hex digits, and substring(1) drops the leading 1, leaving two
        // zero-padded digits per byte: 0x0a becomes "10a", then "0a".
        sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
      }
    } catch (Exception e) {
      // A failure before the loop, such as a null input, leaves the buffer empty, so an empty
      // string is returned.
      e.printStackTrace();
    }
    return sb.toString();
  }

  /**
   * Installs the security provider through Google Play Services.
   * Shows the error to the user if Google Play Services can be repaired,
   * and logs it if they are not available.
   *
   * @param activity The current Activity.
   */
  public static void installSecurityProvider(Activity activity) {
    try {
      ProviderInstaller.installIfNeeded(activity);
    } catch (GooglePlayServicesRepairableException gpse) {
      int errorCode = gpse.getConnectionStatusCode();
      // Shows the Play Services repair dialog for the reported status, with request code 0.
      GooglePlayServicesUtil.showErrorDialogFragment(errorCode, activity, 0);
    } catch (GooglePlayServicesNotAvailableException e) {
      Log.e("SecurityException", "Google Play Services not available.");
    }
  }

  /**
   * Copy the InputStream to a file.
   *
   * @param dst The destination file path.
   * @param is  The input stream.
   * @return True on success.
   */
  static public boolean writeStreamToFile(String dst, InputStream is) {
    boolean ret = true;

    InputStream in = null;
    OutputStream out = null;
    try {

      in = is;
      // FileOutputStream opens without append, so an existing file at dst is overwritten.
      out = new FileOutputStream(new File(dst));

      // Transfer bytes from in to out
      byte[] buf = new byte[1024];
      int len;
      // read returns -1 at the end of the stream. Only len bytes are written because the last
      // chunk may be shorter than 1024.
      while ((len = in.read(buf)) != -1) {
        out.write(buf, 0, len);
      }

    } catch (Exception e) {
      ret = false;

      e.printStackTrace();

    } finally {

      // The caller's stream is closed here too, on success and failure alike. A close failure is
      // only logged and does not change the returned result.
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (out != null) {
        try {
          out.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    return ret;
  }

  ///////////////////////////////////////////////////////////////////////////
  // Dialogs.
  ///////////////////////////////////////////////////////////////////////////

  public static void showListDialog(Context context, @StringRes int title, @ArrayRes int itemList, DialogInterface.OnClickListener listener) {
    TextView customTitle = new CustomTextView(context);
    // 14 dp is converted with this context's density so the padding scales with the screen.
    int pad = dpToPx(context, 14);
    customTitle.setPadding(pad, pad, pad, pad);
    customTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    customTitle.setTypeface(null, Typeface.BOLD);
    customTitle.setTextColor(Color.BLACK);
    customTitle.setText(title);

    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder
        .setItems(itemList, listener)
        .setNegativeButton(R.string.button_cancel, null);
    builder.setCustomTitle(customTitle);
    builder.create().show();
  }


  public static void showOkDialog(Context context, @StringRes int message, DialogInterface.OnClickListener listener) {
    // Passing null for both the negative and cancel listeners leaves a Cancel button that only
    // dismisses.
    showConfirmDialog(context, message, listener, null, null);
  }


  public static void showConfirmDialog(Context context, @StringRes int message, DialogInterface.OnClickListener llPositiveOnClickListener, DialogInterface.OnClickListener llNegativeListener, DialogInterface.OnCancelListener llOnCancelListener) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder
        .setMessage(message)
        .setPositiveButton(R.string.button_ok, llPositiveOnClickListener)
        .setNegativeButton(R.string.button_cancel, llNegativeListener)
        .setOnCancelListener(llOnCancelListener)
        .create()
        .show();
  }


  public static void showYesNoDialog(Context context, @StringRes int message, DialogInterface.OnClickListener listener) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder
        .setMessage(message)
        .setPositiveButton(R.string.button_yes, listener)
        .setNegativeButton(R.string.button_cancel, null)
        .create()
        .show();
  }

  public static void showTitledYesNoDialog(Context context, String title, String message, DialogInterface.OnClickListener listener) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(R.string.button_yes, listener)
        .setNegativeButton(R.string.button_cancel, null)
        .create()
        .show();
  }

  public static void showSnackbar(View view, @StringRes int messageResId) {
    Snackbar snackbar = Snackbar.make(view, messageResId, Snackbar.LENGTH_LONG);
    // Looks up the snackbar's text view by id so messages can wrap to three lines. If the view is
    // not found, the default line limit stays.
    TextView snackbarTextView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
    if (snackbarTextView != null) {
      snackbarTextView.setMaxLines(3);
    }
    snackbar.show();
  }

    /**
     * Before Lollipop the window does not resize for the keyboard on its own, so the screen asks
     * for it.
     */
    public static void adjustForPreLollipop(Activity activity) {
        // SOFT_INPUT_ADJUST_RESIZE makes the window shrink its content so it stays above the soft
        // keyboard.
        activity.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
