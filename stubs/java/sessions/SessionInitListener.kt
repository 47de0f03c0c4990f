// Stand-in for sessions.SessionInitListener, the session init listener of the session code: it holds
// the sessions object (a) that new sessions are reported to.
package sessions

class SessionInitListener(val a: Sessions)
