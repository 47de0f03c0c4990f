// Stand-in for w5.c_2, Firebase remote config (Firebase is not served; an obfuscated name); e6 only
// passes it to its event logger.
package w5;

public class c_2 {
}
