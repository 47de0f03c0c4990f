// Stand-in for tasks.OnSuccessListener (a library internal merged into TrustHolder): told when a task
// succeeds.
package tasks;

public interface OnSuccessListener {

    void onSuccess(Object result);
}
