/*
 * Empty support-library Fragment subclass with only a no-argument constructor.
 */
package com.solbelor.base;

import android.support.v4.app.Fragment;

/**
 * 类型：基本的Fragment
 */
public class BFragment extends Fragment {

    public BFragment() {
    }
}
