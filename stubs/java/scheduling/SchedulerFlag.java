// Stand-in for scheduling.SchedulerFlag (a library internal merged into TrustHolder): the conditions a
// scheduled job may wait for.
package scheduling;

public enum SchedulerFlag {
    NETWORK_UNMETERED,
    DEVICE_IDLE,
    DEVICE_CHARGING
}
