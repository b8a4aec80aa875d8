/*
 * Holds one total count, typed as Number, with no accessors here.
 */
package com.cyvoza.bean;

public class PageInfo {

    Number totalNum;

}
