package com.facebook.login;

/**
 * Stand-in for the outside sign-in service's login manager, which is not rebuilt here. The app
 * never signs in through that service, so there is no session for logOut to end.
 */
public class LoginManager {

    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void logOut() {
    }
}
