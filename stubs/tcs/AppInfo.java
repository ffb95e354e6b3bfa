// Stand-in for the host app: the data service's record of one app, read from PackageManager
// (or, with the no-arg constructor and setters, filled from the plug-in's stored rows).
package tcs;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppInfo {

    private String mPackageName;
    private String mAppName;
    private String mVersion;
    private long mSize;
    private int mUid;
    private boolean mSystemApp;
    private boolean mUpdatedSystemApp;
    private Signature[] mSignatures;
    private String mApkPath;
    private int mSoftwareType;

    public AppInfo() {
    }

    /** Host side: an installed package as PackageManager reports it (read with GET_SIGNATURES). */
    AppInfo(PackageInfo pi, PackageManager pm) {
        ApplicationInfo ai = pi.applicationInfo;
        mPackageName = pi.packageName;
        mAppName = String.valueOf(pm.getApplicationLabel(ai));
        mVersion = pi.versionName;
        mUid = ai.uid;
        mSystemApp = (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        mUpdatedSystemApp = (ai.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
        mSignatures = pi.signatures;
        mApkPath = ai.sourceDir;
        mSize = mApkPath == null ? 0 : new File(mApkPath).length();
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public String getAppName() {
        return mAppName;
    }

    public void setAppName(String appName) {
        mAppName = appName;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        mVersion = version;
    }

    /** The APK file's length in bytes. */
    public long getSize() {
        return mSize;
    }

    public void setSize(long size) {
        mSize = size;
    }

    public int getUid() {
        return mUid;
    }

    public boolean isSystemApp() {
        return mSystemApp;
    }

    public boolean isUpdatedSystemApp() {
        return mUpdatedSystemApp;
    }

    public Signature[] getSignatures() {
        return mSignatures;
    }

    /** The APK path (ApplicationInfo.sourceDir). */
    public String getApkPath() {
        return mApkPath;
    }

    public int getSoftwareType() {
        return mSoftwareType;
    }

    public void setSoftwareType(int softwareType) {
        mSoftwareType = softwareType;
    }

    /** Upper-case hex MD5 of the first signature's bytes; null without signatures. */
    public String getCertMd5() {
        if (mSignatures == null || mSignatures.length == 0 || mSignatures[0] == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(mSignatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Equal for apps signed with the same first signature: its MD5. */
    public String getSignatureHash() {
        return getCertMd5();
    }
}
