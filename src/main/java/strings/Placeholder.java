/*
 * Empty class with no fields, methods or constructors beyond the implicit default one.
 */
package strings;

public class Placeholder {
}
