/*
 * Static helpers for the uninstall screens. They fetch installed or system app lists and package
 * details through the DataService taken from the plugin context, and tell whether a package is a
 * system app or a device admin. They also arrange AppDataModel lists for display: sortAppDataModel
 * splits apps into recently used and idle lists and sorts each by size, and fillBadRemark moves
 * apps named in a reasons map to the front with a red tip. Other helpers show the device admin
 * dialog or hand a request bundle to another plugin. No state is kept between calls, and each call
 * looks the service up again.
 */
package com.tencent.qqpimsecure.plugin.softwareuninstall.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.tencent.qqpimsecure.dao.ConfigDao;
import com.tencent.qqpimsecure.plugin.softwareuninstall.PiSoftwareUninstall;
import com.tencent.qqpimsecure.plugin.softwareuninstall.PiUninstallConstID;
import com.tencent.qqpimsecure.plugin.softwareuninstall.R;
import com.tencent.qqpimsecure.plugin.softwareuninstall.model.AppDataModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tcs.DeviceAdminUtil;
import tcs.ServiceLocator;
import tcs.DataService;
import tcs.AppInfo;
import tcs.DeviceManagerHelper;

import tmsdk.common.TMSDKContext;

import uilib.components.CommonDialog;

public class AppUtils {
    private static final String TAG = "piuninstall_AppUtils";
    /**
     * Millisecond spans; SEVEN_DAYS_TIME is 7*24*60*60*1000 = 604,800,000. Only the final multiply
     * is long, but each int product before it stays well below the int limit (90 days gives
     * 7,776,000).
     */
    public static final long SEVEN_DAYS_TIME = 7 * 24 * 60 * 60 * 1000L;
    public static final long FIFTEN_DAYS_TIME = 15 * 24 * 60 * 60 * 1000L;
    public static final long ONE_MONTH_TIME = 30 * 24 * 60 * 60 * 1000L;
    public static final long TWO_MONTH_TIME = 60 * 24 * 60 * 60 * 1000L;
    public static final long THERE_MONTH_TIME = 90 * 24 * 60 * 60 * 1000L;
    public static final long INSTALL_LESS_FIFTEN_DAYS = 0;

    /**
     * Returns null for null input, otherwise one PackageInfo per AppInfo in the same order, each
     * looked up by package name with permissions, signatures and activities requested.
     */
    public static List<PackageInfo> converAppEntryList(List<AppInfo> appInfoList) {
        if (appInfoList == null) {
            return null;
        }
        DataService dataService = (DataService) (PiSoftwareUninstall.getInstance().getPluginContext()
                .getService(12));
        List<PackageInfo> lst = new ArrayList<PackageInfo>();
        for (AppInfo data : appInfoList) {
            lst.add(dataService.getPackageInfo(data.getPackageName(),
                    PackageManager.GET_PERMISSIONS
                            | PackageManager.GET_SIGNATURES | PackageManager.GET_ACTIVITIES));
        }
        return lst;
    }

    /**
     * Fills the caller's list in place. It is cleared first so it holds only this query's result,
     * and it stays empty if the service returns null; a null list is ignored.
     */
    public static void getInstalledAppList(List<AppInfo> applist) {
        if (applist == null) {
            return;
        }
        applist.clear();
        DataService dataService = (DataService) (PiSoftwareUninstall.getInstance().getPluginContext()
                .getService(12));
        ArrayList<AppInfo> appList = dataService.getAppInfoList(0x00008 | 0x00040 | 0x00001,
                5);
        if (appList != null) {
            applist.addAll(appList);
        }
    }

    /**
     * Same in-place contract as getInstalledAppList, but with a wider flag set and a different
     * second argument to the service query.
     */
    public static void getSystemAppList(List<AppInfo> applist) {
        if (applist == null) {
            return;
        }
        applist.clear();
        DataService dataService = (DataService) (PiSoftwareUninstall.getInstance().getPluginContext()
                .getService(12));
        ArrayList<AppInfo> appList = dataService.getAppInfoList(0x00001 | 0x00008 | 0x00010 | 0x00040 | 0x01000, 4);
        if (appList != null) {
            applist.addAll(appList);
        }
    }

    /**
     * False when the service has no info for the package; true only for a system app that has not
     * been updated.
     */
    public static boolean isSystemAppButNoUpdated(String sPackageName) {
        boolean ret = false;
        DataService dataService = (DataService) (PiSoftwareUninstall.getInstance().getPluginContext()
                .getService(12));
        AppInfo pkgInfo = dataService.getAppInfo(sPackageName,
                1);
        if (null != pkgInfo) {
            ret = pkgInfo.isSystemApp() && !pkgInfo.isUpdatedSystemApp();
        }
        return ret;
    }

