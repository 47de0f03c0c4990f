// Stand-in for j8.t_2, a coroutine dispatcher that the session code is given; the session code only
// passes it on.
package j8;

public class t_2 {
}
