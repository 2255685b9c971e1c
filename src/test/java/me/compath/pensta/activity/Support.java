/*
 * Reads the preference file the app writes, searches the analytics log and makes LINE appear
 * installed, all through Robolectric's shared application.
 */
package me.compath.pensta.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the app's preferences, the analytics log and an installed LINE. */
final class Support {

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("PenstaSystemPref", Context.MODE_PRIVATE);
    }

    /**
     * Matches a substring of every message under the FlurryAgent tag, so an event name is found
     * whatever prefix or parameters surround it.
     */
    static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Registers a package under LINE's package name with the shadow package manager; the app
     * offers LINE only when that package is installed.
     */
    static void installLine() {
        PackageInfo line = new PackageInfo();
        line.packageName = "jp.naver.line.android";
        line.applicationInfo = new ApplicationInfo();
        line.applicationInfo.packageName = line.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(line);
    }
}
