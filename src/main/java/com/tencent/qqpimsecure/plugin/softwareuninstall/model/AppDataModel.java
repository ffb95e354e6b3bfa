/*
 * Holds one installed app's display data for an uninstall list and builds the UI list item that
 * shows it. The constructor copies name, version and size from an AppInfo and reads the last-use
 * time from UsageUtil. It then creates a BaseItem whose kind depends on the item model type: 3
 * gives an ImageSwitchItem, 6 an ImageActionItem, and any other value gives none. Later setters
 * push new tips or summary text into that item through the same type switch. onDestroy frees the
 * item's icon bitmap.
 */
package com.tencent.qqpimsecure.plugin.softwareuninstall.model;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.tencent.qqpimsecure.model.AppSizeModel;
import com.tencent.qqpimsecure.model.SoftwareUseageInfo;
import com.tencent.qqpimsecure.plugin.softwareuninstall.R;
import com.tencent.qqpimsecure.plugin.softwareuninstall.common.PluginResUtil;
import com.tencent.qqpimsecure.plugin.softwareuninstall.common.UsageUtil;

import tcs.SizeFormatter;
import tcs.BaseItem;
import tcs.ItemIcon;
import tcs.ActionItem;
import tcs.ImageActionItem;
import tcs.ImageSwitchItem;
import tcs.AppInfo;

import uilib.components.item.ItemClickListener;

public class AppDataModel {
    /**
     * Values for mStatus; the constructor sets PRE, and it changes afterwards only through
     * setStatus.
     */
    public static final int PRE = 1;
    public static final int DECIDE = 2;
    private int mStatus;
    public String appName;
    public String packageName;
    public String mVersionName;
    public int mSoftwareType;
    public AppSizeModel mInstallAppSizeModel;
    public BaseItem mBaseItemModel;
    /**
     * Chooses the item class in createItemModel and the cast in setTipsTxt and setMessage, so the
     * three switches must stay in agreement.
     */
    private short mItemModelType;
    public boolean mIs2MonthNotUsed = false;
    /**
     * Milliseconds taken from the usage record's last use date; stays 0 when UsageUtil has no
     * record for the package.
     */
    public long mLastUseTime;
    private boolean mIsUninstalling = false;
    private SetMessaageFinish mSetMessaageFinish;
    private static final String TAG = "AppDataModel";

    public interface SetMessaageFinish {
        public void setMessageFinish(AppDataModel model);
    }

    public AppDataModel() {
    }

    /**
     * The fields are assigned before createItemModel runs because it reads appName and
     * mItemModelType, and through getSummaryTxt and getTipsText it also reads mVersionName and the
     * size model. Building the item any earlier would make getTipsText dereference a null size
     * model.
     */
    public AppDataModel(AppInfo appInfo, UsageUtil usageUtil,
            ItemClickListener clickListener,
            SetMessaageFinish setMessaageFinish, short itemModelType) {
        packageName = appInfo.getPackageName();
        mVersionName = appInfo.getVersion();
        appName = appInfo.getAppName();

        SoftwareUseageInfo usage = usageUtil.getUsageInfo(packageName);
        if (usage != null) {
            mLastUseTime = usage.lastUseDate.getTime();
        }

        mInstallAppSizeModel = new AppSizeModel();
        mInstallAppSizeModel.size = appInfo.getSize();
        mSetMessaageFinish = setMessaageFinish;
        mItemModelType = itemModelType;
        mBaseItemModel = createItemModel(appInfo, clickListener);
        mStatus = PRE;
    }

    public void onDestroy() {
        recycleDrawable();
    }

    /**
     * Only an ImageSwitchItem's icon is released. If it is a BitmapDrawable, its bitmap is
     * recycled unless that has already happened. The callback is then cleared so the drawable
     * drops its reference to it. ImageActionItem icons are left untouched.
     */
    protected void recycleDrawable() {
        if (null == mBaseItemModel || !(mBaseItemModel instanceof ImageSwitchItem)) {
            return;
        }

        ImageSwitchItem itemModel = (ImageSwitchItem) mBaseItemModel;
        Drawable iconDrawalbe = itemModel.getIconDrawable();
        if (null != iconDrawalbe) {
            if (iconDrawalbe instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) iconDrawalbe).getBitmap();
                if (null != bitmap && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            iconDrawalbe.setCallback(null);
        }
    }

