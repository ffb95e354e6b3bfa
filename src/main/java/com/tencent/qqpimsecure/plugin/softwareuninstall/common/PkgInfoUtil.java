/*
 * Sorts a device's system apps into classes and picks the preinstalled ones that can be listed for
 * removal. getPkgCassifyInfo drops launchers, this app, a few named packages and apps without
 * signatures. Apps signed like the android package take their class from SystemAppClassListCache,
 * and the rest are grouped by first-signature hash. getSysPkgHashKeyList marks groups as system by
 * size, low uid and certificate organization, and getTcPkgFrom classes each grouped app, reading
 * and writing the same cache. getPreInstallSystemApp runs this between loading and clearing the
 * cache.
 */
package com.tencent.qqpimsecure.plugin.softwareuninstall.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.tencent.qqpimsecure.plugin.softwareuninstall.PiSoftwareUninstall;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

import tcs.DataService;
import tcs.AppInfo;

import tmsdk.common.TMSDKContext;

public class PkgInfoUtil {
    // 可以卸载的,即可以删除
    public static final int CAN_REMOVE = 1;
    // 推荐保留的
    public static final int RECOMMAND_KEEP = 2;
    /**
     * Class 3. getClass maps indexes 2, 3, 8, 9, 10 and 12 here, and getPreInstallSystemApp leaves
     * such apps out.
     */
    public static final int KEY_APP = 3;

    /**
     * The option flags are separate bits (0, 1, 2, 4, 8), so they can be combined with |.
     */
    public static final int PKGINFO_DEFAULT = 0;
    public static final int PKGINFO_NO_PERSON = 1;
    // 不检测之前的缓存
    public static final int PKGINFO_NO_CHECK_CACHE = 1 << 1;
    // 获取权限信息
    public static final int PKGINFO_WITH_PERMISSION = 1 << 2;
    // 获取icon信息
    public static final int PKGINFO_WITH_ICON = 1 << 3;

    static final private String TAG = "PkgInfoUtil";

    private PkgInfoUtil() {
    }

