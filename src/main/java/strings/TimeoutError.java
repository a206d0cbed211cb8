package strings;

public class TimeoutError extends ErrorBase {

    public TimeoutError(String message) {
        super(message);
    }
}
