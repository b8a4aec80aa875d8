/*
 * Plain holder for two app configuration values that other code fills.
 */
package com.cyvoza.bean;

public class AppConfigInfo {
    public int hidden;
    public String dzhDomain;
}
