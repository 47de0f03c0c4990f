// Stand-in for tasks.OnFailureListener (a library internal merged into TrustHolder): told when a task
// fails.
package tasks;

public interface OnFailureListener {

    void onTaskFailure(Exception error);
}
