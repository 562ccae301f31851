/*
 * Three age-restriction states, each carrying the integer code 0, 1 or 2 that getValue returns.
 */
package com.sigmob.windad;

public enum WindAgeRestictedUserStatus {

    WindAgeRestrictedStatusUnknow(0),

    WindAgeRestrictedStatusYES(1),

    WindAgeRestrictedStatusNO(2);

    private int value;

    private WindAgeRestictedUserStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
