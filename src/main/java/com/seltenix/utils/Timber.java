/*
 * A minimal logger: d() forwards each message at DEBUG priority to the Tree planted last, and
 * drops it when none was planted. DebugTree writes to Logcat under one fixed tag.
 */
package com.seltenix.utils;

import android.util.Log;

/**
 * 日志：plant 之后 d() 的内容交给种下的 Tree
 */
public class Timber {
    private static Tree tree;

    /**
     * Replaces any tree planted earlier; only one is active at a time.
     */
    public static void plant(Tree t) {
        tree = t;
    }

    public static void d(String message) {
        if (tree != null) {
            tree.log(Log.DEBUG, message);
        }
    }

    public interface Tree {
        void log(int priority, String message);
    }

    public static class DebugTree implements Tree {
        @Override
        public void log(int priority, String message) {
            Log.println(priority, "seltenix", message);
        }
    }
}
