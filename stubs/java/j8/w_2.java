// Stand-in for j8.w_2, the coroutine scope that e6.y_2's body runs in (an obfuscated name); the body
// does not use it.
package j8;

public class w_2 {
}
