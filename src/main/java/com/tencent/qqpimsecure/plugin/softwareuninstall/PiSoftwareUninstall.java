package com.tencent.qqpimsecure.plugin.softwareuninstall;

import android.app.Activity;
import android.os.Bundle;

import tcs.AppInfo;
import com.tencent.qqpimsecure.model.PackageName;
import com.tencent.qqpimsecure.plugin.softwareuninstall.QQPIM.EUninstallType;
import com.tencent.qqpimsecure.plugin.softwareuninstall.common.PkgInfoUtil;
import com.tencent.qqpimsecure.plugin.softwareuninstall.common.PluginResUtil;
import com.tencent.qqpimsecure.plugin.softwareuninstall.common.SystemAppClassListCache;
import com.tencent.qqpimsecure.plugin.softwareuninstall.dao.SoftwareUnistallDao;
import com.tencent.qqpimsecure.plugin.softwareuninstall.dao.SystemSoftwareInfoDao;
import com.tencent.qqpimsecure.plugin.softwareuninstall.util.FetchDataUtil;
import com.tencent.qqpimsecure.plugin.softwareuninstall.view.InstalledListView;
import com.tencent.qqpimsecure.plugin.softwareuninstall.view.MainPage;

import java.util.ArrayList;
import java.util.List;

import meri.pluginsdk.PiUnloadState;
import meri.pluginsdk.PluginBase;
import meri.pluginsdk.PluginContext;

import uilib.frame.UiView;

public class PiSoftwareUninstall extends PluginBase {

    /**
     * Set in onPluginCreate and never cleared here, so getInstance returns null until the first
     * create has run.
     */
    private static PiSoftwareUninstall mInstance;

    public static PiSoftwareUninstall getInstance()
    {
        return mInstance;
    }

    @Override
    public void onPluginCreate(PluginContext pluginContext) {
        super.onPluginCreate(pluginContext);
        mInstance = this;
        // The resource helper is initialised after the instance is stored; onDestroy releases it
        // before the base teardown, the reverse order.
        PluginResUtil.getInstance().init(pluginContext);
    }

    @Override
    public void onDestroy() throws Exception {
        PluginResUtil.release();
        super.onDestroy();
    }

    @Override
    public void onPluginStart(PluginContext context, boolean firstInstall) {
        super.onPluginStart(context, firstInstall);
    }

    @Override
    public PiUnloadState getUnloadState() {
        return super.getUnloadState();
    }

    @Override
    public void onPluginStop() {
        super.onPluginStop();
    }


    /**
     * 获取可加载的视图页面
     */
    public UiView createPage(int layoutId, Activity activity) {
        UiView page = null;
        // Any layout id other than 10027009 leaves page null, and that null is what the caller
        // gets back.
        switch (layoutId) {
            case 10027009: {
                boolean isDisplaySysApp = SoftwareUnistallDao.getInstance().getDisplaySystemTab();
                // With the system tab setting off, only the installed list is shown; otherwise
                // MainPage is built.
                if (isDisplaySysApp == false) {
                    page = new InstalledListView(activity);
                } else {
                    page = new MainPage(activity);
                }

                break;
            }
        }

        return page;
    }

    /**
     * 处理进程内插件的命令
     */
    public int handleRequest(int actionId, Bundle input, Bundle output) {

        // Returns 0 for every handled or unknown sub-command; only a missing input or output
        // bundle gives -3.
        int resultCode = 0;
        if (input == null || output == null) {
            resultCode = -3;
        } else {
            int subcmd = input.getInt("todo");
            switch (subcmd) {
                case 10027011: {
                    // Runs the two fetch calls in this order, then fetches the class list only
                    // while the stored flag says it has not been fetched; nothing is written to
                    // output for this sub-command.
                    FetchDataUtil fetchDataUtil = new FetchDataUtil();
                    fetchDataUtil.FetchSystemSoftwareInfo();
                    fetchDataUtil.getIsDisplay();
                    // 如果没有拉取过系统应用分类信息
                    if (SoftwareUnistallDao.getInstance().getHasFetchSystemAppClass() == false) {
                        //拉取系统应用分类信息
                        SystemAppClassListCache.checkIfNeedFetchAppClass();
                    }
                    break;
                }
                case 10027012: {
                    // The string list is stored as is under the same reply key that the other list
                    // query uses.
                    ArrayList<String> list = PkgInfoUtil.getPreInstallSystemApp();
                    output.putStringArrayList("ATyB", list);
                    break;
                }
                case 10027010:
                    List<AppInfo> apps = SystemSoftwareInfoDao.getInstance().getLocalSystemInfoList();
                    // Each qualifying package name is wrapped in a PackageName so the reply can go
                    // into the bundle as a parcelable list.
                    ArrayList<PackageName> thirdPakageNames = new ArrayList<PackageName>();
                    for (AppInfo info : apps) {
                        // Only entries of type _EUT_Yes are returned; an empty local list gives an
                        // empty reply, not a missing key.
                        if (info.getSoftwareType() == EUninstallType._EUT_Yes) {
                            PackageName name = new PackageName();
                            name.setPackageName(info.getPackageName());
                            thirdPakageNames.add(name);
                        }
                    }
                    output.putParcelableArrayList("ATyB", thirdPakageNames);
                    break;
                default:
                    break;
            }
        }

        return resultCode;
    }
}