    /**
     * Like isSystemAppButNoUpdated, but also true for updated system apps.
     */
    public static boolean isSystemApp(String sPackageName) {
        boolean ret = false;
        DataService dataService = (DataService) (PiSoftwareUninstall.getInstance().getPluginContext()
                .getService(12));
        AppInfo pkgInfo = dataService.getAppInfo(sPackageName,
                1);
        if (null != pkgInfo) {
            ret = pkgInfo.isSystemApp();
        }
        return ret;
    }

    /**
     * Appends to both output lists without clearing them, while allAppList itself is only read.
     * Any null list makes the call a no-op.
     */
    public static void sortAppDataModel(List<AppDataModel> allAppList,
                                        List<AppDataModel> list_lastUseTime, List<AppDataModel> list_installTime) {
        if (allAppList == null || list_lastUseTime == null
                || list_installTime == null)
            return;
        long currentTime = System.currentTimeMillis();
        // diffTime is how long usage has been recorded. A start time in the future would make it
        // negative, so it is clamped to zero.
        long diffTime = currentTime
                - ConfigDao.getInstance()
                .getUsageRecordStartTime();
        if (diffTime < 0) {
            diffTime = 0;
        }
        Context context = TMSDKContext.getApplicaionContext();
        InputMethodManager inputMethodManager = (InputMethodManager) TMSDKContext
                .getApplicaionContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> methodList = inputMethodManager
                .getInputMethodList();
        HashSet<String> set = new HashSet<String>();
        // Collects the packages of installed input methods; those apps get their last-use time set
        // to now below.
        for (InputMethodInfo info : methodList) {
            set.add(info.getPackageName());
        }
        // With under seven days of records (604,800,000 ms), last-use times are not relied on.
        // Every app goes to list_lastUseTime with the flag set, and list_installTime gets nothing.
        if (diffTime < SEVEN_DAYS_TIME) {
            for (AppDataModel model : allAppList) {
                model.setIs2MonthNotUsed(true);
                list_lastUseTime.add(model);
                if (set.contains(model.packageName)) {
                    model.mLastUseTime = System.currentTimeMillis();
                }
            }
        } else {
            Iterator<AppDataModel> itr = allAppList.iterator();
            while (itr.hasNext()) {
                AppDataModel model = itr.next();
                if (set.contains(model.packageName)) {
                    model.mLastUseTime = System.currentTimeMillis();
                }
                // Example: an app last used 3 days ago gives 259,200,000 ms, below 604,800,000, so
                // it is flagged false and goes to list_installTime. One idle for 10 days goes to
                // list_lastUseTime.
                if (currentTime - model.getLastUseTime() < SEVEN_DAYS_TIME) {
                    model.setIs2MonthNotUsed(false);
                    list_installTime.add(model);
                } else {
                    model.setIs2MonthNotUsed(true);
                    list_lastUseTime.add(model);
                }
            }
        }
        // Both lists are sorted only after all appends, largest size first.
        Collections.sort(list_installTime, new PackageSizeComparator());
        Collections.sort(list_lastUseTime, new PackageSizeComparator());
    }

    /**
     * Sorts the three lists in place by size, largest first; nothing is moved between them.
     */
    public static void sortSystemAppList(List<AppDataModel> allAppList,
                                         List<AppDataModel> list_lastUseTime, List<AppDataModel> list_installTime) {
        if (allAppList == null || list_lastUseTime == null
                || list_installTime == null)
            return;
        Collections.sort(list_lastUseTime, new PackageSizeComparator());
        Collections.sort(allAppList, new PackageSizeComparator());
        Collections.sort(list_installTime, new PackageSizeComparator());
    }

    /**
     * Orders by size descending, with nulls placed after non-null items.
     */
    private static final class PackageSizeComparator implements
            Comparator<AppDataModel> {
        /**
         * Walkthrough: sizes 5 and 3 give -1, so 5 comes first. Equal sizes reach the second test
         * and give 0. 3 against 5 falls through and keeps the initial 1, and two nulls also give
         * 1.
         */
        public final int compare(AppDataModel a, AppDataModel b) {
            int result = 1;
            if (a != null && b != null) {
                long sizea = a.mInstallAppSizeModel.size;
                long sizeb = b.mInstallAppSizeModel.size;
                if (sizea > sizeb) {
                    result = -1;
                } else if (sizeb <= sizea) {
                    result = 0;
                }
            } else if (a == null) {
                result = 1;
            } else if (b == null) {
                result = -1;
            }
            return result;
        }
    }

    /**
     * Orders by last-use time ascending, so the oldest use comes first. A null a gives -1 and a
     * null b gives 1, which places nulls before non-null items.
     */
    private static final class TimeComparator implements Comparator<AppDataModel> {

