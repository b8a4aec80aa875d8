/*
 * Fragment base whose title resource id defaults to 0, which toolbar subclasses treat as no title.
 */
package com.framework.base;

public abstract class TitleFragment extends BaseFragment {

    public int getTitleId(){
        return 0;
    }
}
