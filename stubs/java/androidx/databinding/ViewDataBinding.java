// Stand-in for androidx.databinding.ViewDataBinding (the databinding runtime, not served): the
// binding a DataBinderMapper returns for a layout; the app's mappers bind no layout.
package androidx.databinding;

/**
 * Empty here; the runtime's ViewDataBinding extends BaseObservable and carries the root view and
 * the binding methods.
 */
public abstract class ViewDataBinding {
}
