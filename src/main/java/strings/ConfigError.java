package strings;

public class ConfigError extends ErrorBase {

    public ConfigError(String message) {
        super(message);
    }
}
