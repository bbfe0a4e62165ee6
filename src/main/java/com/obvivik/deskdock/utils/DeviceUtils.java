/*
 * Stateless static helpers that query the device through Android system services: display size,
 * density and orientation, system properties read by running getprop, installed packages, overlay
 * permission, charging source and the Wi-Fi address. It also builds intents for opening URLs and
 * the overlay settings screen. Each method takes what it needs as arguments and keeps nothing
 * between calls. Version checks use newer platform calls where the API level allows and fall back
 * to older or reflective calls otherwise.
 */
package com.obvivik.deskdock.utils;

import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("UnusedDeclaration")
public class DeviceUtils {

  /**
   * Returns the full panel size in pixels, including areas taken by system bars. API 17 and up
   * uses real metrics, API 14 to 16 calls the raw width and height getters by reflection, and
   * older devices or a failed reflective call fall back to the app-visible display size.
   */
  public static Point getScreenSize(Context context) {
    int width;
    int height;

    Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

    if (android.os.Build.VERSION.SDK_INT >= 17) { // Jelly Bean MR1, 4.2
      android.util.DisplayMetrics realMetrics = new android.util.DisplayMetrics();
      display.getRealMetrics(realMetrics);
      width = realMetrics.widthPixels;
      height = realMetrics.heightPixels;
    } else {
      if (android.os.Build.VERSION.SDK_INT >= 14) { //ICS
        try {
          width = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
          height = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
        } catch (Exception e) {
          width = display.getWidth();
          height = display.getHeight();
        }
      } else {
        width = display.getWidth();
        height = display.getHeight();
      }
    }
    return new Point(width, height);
  }

  /**
   * Runs getprop and scans lines of the form [name]: [value]. It returns the value of the first
   * line whose name equals property, or defaultValue if no line matches or the command fails.
   * Empty values never match, because the pattern needs at least one character inside each
   * bracket.
   */
  private static String getSystemProperty(String property, String defaultValue) {

    String valueString = defaultValue;
    Process process;
    Pattern pattern = Pattern.compile("\\[(.+)\\]: \\[(.+)\\]");

    try {
      process = Runtime.getRuntime().exec("getprop");
      BufferedReader bufferedReader = new BufferedReader(
          new InputStreamReader(
              process.getInputStream()));

      String line;
      Matcher matcher;

      while ((line = bufferedReader.readLine()) != null) {
        matcher = pattern.matcher(line);
        if (matcher.find()) {
          MatchResult result = matcher.toMatchResult();


          if (result.group(1).equals(property)) {
            valueString = result.group(2);
            // first match wins
            bufferedReader.close();
            return valueString;
          }
        }
      }
      bufferedReader.close();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return valueString;
  }

  /**
   * True only when the property exists and parses to a positive port. An absent property makes the
   * helper return null, so the result is false.
   */
  public static boolean isAdbTcpEnabled() {
    String adbTcpPort = getSystemProperty("service.adb.tcp.port", null);
    return adbTcpPort != null && Integer.parseInt(adbTcpPort) > 0;
  }

  /**
   * Installation is tested by looking up the package info; a NameNotFoundException means the
   * package is not installed.
   */
  public static boolean isPackageInstalled(Context context, String packageName) {
    PackageManager pm = context.getPackageManager();
    try {
      pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
      return true;
    } catch (PackageManager.NameNotFoundException ignore) {
      return false;
    }
  }

  public static int getScreenDpi (Context context) {
    DisplayMetrics d = context.getResources().getDisplayMetrics();
    // Averages horizontal and vertical density and truncates the result, e.g. xdpi 320.0 and ydpi
    // 323.0 give 321.
    return  (int) ( (d.xdpi + d.ydpi) / 2 );
  }

  public static String getSerial() {
    return Build.SERIAL;
  }

  public static void openUrl(Context context, String url) {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    // Starting an activity from a context that is not an Activity needs a new task, so this flag
    // is added.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try {
      context.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      FileLogger.log(url, "No activity can handle this url");
    }
  }

  public static boolean isScreenOff(Context context) {
    PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

    return !powerManager.isScreenOn();
  }

  public static boolean canDrawOverlays(Context context) {
    // Before API 23 the overlay permission is granted at install time, so there is no runtime
    // check.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
      return true;

    return Settings.canDrawOverlays(context);
  }

  private static final int OP_SYSTEM_ALERT_WINDOW = 24;

  /**
   * Only on API 18 and up, and only for the one manufacturer tested here, does this call
   * AppOpsManager.checkOp by reflection to ask whether the overlay operation is allowed for this
   * app's uid and package. Every other device, and any reflection failure, returns true.
   */
  public static boolean isXiaomiOverlayAllowed(Context context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && Build.MANUFACTURER.toLowerCase().equals("xiaomi")) {
      try {
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        Method method = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
        int result = (Integer) method.invoke(manager, OP_SYSTEM_ALERT_WINDOW, android.os.Process.myUid(), context.getApplicationContext().getPackageName());
        return (result == AppOpsManager.MODE_ALLOWED);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return true;
  }

  public static Intent createOverlayPermissionIntent(Context context) {
    return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
        Uri.parse("package:" + context.getPackageName()));
  }

  public static boolean isUsbCharging(Context context) {
    // Registering a null receiver returns the sticky battery broadcast without subscribing. The
    // plug extra defaults to -1, so AC, wireless and unplugged all give false.
    Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
    return chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
  }

  public static int getScreenRotation(Context context) {
    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    int rotation = windowManager.getDefaultDisplay().getRotation();

    Point n = new Point();
    windowManager.getDefaultDisplay().getSize(n);

    boolean isLandscape = n.x > n.y;

    // Landscape at rotation 0 or 180, or portrait at 90 or 270, means a landscape-natural device,
    // so one quarter turn is added: 0 becomes 1, giving LANDSCAPE.
    if (isLandscape && (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)
        || n.x < n.y && (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270))
      rotation++;

    // The modulo wraps the bumped value: a landscape-natural device reporting ROTATION_270 while
    // portrait becomes 4, then 0, and so gives PORTRAIT.
    switch (rotation % 4) {
      case Surface.ROTATION_0:
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
      case Surface.ROTATION_90:
        return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
      case Surface.ROTATION_180:
        return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
      case Surface.ROTATION_270:
        return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
    }
    return -1;
  }

  public static String getWifiIpAddress(Context context) {
    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
    // The address is a packed int, so one whose top byte is 128 or higher is negative; only 0
    // means no address.
    if (wifiInfo == null || wifiInfo.getIpAddress() == 0)
      return null;
    // Unpacks the int into a dotted-quad IPv4 string.
    return android.text.format.Formatter.formatIpAddress(wifiInfo.getIpAddress());
  }
}
