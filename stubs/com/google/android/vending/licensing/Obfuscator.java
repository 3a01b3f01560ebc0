/*
 * Stand-in for the interface of the same name in Google Play's licensing library (LVL), which no
 * registry serves. Nothing here calls its members.
 */
package com.google.android.vending.licensing;

public interface Obfuscator {
}
