// Stand-in for tasks.OnCanceledListener (a library internal merged into TrustHolder): told when a task
// is canceled.
package tasks;

public interface OnCanceledListener {

    void onCanceled();
}
