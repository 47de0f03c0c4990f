// Stand-in for sessions.SessionInitListener, the session init listener of the session code: it holds the
// sessions object that new sessions are reported to.
package sessions

class SessionInitListener(val sessions: Sessions)
