// Stand-in for androidx.databinding.DataBindingComponent (the databinding runtime, not served): the
// component handed to a DataBinderMapper; the app's mapper only passes it along.
package androidx.databinding;

public interface DataBindingComponent {
}
