package strings;

public class AuthError extends ErrorBase {

    public AuthError(String message) {
        super(message);
    }
}