    public void refreshModel(BaseItem baseItem, int position) {

    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    /**
     * Both branches start the icon from the default app drawable and attach a URI built from the
     * package, for example app_icon:com.example.app. Any item that gets built is enabled, receives
     * the click listener and carries this model as its tag. For other types null is returned and
     * nothing is set.
     */
    public BaseItem createItemModel(AppInfo tencentAppInfo,
            ItemClickListener clickListener) {
        BaseItem itemModel = null;
        Drawable drawable = null;
        switch (mItemModelType) {
            case 3:
                drawable = PluginResUtil.getInstance().getDrawable(R.drawable.app_icon_default_1);
                ItemIcon itemImageSwitchSmallIcon = new ItemIcon(drawable, null);
                itemImageSwitchSmallIcon.setIconUri(Uri.parse("app_icon:"
                        + tencentAppInfo.getPackageName()));
                itemModel = new ImageSwitchItem(itemImageSwitchSmallIcon, appName,
                        getSummaryTxt(), getTipsText(), false);
                break;
            case 6:
                drawable = PluginResUtil.getInstance().getDrawable(R.drawable.app_icon_default_1);
                ItemIcon actionIcon = new ItemIcon(drawable, null);
                actionIcon.setIconUri(Uri.parse("app_icon:" + tencentAppInfo.getPackageName()));
                ActionItem actionItem = new ActionItem(
                        PluginResUtil.getInstance().getString(R.string.uninstall),
                        3, null);
                itemModel = new ImageActionItem(actionItem, actionIcon, appName,
                        getSummaryTxt(), getTipsText());
                break;

            default:
                break;
        }

        if (null != itemModel) {
            itemModel.setEnabled(true);
            itemModel.setOnItemClickListener(clickListener);
            itemModel.setTag(this);
        }
        return itemModel;
    }

    /**
     * For version 2.1 the result is the localized version label followed by ": 2.1". A null or
     * empty version yields an empty string, which replaces the text built on the line above.
     */
    public String getSummaryTxt() {
        String ver = PluginResUtil.getInstance().getString(R.string.sun_version) + ": " + mVersionName;
        if (mVersionName == null || mVersionName.equals("")) {
            ver = "";
        }

        return ver;
    }

    /**
     * Formats the install size with SizeFormatter; a size of exactly 0 gives an empty tip instead
     * of a formatted zero.
     */
    private String getTipsText() {
        String sizeTips = SizeFormatter.formatSize(mInstallAppSizeModel.size, false);
        if (mInstallAppSizeModel.size == 0) {
            sizeTips = "";
        }
        return sizeTips;
    }

    /**
     * Casts according to the item model type; with no item, or for types other than 3 and 6, the
     * message is dropped.
     */
    public void setTipsTxt(CharSequence message) {
        if (null != mBaseItemModel) {
            switch (mItemModelType) {
                case 3:
                    ((ImageSwitchItem) mBaseItemModel).setTips(message);
                    break;
                case 6:
                    ((ImageActionItem) mBaseItemModel).setTips(message);
                    break;
                default:
                    break;
            }
        }
    }

    public void setInUninstall(boolean isUninstall) {
        mIsUninstalling = isUninstall;
    }

    public boolean isUninstalling() {
        return mIsUninstalling;
    }

    /**
     * Rebuilds the summary from the current mVersionName, so a version changed after construction
     * appears in the item only once this is called.
     */
    public void setMessage(long taskID) {
        if (mBaseItemModel != null) {
            switch (mItemModelType) {
                case 3:
                    ((ImageSwitchItem) mBaseItemModel).setSummary(getSummaryTxt());
                    break;
                case 6:
                    ((ImageActionItem) mBaseItemModel).setSummary(getSummaryTxt());
                    break;
                default:
                    break;
            }
        }
    }

    public String getPackageName() {
        return packageName;
    }

    public long getLastUseTime() {
        return mLastUseTime;
    }

    public BaseItem getBaseItemModel() {
        return mBaseItemModel;
    }

    public String getAppName() {
        return appName;
    }

    public boolean is2MonthNotUsed() {
        return mIs2MonthNotUsed;
    }

    public void setIs2MonthNotUsed(boolean is2MonthNotUsed) {
        mIs2MonthNotUsed = is2MonthNotUsed;
    }

    /**
     * The same strings that SystemSoftwareInfoDao uses as column names when it reads and writes
     * its table.
     */
    public static final String ID = "id";
    public static final String PACKAGE_NAME = "package_name";
    public static final String VERSION_NAME = "version_name";
    public static final String SOFTWARE_TYPE = "softare_type";
    public static final String APP_NAME = "app_name";
}
