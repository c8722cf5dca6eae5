/*
 * Interface with one no-argument callback method, so it can be implemented with a lambda.
 */
package com.veldato.players.palyer.core.listener;

/**
 * 跳转完成
 */
public interface OnSeekCompleteListener {
    void onSeekCompleted();
}