    /**
     * Returns a map from package name to TcPkgInfo that holds only apps whose class ends up other
     * than 1. pkgInfoList must be non-null, and cache is read and may be written.
     */
    public static Map<String, TcPkgInfo> getPkgCassifyInfo(Context context,
                                                           List<AppInfo> pkgInfoList, SystemAppClassListCache cache) {
        Map<String, TcPkgInfo> result_classList = new HashMap<String, TcPkgInfo>();

        // 非系统签名的应用按签名hashcode分组
        HashMap<String, List<AppInfo>> sysPkgList = new HashMap<String, List<AppInfo>>();
        // For each signature group, the issuer organization and cert MD5 taken from the first app
        // that created the group.
        HashMap<String, SignInfo> sysPkgOrganizationList = new HashMap<String, SignInfo>();
        // Serves as a set of launcher package names; only the keys matter.
        HashMap<String, Integer> launcherList = new HashMap<String, Integer>();

        DataService dataService = (DataService) (PiSoftwareUninstall.getInstance().getPluginContext()
                .getService(12));

        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> rlist = null;
        try {
            // A failing or null query leaves the launcher set empty, so no app is skipped as a
            // launcher.
            rlist = dataService.queryIntentActivities(homeIntent, 32);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (rlist == null) {
            rlist = new ArrayList<ResolveInfo>();
        }

        for (ResolveInfo resolveInfo : rlist) {
            if (resolveInfo != null && resolveInfo.activityInfo != null
                    && resolveInfo.activityInfo.applicationInfo != null) {
                launcherList.put(
                        resolveInfo.activityInfo.applicationInfo.packageName, 0);
            }
        }

        // Skips null items, an empty name or cert MD5, this app's own package, four listed package
        // names, missing signatures and home-screen apps.
        for (int i = 0; i < pkgInfoList.size(); i++) {
            AppInfo pi = pkgInfoList.get(i);

            if (pi == null) {
                continue;
            }

            String packageName = pi.getPackageName();
            String certMd5 = pi.getCertMd5();
            if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(certMd5)) {
                continue;
            }

            if (packageName.equals(TMSDKContext.getApplicaionContext()
                    .getPackageName())) {
                continue;
            }

            if (packageName.equals("com.kingroot.kinguser")
                    || packageName.equals("com.kingroot.master")
                    || packageName.equals("com.kingroot.RushRoot")) {
                continue;
            }

            if (packageName.equals("com.tencent.tmsprovider")) {
                continue;
            }

            Signature[] sig = pi.getSignatures();
            if (sig == null || sig.length == 0 || sig[0] == null) {
                continue;
            }

            if (launcherList.get(pi.getPackageName()) != null) {
                continue;
            }

            // Apps signed with the same key as the android package are classed from the cache
            // alone. They start at class 1, core Android packages are dropped, and a cached class
            // other than -1 or 0 replaces the 1. Those still at 1 are left out of the result.
            if (isThisASystemPackage(context, pi)) {
                TcPkgInfo info = TcPkgInfo.createTcPkgInfo(pkgInfoList.get(i),
                        0, true, false);

                info.classify = 1;

                if (null != info.packageName) {
                    if (androidPackageList().contains(info.packageName))
                        continue;
                }
                int clasify = cache.checkClassify(info.packageName,
                        info.pkgCertMd5);

                if (clasify != -1 && clasify != 0) {
                    info.classify = clasify;
                }
                if (info.classify != 1)
                    result_classList.put(pi.getPackageName(), info);

            } else {
                // Other apps are grouped by the string form of their first signature's hashCode,
                // and the first app of a group also records its organization and cert MD5.
                String keyHashCode = String.valueOf(sig[0].hashCode());

                List<AppInfo> sysPkgInfoList = sysPkgList.get(keyHashCode);
                if (sysPkgInfoList == null) {
                    sysPkgInfoList = new ArrayList<AppInfo>();
                    sysPkgList.put(keyHashCode, sysPkgInfoList);
                    // If building the SignInfo throws, the group stays but has no organization
                    // entry. Its apps are then created with ignoreCert set, and its organization
                    // takes no part in choosing system groups.
                    try {
                        sysPkgOrganizationList.put(keyHashCode, new SignInfo(
                                getOrganization(sig),
                                TcPkgInfo.getPkgCertMd5(pi)));
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
                sysPkgInfoList.add(pi);
            }
        }

        List<String> systemHashKey = getSysPkgFromHashKeyList(sysPkgList,
                sysPkgOrganizationList);
        List<String> androidKeyList = androidPackageList();
        for (Map.Entry<String, List<AppInfo>> entry : sysPkgList.entrySet()) {

            boolean isOtherClass = false;

            String key = entry.getKey();
            List<AppInfo> value = entry.getValue();

            // Chosen groups and groups of 30 or more apps are classed as not other. A smaller
            // unchosen group that contains any core Android package is skipped whole, and the
            // remaining groups are marked other.
            if (systemHashKey.contains(key)) {
                isOtherClass = false;
            } else if (value.size() >= 30) {
                isOtherClass = false;
            } else {
                boolean isAndroid = isAndroidPackageList(value, androidKeyList);
                if (isAndroid) {
                    continue;
                } else {
                    isOtherClass = true;
                }
            }
            getTcPkgFrom(value, isOtherClass, true, false, sysPkgOrganizationList,
                    result_classList, cache);
        }
        return result_classList;
    }

    /**
     * Organization and cert MD5 shared by one signature group.
     */
    static private class SignInfo {


        String organization;

        String certMd5;

        public SignInfo(String organization, String certMd5) {
            this.organization = organization;
            this.certMd5 = certMd5;
        }
    }

    /**
     * Adds each app of a group to result_classList unless its class is 1. checkIcon is passed on
     * to createTcPkgInfo. With checkCache false no cached class is read, but the computed one is
     * still written.
     */
    private static void getTcPkgFrom(List<AppInfo> sysPkgInfoList,
                                     boolean isOtherClass, boolean checkCache, boolean checkIcon,
                                     HashMap<String, SignInfo> sysPkgOrganizationList,
                                     Map<String, TcPkgInfo> result_classList, SystemAppClassListCache cache) {

        for (int i = 0; i < sysPkgInfoList.size(); i++) {
            AppInfo appinfo = sysPkgInfoList.get(i);
            Signature[] sig = appinfo.getSignatures();
            if (sig == null || sig.length == 0) {
                continue;
            }
            String key = String.valueOf(sig[0].hashCode());
            SignInfo signInfo = sysPkgOrganizationList.get(key);
            // Without a group SignInfo the cert is ignored on creation; with one, the group's cert
            // MD5 replaces the app's own.
            boolean ignoreCert = signInfo == null;


            TcPkgInfo info = TcPkgInfo.createTcPkgInfo(sysPkgInfoList.get(i),
                    0, ignoreCert, checkIcon);

            if (signInfo != null) {
                info.pkgCertMd5 = signInfo.certMd5;
            }

            if (TextUtils.isEmpty(info.packageName)) {
                continue;
            }

            info.classify = KEY_APP;

            int classify = -1;
            if (checkCache) {
                classify = cache.checkClassify(info.packageName,
                        info.pkgCertMd5);
            }
            // The code treats -1 and 0 from the cache as no class. In that case an organization
            // starting with "google" gives 8, an other group gives 0, and anything else gives
            // RECOMMAND_KEEP, and the result is written back. Since 0 counts as a miss, other apps
            // are worked out again on every run.
            if (classify == -1 || classify == 0) {
                if (info.packageName != null
                        && getOrganization(appinfo.getSignatures()).startsWith("google")) {
                    info.classify = 8;
                } else if (isOtherClass) {
                    info.classify = 0;
                } else {
                    info.classify = RECOMMAND_KEEP;
                }
                cache.updataClassify(info.packageName, info.pkgCertMd5,
                        info.classify); // update or insert
            } else {
                info.classify = classify;
            }

            // Class 1 is never put in the map, and a package put twice keeps the later entry.
            if (info.classify != 1)
                result_classList.put(info.packageName, info);
        }
    }

    /**
     * Reduces each SignInfo to its organization string and delegates.
     */
    private static List<String> getSysPkgFromHashKeyList(
            HashMap<String, List<AppInfo>> sysPkgList,
            HashMap<String, SignInfo> sysPkgOrganizationList) {

        HashMap<String, String> map = new HashMap<String, String>();

        for (Map.Entry<String, SignInfo> entry : sysPkgOrganizationList
                .entrySet()) {
            map.put(entry.getKey(), entry.getValue().organization);
        }

        return getSysPkgHashKeyList(sysPkgList, map);
    }

    private static List<String> getSysPkgHashKeyList(
            HashMap<String, List<AppInfo>> sysPkgList,
            HashMap<String, String> sysPkgOrganizationList) {
        List<String> sysHashKey = new ArrayList<String>();

        // Groups are sorted by member count, largest first, by negating the size difference.
        // Example: sizes 3 and 40 give -(3-40) = 37, so the 40-app group sorts ahead.
        List<Entry<String, List<AppInfo>>> sortedSysPkgList = new ArrayList<Entry<String, List<AppInfo>>>(
                sysPkgList.entrySet());
        Collections.sort(sortedSysPkgList,
                new Comparator<Entry<String, List<AppInfo>>>() {
                    @Override
                    public int compare(
                            java.util.Map.Entry<String, List<AppInfo>> lhs,
                            java.util.Map.Entry<String, List<AppInfo>> rhs) {
                        return -(lhs.getValue().size() - rhs.getValue().size());
                    }
                });

        List<String> baseOrganizationList = androidSystemOrganizationList();

        if (sortedSysPkgList.size() > 0) {
            for (int i = 0; i < sortedSysPkgList.size(); i++) {
                // The largest group is always chosen. Any other group is chosen only if one of its
                // apps runs under a uid below Process.FIRST_APPLICATION_UID, the range kept for
                // system processes.
                if (i == 0) {
                    sysHashKey.add(sortedSysPkgList.get(i).getKey());
                } else {
                    List<AppInfo> packList = sortedSysPkgList.get(i).getValue();
                    boolean isSystem = false;
                    for (int j = 0; j < packList.size(); j++) {
                        AppInfo aInfo = packList.get(j);
                        if (aInfo != null && aInfo.getUid() < Process.FIRST_APPLICATION_UID) {
                            isSystem = true;
                            break;
                        }
                    }

                    if (isSystem) {
                        sysHashKey.add(sortedSysPkgList.get(i).getKey());
                    }
                }
            }

            // The organizations of the chosen groups extend the base list, trimmed to their first
            // word, so "google inc" becomes "google". An empty one is left out: every organization
            // contains it.
            for (int i = 0; i < sysHashKey.size(); i++) {

                String org = sysPkgOrganizationList.get(sysHashKey.get(i));
                org = trimOrganization(org);
                if (!TextUtils.isEmpty(org) && !baseOrganizationList.contains(org)) {
                    baseOrganizationList.add(trimOrganization(org));
                }
            }
        }

        // Next, every group whose organization contains one of the base names as a substring is
        // chosen too. Example: with base names android and abc, the organization "abc ltd"
        // matches.
        for (Map.Entry<String, String> entry : sysPkgOrganizationList
                .entrySet()) {

            String org = entry.getValue();
            for (int i = 0; i < baseOrganizationList.size(); i++) {
                if (org.contains(baseOrganizationList.get(i))) {
                    String key = entry.getKey();
                    if (!sysHashKey.contains(key)) {
                        sysHashKey.add(key);
                    }
                    break;
                }
            }
        }

        return sysHashKey;
    }

    /**
     * 第一个空格之前的字符
     */
    private static String trimOrganization(String org) {
        // A space at index 0, or no space at all, leaves the string unchanged: "abc ltd" gives
        // "abc", while " abc" stays as it is.
        int index = org.indexOf(" ");
        if (index > 0) {
            org = org.substring(0, index);
        }
        return org;
    }


    /**
     * Reads only the first signature as an X.509 certificate and returns the lower-cased O= value
     * of its issuer name, up to the next comma; "CN=x, O=Abc Ltd, C=US" gives "abc ltd". It
     * returns "" for no signatures, an issuer of two characters or fewer, no O=, or no comma after
     * it. Only CertificateException is caught.
     */
    private static String getOrganization(Signature[] signs) {
        String org = "";
        try {
            if (signs != null && signs.length > 0) {
                ByteArrayInputStream certStream = new ByteArrayInputStream(
                        signs[0].toByteArray());
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                X509Certificate x509Cert = (X509Certificate) cf
                        .generateCertificate(certStream);

                if (x509Cert == null) {
                    return org;
                }
                org = x509Cert.getIssuerDN().toString();
                if (org == null || org.length() <= 2) {
                    org = "";
                } else {
                    String identifier = "O=";
                    int start = org.indexOf(identifier);
                    if (start < 0) {
                        org = "";
                    } else {
                        start += identifier.length();
                        int end = org.indexOf(",", start);
                        if (end <= start) {
                            org = "";
                        } else {
                            org = org.substring(start, end);
                            org = org.toLowerCase(Locale.US);
                        }
                    }
                }
            }
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        return org;
    }

    /**
     * Builds a new mutable list on each call, since getSysPkgHashKeyList appends to it. The
     * manufacturer is lower-cased like the organizations it is matched against.
     */
    private static List<String> androidSystemOrganizationList() {
        List<String> list = new ArrayList<String>();
        list.add("google");
        list.add("android");
        list.add(Build.MANUFACTURER.toLowerCase(Locale.US));
        return list;
    }

    /**
     * True as soon as any member's package name is in the list.
     */
    private static boolean isAndroidPackageList(List<AppInfo> packlist,
                                                List<String> androidKeyList) {
        boolean isAndroidPackage = false;
        for (int i = 0; i < packlist.size(); i++) {
            if (androidKeyList.contains(packlist.get(i).getPackageName())) {
                isAndroidPackage = true;
                break;
            }
        }
        return isAndroidPackage;
    }

    /**
     * default android package list
     */
    private static List<String> androidPackageList() {
        // Built fresh on each call, and only contains() is used on it, so order does not matter.
        List<String> list = new ArrayList<String>();
        list.add("android");
        list.add("com.android.launcher");
        list.add("com.android.systemui");
        list.add("com.android.phone");
        list.add("com.android.contacts");
        list.add("com.android.nfc");
        list.add("com.android.launcher");
        list.add("com.android.mms");
        list.add("com.android.bluetooth");
        list.add("com.android.settings");
        list.add("com.android.packageinstaller");
        list.add("com.android.stk");
        list.add("com.google.android.googlequicksearchbox");
        return list;
    }

    /**
     * An app counts as platform-signed when its signature hash equals that of the android package.
     * Missing info or a missing hash gives false, and so does any exception.
     */
    private static boolean isThisASystemPackage(Context context, AppInfo app) {
        try {
            DataService dataService = (DataService) (PiSoftwareUninstall.getInstance()
                    .getPluginContext().getService(12));

            AppInfo sys = dataService.getAppInfo(
                    "android",
                    16);

            return (sys != null && app != null && app.getSignatureHash() != null && (app.getSignatureHash()
                    .equals(sys.getSignatureHash())));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Maps a class index to one of three buckets. 2, 3, 8, 9, 10 and 12 give KEY_APP; 6, 7 and 11
     * give CAN_REMOVE; every other value, 0 included, gives RECOMMAND_KEEP. Example: an app
     * classed 8 for a "google" organization becomes KEY_APP.
     */
    public static int getClass(int classIndex) {
        if (classIndex == 2 || classIndex == 3 || classIndex == 9
                || classIndex == 12 || classIndex == 8 || classIndex == 10) {
            return KEY_APP;
        } else if (classIndex == 6 || classIndex == 7 || classIndex == 11) {
            return CAN_REMOVE;
        }
        return RECOMMAND_KEEP;
    }

    /**
     * Returns package names only, in the map's iteration order.
     */
    public static ArrayList<String> getPreInstallSystemApp() {
        ArrayList<String> resultlist = new ArrayList<String>();
        ArrayList<AppInfo> systemlist = new ArrayList<AppInfo>();
        AppUtils.getSystemAppList(systemlist);
        SystemAppClassListCache cache = new SystemAppClassListCache();
        // The cache is loaded before classification, which reads and writes it, and is cleared
        // only after the map is built.
        cache.loadData();
        Map<String, TcPkgInfo> resulttmap = PkgInfoUtil.getPkgCassifyInfo(
                TMSDKContext.getApplicaionContext(), systemlist, cache);
        if (resulttmap != null) {
            int classify = -1;
            for (TcPkgInfo pinfo : resulttmap.values()) {
                if (pinfo == null) {
                    continue;
                }
                classify = PkgInfoUtil.getClass(pinfo.classify);
                // Since getClass returns only three values, this test drops exactly the KEY_APP
                // apps.
                if (classify != PkgInfoUtil.RECOMMAND_KEEP
                        && classify != PkgInfoUtil.CAN_REMOVE) {
                    continue;
                }
                resultlist.add(pinfo.packageName);
            }
        }
        cache.clearData();
        return resultlist;
    }
}
