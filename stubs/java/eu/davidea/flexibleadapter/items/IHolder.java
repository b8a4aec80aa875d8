// Stand-in for FlexibleAdapter 5.0 (eu.davidea), on the support RecyclerView, written from this app's
// callers: items that make and bind their own holders, item clicks, and drag-to-reorder by a handle.
package eu.davidea.flexibleadapter.items;

/** An item that wraps a model object. */
public interface IHolder<Model> {
    Model getModel();
}
