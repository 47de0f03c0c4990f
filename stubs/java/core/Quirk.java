// Stand-in for core.Quirk (a library internal merged into TrustHolder): a device quirk.
package core;

public interface Quirk {
}
