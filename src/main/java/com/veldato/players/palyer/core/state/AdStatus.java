/*
 * Declares an empty class with no fields or methods.
 */
package com.veldato.players.palyer.core.state;

public class AdStatus {
}
