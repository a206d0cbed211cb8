package strings;

public class MessageError extends ErrorBase {

    public MessageError(String message) {
        super(message);
    }
}
