// Stand-in for e6.n_2, the session init listener of the session code (an obfuscated name): it holds
// the sessions object (a) that new sessions are reported to.
package e6

class n_2(val a: o_2)
