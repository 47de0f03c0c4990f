// Stand-in for j8.w_2, the coroutine scope that SessionStartBlock's body runs in; the body does not
// use it.
package j8;

public class w_2 {
}
