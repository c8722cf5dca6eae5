package uc;

/**
 * Lets the "playback began" report through once per session: the active session and a token that
 * each new start advances. Checks from the polling thread compare both.
 */
public final class PlaybackStartGuard {
    private String activeSession = "";
    private long token;
    private boolean started;

    public synchronized void advanceToken() {
        token++;
    }

    public synchronized long currentToken() {
        return token;
    }

    /** A new (or no, with "") session: nothing has begun in it yet. */
    public synchronized void setActiveSession(String sessionId) {
        activeSession = sessionId == null ? "" : sessionId;
        started = false;
    }

    /** The poll started under this session and token is still the current one. */
    public synchronized boolean check(String sessionId, long startToken) {
        return !activeSession.isEmpty() && activeSession.equals(sessionId) && token == startToken;
    }

    public boolean isCurrent(String sessionId, long startToken) {
        return check(sessionId, startToken);
    }

    /** True the first time only, for the active session. */
    public synchronized boolean tryMarkStarted(String sessionId) {
        if (started || activeSession.isEmpty() || !activeSession.equals(sessionId)) {
            return false;
        }
        started = true;
        return true;
    }
}
