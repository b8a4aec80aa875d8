// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): an item whose sub-items the
// adapter's expand()/collapse() insert below it and take away again.
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    int getLevel();
}
