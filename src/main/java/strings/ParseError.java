package strings;

public class ParseError extends ErrorBase {

    public ParseError(String message) {
        super(message);
    }
}
