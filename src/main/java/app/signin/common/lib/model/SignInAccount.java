package app.signin.common.lib.model;

/**
 * Result of a sign-in made for device registration: the token the registration passes on
 * (UtilsSettingActivity reads it through getToken).
 */
public class SignInAccount {
    private final String token;

    public SignInAccount(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
