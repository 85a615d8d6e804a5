/*
 * Lists the ways a hero can be unlocked; getUnlockType maps hero kinds onto these.
 */
package com.soldatix.magnetter.data;

public enum HeroUnlockType {
    FREE,
    MUSIC,
    AD
}
