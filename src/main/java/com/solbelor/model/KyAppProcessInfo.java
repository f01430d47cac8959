/*
 * Mutable record for one running process, holding its ids, memory, display name, icon and text
 * fields for status, CPU and thread count. Sorting a list of these groups entries by process name.
 */
package com.solbelor.model;

import android.graphics.drawable.Drawable;

/**
 * 类型：程序 进程信息
 */
public class KyAppProcessInfo implements Comparable<KyAppProcessInfo> {
    public int pid;

    public int uid;

    public String processName;

    public long memory;

    public String appName;

    public Drawable icon;

    public String status;

    public String cpu;

    public String threadsCount;

    public KyAppProcessInfo() {

    }

    /**
     * @param name 名字
     * @param id   进程id
     * @param ui   用户id
     */
    public KyAppProcessInfo(String name, int id, int ui) {
        processName = name;
        pid = id;
        uid = ui;
    }

    @Override
    public int compareTo(KyAppProcessInfo another) {
        // Orders by processName alphabetically (String.compareTo), and for equal names puts larger
        // memory first: memory 200 vs 100 gives -1, so the 200 entry sorts ahead. Both processName
        // values must be non-null.
        if (processName.compareTo(another.processName) == 0) {
            if (memory < another.memory) {
                return 1;
            } else if (memory == another.memory) {
                return 0;
            }
            return -1;
        }
        return processName.compareTo(another.processName);
    }
}
