/*
 * Integer flags that tell header state (0) apart from tailer state (1).
 */
package com.veldato.players.palyer.core.state;

public class HeaderTailerState {
    public static int headerState = 0;
    public static int tailerState = 1;
}
