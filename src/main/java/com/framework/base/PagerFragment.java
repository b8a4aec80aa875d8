/*
 * Titled fragment base that also requires subclasses to supply an icon id.
 */
package com.framework.base;

public abstract class PagerFragment extends TitleFragment {

    public abstract int getIcon();
}