        public final int compare(AppDataModel a, AppDataModel b) {
            int result = -1;
            if (a != null && b != null) {
                long sizea = a.getLastUseTime();
                long sizeb = b.getLastUseTime();
                if (sizea > sizeb) {
                    result = 1;
                } else if (sizeb <= sizea) {
                    result = 0;
                }
            } else if (a == null) {
                result = -1;
            } else if (b == null) {
                result = 1;
            }
            return result;
        }
    }

    /**
     * Both arguments must be non-null, as size() and entrySet() are called on them directly. An
     * app listed under several reasons takes the first one met in HashMap iteration, whose order
     * is unspecified.
     */
    public static void fillBadRemark(HashMap<String, ArrayList<String>> badRemarks,
                                     List<AppDataModel> allAppList) {
        List<AppDataModel> list = new ArrayList<AppDataModel>();
        // Walking from the end lets remove(i) run without shifting items still to visit. Inserting
        // each match at index 0 of list restores their original order: for [A, B, C] with B and C
        // listed, list becomes [C] then [B, C], and the result is [B, C, A].
        for (int i = allAppList.size() - 1; i >= 0; i--) {
            AppDataModel appDataModel = allAppList.get(i);
            boolean isBreak = false;
            for (Map.Entry<String, ArrayList<String>> entry : badRemarks
                    .entrySet()) {
                String keyReason = entry.getKey();
                List<String> badPkgs = entry.getValue();
                for (String pkg : badPkgs) {
                    if (pkg.equals(appDataModel.packageName)) {
                        isBreak = true;
                        // The reason is wrapped in a red font tag and parsed as HTML, so any
                        // markup inside a reason is rendered too.
                        appDataModel.setTipsTxt(Html
                                .fromHtml("<font color=#FF0000>" + keyReason
                                        + "</font>"));
                        list.add(0, appDataModel);
                        allAppList.remove(i);
                        // Together with the outer break, this stops both loops once a reason
                        // matches, so the same index is never removed twice.
                        break;
                    }
                }
                if (isBreak) {
                    break;
                }
            }
        }
        allAppList.addAll(0, list);
    }

    /**
     * Builds the request bundle and hands it through the host to plugin 161; nothing is returned.
     */
    public static void jumpToKmUninstallPage() {
        // The outer bundle holds the command and display options, and a nested bundle under
        // input_data carries the exchange code flag.
        Bundle bundle = new Bundle();
        bundle.putInt("todo", 10551297); // 0xa1 << 16 | 0x0001
        bundle.putString("C+nflw", PiUninstallConstID.KING_ROOT_PACKAGE);
        // The guide text is a localized string read through PluginResUtil at call time.
        bundle.putString("BCUEJg", PluginResUtil.getInstance().getString(R.string.piswuninstall_km_guidetext));
        bundle.putBoolean("1TEOMg", true);
        bundle.putBoolean("91ZKFQ", false);
        bundle.putBoolean("AqSwLA", true);
        bundle.putInt("Sx4xsA", 1);
        bundle.putInt("KJdWGg", 335544320);
        final Bundle parcel = new Bundle();
        parcel.putInt(PiUninstallConstID.KM_EXCHANGE_CODE_KEY, PiUninstallConstID.KM_ROOT_FLAG);
        bundle.putParcelable("input_data", parcel);
        PiSoftwareUninstall.getInstance().callPlugin(
                161, bundle, null);
    }

    /**
     * Does nothing for a null model. Both listeners capture the dialog so each button can dismiss
     * it, and the positive button first opens the device admin settings for the app's package.
     */
    public static void showUnActivitDeviceManager(final Activity activity,
                                                  final AppDataModel appModel) {
        if (appModel == null) {
            return;
        }
        final CommonDialog dialog = new CommonDialog(activity);
        dialog.setTitle(PluginResUtil.getInstance().getString(R.string.piswuninstall_devicemgr_tiptile));
        // The resource string is a format pattern filled with the app's name.
        dialog.setMessage(String.format(PluginResUtil.getInstance().getString(R.string.piswuninstall_devicemgr_tipcontent), appModel
                .getAppName()));
        dialog.setPositiveButton(PluginResUtil.getInstance().getString(R.string.piswuninstall_devicemgr_close),
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DeviceAdminUtil
                                .openDeviceAdminSettings(activity,
                                        appModel.getPackageName());
                        dialog.dismiss();
                    }
                });
        dialog.setNegativeButton(PluginResUtil.getInstance().getString(R.string.cancel),
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.setPositiveButtonStyle(21);
        dialog.show();
    }

    /**
     * Any exception while getting the helper or querying it is printed and reported as false.
     */
    public static boolean isDeviceActivityPackage(String packageName) {
        boolean ret = false;
        try {
            DeviceManagerHelper helper = ServiceLocator.get(DeviceManagerHelper.class);
            ret = helper.isDeviceAdminPackage(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
