/*
 * Plain holder for one process's pid and memory, with its name, CPU, uid, thread count and status
 * all kept as strings.
 */
package com.solbelor.model;

public class KyProcessInfo {
    public int pid;

    public long memory;

    public String processName, cpu, uid, threadsCount, status;

    public KyProcessInfo() {

    }

    public KyProcessInfo(String pName, int ipid) {
        processName = pName;
        pid = ipid;
    }

}
