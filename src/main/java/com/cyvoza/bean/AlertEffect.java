/*
 * Read-only holder of one effect string, null until filled.
 */
package com.cyvoza.bean;

public class AlertEffect {
    private String effect;

    public String getEffect() {
        return effect;
    }
}
