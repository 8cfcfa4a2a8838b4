// Stand-in for the browser engine's core (see shared/engine-stand-in.md): whether the page may be
// a game that Flash game mode suits, and whether the user has been asked.
package dolphin.webkit;

public enum WebViewProvider$GameModeStatus {
    POTENTIAL_GAME_MODE,
    PENDING_DECISION
}
