// Stand-in for the host app: lists the recycle box (the packages with a file in the recycle folder).
package com.tencent.qqpimsecure.dao;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tcs.SoftwareUtil;

public class RecycleDao {

    private static final RecycleDao INSTANCE = new RecycleDao();

    public static RecycleDao getInstance() {
        return INSTANCE;
    }

    /** Sorted package names of the {@code <packageName>.apk} files in the recycle folder. */
    public List<String> getRecyclePackageNames() {
        List<String> names = new ArrayList<>();
        File[] files = SoftwareUtil.getRecycleFolder().listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    names.add(SoftwareUtil.toPackageName(file.getName(), true));
                }
            }
        }
        Collections.sort(names);
        return names;
    }
}
