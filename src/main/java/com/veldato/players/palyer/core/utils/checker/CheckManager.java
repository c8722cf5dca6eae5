/*
 * Holds Checker instances in the order they were added and runs them in one pass. The first check
 * that returns a message stops the run and goes to onError with that checker's code.
 */
package com.veldato.players.palyer.core.utils.checker;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs its checks in order: the first failure is reported, otherwise onAllPass.
 */
public class CheckManager {
    private final List<Checker> checkers = new ArrayList<>();

    private CheckManager() {
    }

    public static CheckManager with(Context context) {
        return new CheckManager();
    }

    public CheckManager addCheck(Checker checker) {
        checkers.add(checker);
        return this;
    }

    /**
     * With no checks added, the loop is skipped and onAllPass is called at once.
     */
    public void startCheck(OnCheckListener listener) {
        for (Checker checker : checkers) {
            String error = checker.check();
            if (error != null) {
                listener.onError(checker.getErrorCode(), error);
                return;
            }
        }
        listener.onAllPass();
    }
}
