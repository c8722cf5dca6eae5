/*
 * Defines error-state codes as four-digit strings, "0100" through "0106" plus "0111", in public
 * static fields that can be reassigned.
 */
package com.veldato.players.palyer.core.state;

public class ErronState {

    public static String ERRONSTATE0100 = "0100";
    public static String ERRONSTATE0101 = "0101";
    public static String ERRONSTATE0102 = "0102";
    public static String ERRONSTATE0103 = "0103";
    public static String ERRONSTATE0104 = "0104";
    public static String ERRONSTATE0105 = "0105";
    public static String ERRONSTATE0106 = "0106";
    public static String ERRONSTATE0111 = "0111";
}
