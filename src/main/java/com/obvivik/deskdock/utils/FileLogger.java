/*
 * Appends timestamped diagnostic lines to a text file in a logs folder on external storage and
 * copies each line to logcat, but only while logging is enabled. init runs once per enable cycle:
 * it requests write permission where needed, names the file after the app label, deletes the file
 * if it is over the size cap, and writes a report on the device, the app and its signing
 * certificates. setEnabled with a Context clears the initialized flag, so that report is written
 * again, while the Context-free variant only flips the flag. All logging goes through writeLine,
 * which opens, appends to and closes the file for each line.
 */
package com.obvivik.deskdock.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.obvivik.deskdock.pro.R;
import com.obvivik.deskdock.ui.PermissionRequestActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FileLogger {

    /**
     * Checked by the log, trim and device-info methods; false by default, so nothing is written
     * until a setEnabled call turns it on.
     */
    private static boolean enabled = false;
    /**
     * Extra gate for the verbose variants, which need both this flag and enabled.
     */
    private static boolean verbose = false;
    /**
     * Makes init do its work once, until setEnabled(Context, true) clears it.
     */
    private static boolean initialized = false;

    static final String LOG_DIR = Environment.getExternalStorageDirectory() + "/logs/";
    /**
     * Default name, replaced in init by the app label plus ".txt".
     */
    static String fileName = "DeskDock.txt";

    public static void init(Context c) {

        if (!initialized) {
            // check storage permission
            if (enabled) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(c, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // init does not wait for the permission result and carries on; writeLine
                        // swallows any write exception in the meantime.
                        PermissionRequestActivity.request(c, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }
            }
            fileName = c.getString(R.string.app_name) + ".txt";

            // Trimming runs before the device report, so a file over the cap is deleted first and
            // the new report starts a fresh file.
            FileLogger.trimLogFile(c);
            FileLogger.logDeviceInfo(c);
            initialized = true;
        }
    }

    public static void setEnabled(Context c, boolean b) {

        // init reruns only on a false-to-true change; disabling just clears the flag and leaves
        // initialized untouched.
        if (b != enabled) {
            enabled = b;
            if (enabled) {
                initialized = false;
                init(c);
            }
        }
    }

    public static synchronized void logClass(Class<?> clazz, String s) {

        if (enabled) {
            // For example "Foo:class com.x.Foo     message", since Class.toString adds "class "
            // before the fully qualified name.
            String msg = clazz.getSimpleName() + ":" + clazz.toString() + "     " + s;

            writeLine(msg);
        }
    }

    public static synchronized void log(Object sender, String s) {
        if (enabled) {
            // The sender's toString follows its simple class name, which by default carries an
            // identity hash that tells instances apart.
            String msg = sender.getClass().getSimpleName() + ":" + sender.toString() + "     " + s;

            writeLine(msg);
        }
    }

    private static synchronized void writeLine(String msg) {

        // The logcat copy is written with tag LOGGER whether or not the file write below succeeds.
        Log.d("LOGGER", msg);

        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyy HH:mm:ss z");
        String formattedDate = sdf.format(date);

        // The leading newline separates entries, so each entry starts on its own line and the file
        // begins with an empty line.
        msg = "\n" + formattedDate + "     " + msg;

        File file = getLogFile();

        try {
            // Opened in append mode and closed again for every line, so no stream stays open
            // between calls.
            FileOutputStream fOut = new FileOutputStream(file, true);
            OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
            myOutWriter.write(msg);

            myOutWriter.flush();
            myOutWriter.close();

        } catch (Exception ignored) {
        }
    }

    public static synchronized void logVerbose(String tag, String s) {

        if (verbose && enabled) {
            String msg = tag + "     " + s;
            writeLine(msg);
        }
    }


    public static void setEnabled(boolean b) {
        if (b != enabled) {
            enabled = b;
        }
    }

    public static boolean hasLogFile() {
        return getLogFile().exists();
    }

    private static File getLogFile() {

        // The logs directory is created on first use; the result of mkdirs is not checked, so a
        // missing directory shows up only as a swallowed write exception.
        File folder = new File(LOG_DIR);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        return new File(LOG_DIR, fileName);
    }

    public static void trimLogFile(Context c) {

        if (enabled) {
            try {
                File file = getLogFile();

                // The whole file is deleted rather than cut down, and the next writeLine creates a
                // new one.
                if (file.length() > 2097152) { // 2 MB
                    file.delete();
                }
            } catch (Exception ignored) {
            }
        }
    }

    public static synchronized void logVerboseObject(Object sender, String s) {


        if (verbose && enabled) {
            String msg = sender.getClass().getSimpleName() + ":" + sender.toString() + "     " + s;
            writeLine(msg);
        }

    }

    @SuppressLint("NewApi")
    public static void logDeviceInfo(Context context) {
        if (enabled) {

            // Each field is a separate writeLine, so each gets its own timestamped line.
            writeLine("Device: ");
            writeLine("Manufacturer: " + android.os.Build.MANUFACTURER);
            writeLine("Model: " + android.os.Build.MODEL);
            writeLine("Version: " + android.os.Build.VERSION.RELEASE + " (SDK " + android.os.Build.VERSION.SDK_INT + ")");
            try {
                // Looked up in its own try block, so a device without this package skips only this
                // line.
                PackageInfo gmsPackageInfo = context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
                writeLine("Play Service Version: " + gmsPackageInfo.versionCode);
            } catch (PackageManager.NameNotFoundException ignore) {
            }

            Locale l = context.getResources().getConfiguration().locale;
            writeLine("Locale: " + l.getLanguage() + " (" + l.getCountry() + ")");

            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);

                // This version guard goes with @SuppressLint("NewApi") on the method, which stops
                // lint from flagging the newer configuration and package fields.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    Configuration configuration = context.getResources().getConfiguration();
                    int orientation = configuration.orientation;
                    String sOrientation = "unknown";
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        sOrientation = "port";
                    } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        sOrientation = "land";
                    }
                    // Produces for example "sw600dp-land"; any orientation other than portrait or
                    // landscape is logged as "unknown".
                    writeLine("Screen (reliable): " + "sw" + configuration.smallestScreenWidthDp + "dp-" + sOrientation);
                }

                writeLine("App: ");
                writeLine("Name: " + context.getString(pi.applicationInfo.labelRes));
                writeLine("Activity: " + context.getClass().getSimpleName());
                writeLine("Version: " + pi.versionName + " (" + pi.versionCode + ")");
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    writeLine("Installed: " + pi.firstInstallTime);
                    writeLine("Updated: " + pi.lastUpdateTime);
                }
                logCertificates(context);


            } catch (Exception e) {
                // Any failure in the app section, including the certificate lookup, becomes a
                // single log line instead of reaching the caller.
                writeLine("Could not get app infos: " + e.toString());
            }

        }
    }

    private static void logCertificates(Context context) throws PackageManager.NameNotFoundException {

        // Each signature is parsed as an X.509 certificate and its subject, issuer and serial
        // number are logged; a certificate that fails to parse is skipped without a line.
        Signature signatures[] = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;

        if (signatures == null) {
            writeLine("No signature found");
        } else {
            for (Signature s : signatures) {

                // decode certificate binaries
                byte[] signature = s.toByteArray();
                ByteArrayInputStream input = new ByteArrayInputStream(signature);
                CertificateFactory cf = null;

                try {
                    cf = CertificateFactory.getInstance("X509");
                    X509Certificate c = (X509Certificate) cf.generateCertificate(input);

                    writeLine("Certificate Subject: " + c.getSubjectDN());
                    writeLine("Certificate Issuer: " + c.getIssuerDN());
                    writeLine("Certificate Serial Number: " + c.getSerialNumber());
                } catch (CertificateException e) {
                }
            }
        }
    }
}
