package com.tencent.qqpimsecure.plugin.softwareuninstall;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.qqpimsecure.plugin.softwareuninstall.dao.SoftwareUnistallDao;
import com.tencent.qqpimsecure.plugin.softwareuninstall.view.InstalledListView;
import com.tencent.qqpimsecure.plugin.softwareuninstall.view.MainPage;

import host.Host;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PiSoftwareUninstallTest {

    @Test
    public void createPageFollowsTheStoredDisplayFlag() throws Exception {
        Host host = Host.start(new File("example/apps.txt"));
        assertSame(host.plugin, PiSoftwareUninstall.getInstance());
        Activity activity = host.newActivity();

        assertTrue(host.plugin.createPage(10027009, activity) instanceof MainPage);
        SoftwareUnistallDao.getInstance().setDisplaySystemTab(false);
        assertTrue(host.plugin.createPage(10027009, activity) instanceof InstalledListView);
        assertNull(host.plugin.createPage(10027028, activity));
    }
}
