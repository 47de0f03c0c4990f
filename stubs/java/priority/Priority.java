// Stand-in for priority.Priority (a library internal merged into TrustHolder): the priorities a
// scheduler config must cover.
package priority;

public enum Priority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
