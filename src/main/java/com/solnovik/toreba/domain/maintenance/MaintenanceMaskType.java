/*
 * Pairs each constant with a code string: "0" through "3" for the first four, and the literal word
 * "Loading" for the last.
 */
package com.solnovik.toreba.domain.maintenance;

/**
 * マスク画面の種別。
 */
public enum MaintenanceMaskType {
    Normality("0"),
    Maintenance("1"),
    Replenishing("2"),
    MaintenanceBar("3"),
    Loading("Loading"),
    ;

    private final String string;

    MaintenanceMaskType(String string) {
        this.string = string;
    }

    public final String getString() {
        return string;
    }
}
