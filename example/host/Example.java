// The example start: the host opens the plug-in's page on the device of an input file, prints what
// the screen shows, then sends the three commands and prints what comes back.
// Input: -Dinput=<file> (default example/apps.txt).
package host;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.qqpimsecure.model.PackageName;
import com.tencent.qqpimsecure.plugin.softwareuninstall.view.MainPage;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import uilib.frame.UiView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Example {

    @Test
    public void run() throws Exception {
        // The input path comes from the "input" system property, so the same run can be pointed at
        // another device description; Host.start also creates the plug-in, so it must come before
        // any page or command.
        Host host = Host.start(new File(System.getProperty("input", "example/apps.txt")));
        Activity activity = host.newActivity();
        UiView page = host.open(10027009, activity);
        System.out.println("== page 10027009: " + page.getClass().getSimpleName());
        System.out.println(Host.screen(page.getPageView()));
        if (page instanceof MainPage) {
            for (String tab : new String[] {"系统预装软件", "回收站", "个人软件"}) {
                // Each tab is found by the start of its visible text, and Host.tap throws an
                // AssertionError with the screen dump when nothing matches; settle then lets the
                // tab's loading finish before its screen is printed.
                Host.tap(page.getPageView(), tab);
                host.settle();
                System.out.println("== tab " + tab + "\n" + Host.screen(page.getPageView()));
            }
        }
        for (int todo : new int[] {10027011, 10027012, 10027010}) {
            Bundle in = new Bundle();
            Bundle out = new Bundle();
            in.putInt("todo", todo);
            int result = host.plugin.handleRequest(0, in, out);
            host.settle();
            StringBuilder names = new StringBuilder();
            // Only some commands fill "ATyB", and its list may hold PackageName objects or plain
            // strings, so each entry is printed by package name or as it is.
            if (out.get("ATyB") != null) {
                for (Object name : (ArrayList<?>) out.get("ATyB")) {
                    names.append(' ').append(name instanceof PackageName
                            ? ((PackageName) name).getPackageName() : name);
                }
            }
            System.out.println("== command " + todo + ": " + result + names);
        }
        // The page is destroyed before the plug-in that created it.
        page.onDestroy();
        host.plugin.onDestroy();
    }
}
