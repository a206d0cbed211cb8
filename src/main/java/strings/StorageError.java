package strings;

public class StorageError extends ErrorBase {

    public StorageError(String message) {
        super(message);
    }
}
