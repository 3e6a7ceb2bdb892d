/*
 * Contract for reading, writing and renewing the signed-in user's tokens and login state. It has
 * one static check that combines isLoggedIn with the refresh token.
 */
package app.api2;

import android.text.TextUtils;

import java.io.IOException;

/**
 * The tokens of the signed-in user, as the account API client reads and writes them.
 */
public interface UserSession {

    String getAccessToken();

    void setAccessToken(String access);

    /**
     * Gets a new access token; false when the session can't be renewed.
     */
    boolean refreshAccessToken() throws IOException;

    String getRefreshToken();

    void setRefreshToken(String refresh);

    String getWebViewSessionToken();

    void setWebViewSessionToken(String webViewSessionToken);

    String getEmail();

    void setLoginProvider(String login);

    boolean isLoggedIn();

    void clear();

    boolean isSessionInvalid();

    final class UserSessionChecks {
        private UserSessionChecks() {
        }

        /**
         * A signed-in session without a refresh token can't be renewed by the account server.
         */
        public static boolean needsReauthentication(UserSession session) {
            // A logged-out session gives false whatever its refresh token. TextUtils.isEmpty
            // treats an empty token the same as null.
            return session.isLoggedIn() && TextUtils.isEmpty(session.getRefreshToken());
        }
    }
}
