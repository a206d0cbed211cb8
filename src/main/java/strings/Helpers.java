package strings;

/**
 * Non-instantiable final class with no members beyond its private constructor.
 */
public final class Helpers {
    private Helpers() {
    }
}
