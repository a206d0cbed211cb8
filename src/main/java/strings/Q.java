package strings;

/**
 * The string table under its short name: the same two lookups as StringDecoder, which the native
 * library binds.
 */
public class Q extends StringDecoder {
}
