// Stand-in for measurement.ServiceComponent (a library internal merged into TrustHolder): a measurement
// component that TrustHolder's kind 21 holds.
package measurement;

public class ServiceComponent {
}
