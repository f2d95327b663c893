/*
 * Tells fragment code that state-loss commits are allowed; allowStateLoss returns true on every
 * call.
 */
package com.lanrenia.sdk.util;

/**
 * Fragment 事务是否允许丢失状态提交
 */
public class CommitPolicy {

    public static boolean allowStateLoss() {
        return true;
    }
}
