package strings;

public class NetworkError extends ErrorBase {

    public NetworkError(String message) {
        super(message);
    }
}
