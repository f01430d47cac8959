package com.solbelor.model;

/**
 * 类型：CPU信息
 */
public class KyCPUInfo {
    // user 占用 system 占用 iowait io等待
    public String User, System, IOW, IRQ;

    public KyCPUInfo() {

    }

    /**
     * Arguments map in order to User, System, IOW and IRQ.
     */
    public KyCPUInfo(String u, String su, String io, String ir) {
        User = u;
        System = su;
        IOW = io;
        IRQ = ir;
    }
}
