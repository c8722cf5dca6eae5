package com.veldato.players.palyer.core.utils.checker;

/**
 * One check of CheckManager: null when it passes, else what failed.
 */
public interface Checker {
    int getErrorCode();

    String check();
}
