// Stand-in for j8.t_2, a coroutine dispatcher that e6's session code is given (an obfuscated name); e6
// only passes it on.
package j8;

public class t_2 {
}
