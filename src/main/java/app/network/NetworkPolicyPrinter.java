/*
 * Collects one value from a line-by-line dump. Each line passed to println is trimmed, and when it
 * starts with the prefix, the hex digits after it are parsed into policyResourceId. A later
 * matching line overwrites an earlier one.
 */
package app.network;

import android.util.Printer;

/**
 * Reads the network security config resource id from the lines that ApplicationInfo.dump prints.
 * The manifest's policy shows as "networkSecurityConfigRes=0x..." and is printed only when one is
 * set, so policyResourceId stays -1 when the manifest names none.
 */
public class NetworkPolicyPrinter implements Printer
{
    private static final String POLICY_PREFIX = "networkSecurityConfigRes=0x";

    public int policyResourceId = -1;

    @Override
    public void println(String line)
    {
        if (line == null) {
            return;
        }
        String text = line.trim();
        // Example: "networkSecurityConfigRes=0x7f120000" stores 2131886080. Text after the prefix
        // must be hex digits only, or parseUnsignedInt throws NumberFormatException out of
        // println.
        if (text.startsWith(POLICY_PREFIX)) {
            // Resource ids such as 0x7f120000 are printed unsigned.
            policyResourceId = Integer.parseUnsignedInt(text.substring(POLICY_PREFIX.length()), 16);
        }
    }
}
