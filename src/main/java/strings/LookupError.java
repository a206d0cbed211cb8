package strings;

public class LookupError extends ErrorBase {

    public LookupError(String message) {
        super(message);
    }
}
