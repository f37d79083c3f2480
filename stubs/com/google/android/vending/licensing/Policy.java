/*
 * Stand-in for the Play licensing library's policy type (no registry serves that library).
 */
package com.google.android.vending.licensing;

public interface Policy {
    /** The reason given with a refusal. */
    int NOT_LICENSED = 1;
}
