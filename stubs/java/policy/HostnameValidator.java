// Stand-in for the hostname check TrustHolder runs before a policy lookup (trustkit's
// DomainValidator is not public). It checks RFC 1123 syntax only: at most 253 characters, dot-
// separated labels of 1 to 63 letters, digits or hyphens, no label starting or ending with a hyphen,
// and a last label that is not all digits. Reserved names such as *.example are valid.
package policy;

public class HostnameValidator {

    public static final HostnameValidator defaultInstance = new HostnameValidator();
    public static HostnameValidator currentInstance = defaultInstance;

    public boolean isValid(String hostname) {
        if (hostname == null || hostname.isEmpty() || hostname.length() > 253) {
            return false;
        }
        String[] labels = hostname.split("\\.", -1);
        for (String label : labels) {
            if (label.isEmpty() || label.length() > 63 || label.startsWith("-") || label.endsWith("-")) {
                return false;
            }
            for (int i = 0; i < label.length(); i++) {
                char c = label.charAt(i);
                boolean letterOrDigit = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9');
                if (!letterOrDigit && c != '-') {
                    return false;
                }
            }
        }
        // Any last label that is not all digits passes; trustkit's DomainValidator also requires
        // it to be a known top-level domain.
        return !labels[labels.length - 1].matches("[0-9]+");
    }
}
