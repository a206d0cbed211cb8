package strings;

public class SyncError extends ErrorBase {

    public SyncError(String message) {
        super(message);
    }
}
