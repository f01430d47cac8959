/*
 * Int constants that mark a loader as idle (0) or loading (1).
 */
package com.syroto.yihome.activity.neighbour;

public interface LoadState {
    /**
     * 空闲
     */
    public static final int LOADSTATE_IDLE = 0;
    /**
     * 读取中
     */
    public static final int LOADSTATE_LOADING = 1;
}
