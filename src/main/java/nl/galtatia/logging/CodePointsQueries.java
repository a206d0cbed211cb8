/*
 * Code point checks and conversions used by EDLDataGroupsProjector. Most queries take code points
 * as an int[] and return an OptionalBoolean or Optional that is empty for null or empty input, so
 * callers can tell a missing input from a negative answer. The constructor fills two immutable
 * character sets from decoded text. It also uses reflection to look up a method on a nested class
 * of Character, and characterMethodValues collects that method's per-code-point results. One
 * instance is shared through create().
 */
package nl.galtatia.logging;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

import strings.StringDecoder;

public class CodePointsQueries {
    // Code point that several queries can be asked to skip
    private static final int markerCodePoint = StringDecoder.decode(21230).codePointAt(0);

    static final int alternateMarkerCodePoint = StringDecoder.decode(21231).codePointAt(0);

    /**
     * Unmodifiable sorted set built once in the constructor. allMrzCharacters tests against it,
     * and getMRZCharacters returns this same view.
     */
    private final Set<Integer> mrzCharacters;

    private final Set<Integer> allowedCharacters;

    /**
     * Result of the reflection lookup. characterMethod is null exactly when methodPresent is
     * false, and characterMethodValues checks the flag before invoking the method.
     */
    private final boolean                       methodPresent;
    private final Method                        characterMethod;

    CodePointsQueries() {
        this.mrzCharacters = toCodePointSet(StringDecoder.decode(21232)).get();
        this.allowedCharacters = toCodePointSet(StringDecoder.decode(21233)).get();

        // If no nested class or method with the decoded names exists, the flag stays false and
        // characterMethodValues returns empty for every input.
        Optional<Method> optionalMethod = this.findCharacterMethod();

        this.methodPresent = optionalMethod.isPresent();
        this.characterMethod = this.methodPresent ? optionalMethod.get() : null;
    }

    /**
     * The holder class is initialised by the JVM on the first call, so every caller receives the
     * same single instance.
     */
    public static CodePointsQueries create() {
        return InstanceHolder.INSTANCE;
    }

    OptionalBoolean matchesNormalizedPattern(String str) {
        if (str == null) return OptionalBoolean.empty();

        // NFD splits accented letters into a base letter plus combining marks before the regex
        // runs, so "é" is tested as "e" followed by U+0301.
        String s = Normalizer.normalize(str, Normalizer.Form.NFD);

        return OptionalBoolean.of(s.matches(StringDecoder.decode(21236)));
    }

    OptionalBoolean containsWhitespace(int[] codePoints) {
        if (codePoints == null) return OptionalBoolean.empty();
        if (codePoints.length == 0) return OptionalBoolean.empty();

        for (int c : codePoints) {
            if (Character.isWhitespace(c)) return OptionalBoolean.of(true);
        }

        return OptionalBoolean.of(false);
    }

    OptionalBoolean allDefined(int[] codePoints) {
        if (codePoints == null) return OptionalBoolean.empty();
        if (codePoints.length == 0) return OptionalBoolean.empty();

        for (int c : codePoints) {
            if (!Character.isDefined(c)) return OptionalBoolean.of(false);
        }

        return OptionalBoolean.of(true);
    }

    /**
     * The flag is overwritten at each letter, so only the last letter decides the result. For
     * example, [a, B] gives true, [A, b] gives false, and input with no letters gives false.
     */
    OptionalBoolean isUppercase(int[] codePoints) {
        if (codePoints == null) return OptionalBoolean.empty();
        if (codePoints.length == 0) return OptionalBoolean.empty();

        boolean uppercase = false;

        for (int c : codePoints) {
            if (Character.isLetter(c)) uppercase = Character.isUpperCase(c);
        }

        return OptionalBoolean.of(uppercase);
    }

    OptionalBoolean allMrzCharacters(int[] codePoints) {
        return this.allInSet(codePoints, false, this.mrzCharacters);
    }

    /**
     * Unassigned code points are dropped without notice. Input made only of unassigned values
     * gives empty rather than an empty string.
     */
    Optional<String> codePointsToString(int... codePoints) {
        if (codePoints == null || codePoints.length == 0) return Optional.empty();

        StringBuilder sb = new StringBuilder();

        for (int c : codePoints) {
            if (Character.isDefined(c)) sb.append(Character.toChars(c));
        }

        String val = sb.toString();

        if (val.isEmpty()) return Optional.empty();

        return Optional.of(val);
    }

    /**
     * The TreeSet removes duplicates and sorts the names, so [A, B, α] yields BASIC_LATIN and
     * GREEK once each, in alphabetical order.
     */
    Optional<String[]> unicodeBlockNames(int[] codePoints) {
        if (codePoints == null || codePoints.length == 0) return Optional.empty();

        Set<String> s = new TreeSet<>();

        for (int c : codePoints) {
            if (Character.isDefined(c)) {
                Character.UnicodeBlock block = Character.UnicodeBlock.of(c);

                if (block != null) s.add(block.toString());
            }
        }

        if (s.isEmpty()) return Optional.empty();

        return Optional.of(s.toArray(new String[s.size()]));
    }

    public Set<Integer> getMRZCharacters() {
        return this.mrzCharacters;
    }

    Optional<String[]> characterMethodValues(int[] codePoints) {
        if (codePoints == null || codePoints.length == 0) return Optional.empty();

        if (!this.methodPresent) return Optional.empty();

        Set<String> s = new TreeSet<>();

        for (int c : codePoints) {
            if (!Character.isDefined(c)) continue;

            try {
                // The method is called with a null target, as for a static method. Results are
                // kept as strings, without duplicates and in sorted order.
                Object value = this.characterMethod.invoke(null, c);

                if (value != null) s.add(value.toString());
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
                // Any reflective failure stops the loop but keeps the values already collected, so
                // a partial result can be returned.
                break;
            }
        }

        if (s.isEmpty()) return Optional.empty();

        return Optional.of(s.toArray(new String[s.size()]));
    }

    Optional<List<Integer>> stringToCodePoints(String str) {
        if (str == null || str.isEmpty()) return Optional.empty();

        List<Integer> codePoints = new ArrayList<>();

        // The index advances by the char count of each code point, so a surrogate pair counts
        // once. For example, "a😀" is three chars but gives two code points.
        for (int i = 0; i < str.length(); ) {
            int point = str.codePointAt(i);
            codePoints.add(point);
            i += Character.charCount(point);
        }

        return Optional.of(codePoints);
    }

    OptionalBoolean containsMarker(int[] codePoints) {
        if (codePoints == null) return OptionalBoolean.empty();
        if (codePoints.length == 0) return OptionalBoolean.empty();

        for (int i : codePoints) {
            if (i == markerCodePoint) return OptionalBoolean.of(true);
        }

        return OptionalBoolean.of(false);
    }

    OptionalBoolean allInAllowedSet(int[] codePoints, boolean skipMarker) {
        return this.allInSet(codePoints, skipMarker, this.allowedCharacters);
    }

    /**
     * get() is reached only after the non-empty check. Duplicates collapse in the TreeSet, and
     * callers receive an unmodifiable view.
     */
    Optional<Set<Integer>> toCodePointSet(String str) {
        if (str == null || str.isEmpty()) return Optional.empty();

        Set<Integer> set = new TreeSet<>();

        set.addAll(this.stringToCodePoints(str).get());

        return Optional.of(Collections.unmodifiableSet(set));
    }

    Optional<String> trimAngleBrackets(String text) {
        if (text == null) return Optional.empty();

        // Only the ends are trimmed, so "<<AB<<CD<<" becomes "AB  CD", keeping the inner spaces.
        text = text.replace('<', ' ').trim();

        return text.isEmpty() ? Optional.empty() : Optional.of(text);
    }

    /**
     * Whitespace is always removed, and the marker only when removeMarker is true. Input that
     * consists only of removed characters gives empty, through listToIntArray.
     */
    Optional<int[]> stripMarkerAndWhitespace(boolean removeMarker, int... codePoints) {
        if (codePoints == null) return Optional.empty();
        if (codePoints.length == 0) return Optional.empty();

        List<Integer> list = new ArrayList<>();

        for (int c : codePoints) {
            if (removeMarker && c == CodePointsQueries.markerCodePoint) continue;

            if (Character.isWhitespace(c)) continue;

            list.add(c);
        }

        return listToIntArray(list);
    }

    Optional<int[]> stringToIntArray(String text) {
        if (!this.stringToCodePoints(text).isPresent()) return Optional.empty();

        return listToIntArray(this.stringToCodePoints(text).get());
    }

    /**
     * The pipeline goes string, then code points, then stripped, then string. For example, " A B "
     * becomes "AB", and all-whitespace input gives empty.
     */
    Optional<String> normalizeString(boolean removeMarker, String s) {
        Optional<int[]> optionalInts = this.stringToIntArray(s);

        if (!optionalInts.isPresent()) return Optional.empty();

        optionalInts = this.stripMarkerAndWhitespace(removeMarker, optionalInts.get());

        if (!optionalInts.isPresent()) return Optional.empty();

        return codePointsToString(optionalInts.get());
    }

    /**
     * A null set throws NullPointerException and an empty set throws IllegalArgumentException,
     * both with decoded messages, before any code point is checked.
     */
    OptionalBoolean allInSet(int[] codePoints, boolean skipMarker, Set<Integer> set) {
        if (codePoints == null || codePoints.length == 0) return OptionalBoolean.empty();

        Objects.requireNonNull(set, StringDecoder.decode(21237));

        if (set.isEmpty()) throw (new IllegalArgumentException(StringDecoder.decode(21238)));

        // The flag stays false when every code point was a skipped marker, so [marker] with
        // skipMarker true gives false, not true.
        boolean tested = false;

        for (int codePoint : codePoints) {
            if (skipMarker && codePoint == CodePointsQueries.markerCodePoint) continue;

            if (!set.contains(codePoint)) return OptionalBoolean.of(false);

            tested = true;
        }

        return OptionalBoolean.of(tested);
    }

    OptionalBoolean allLetterOrDigit(int[] codePoints, boolean skipMarker) {
        if (codePoints == null) return OptionalBoolean.empty();
        if (codePoints.length == 0) return OptionalBoolean.empty();

        boolean tested = false;

        // Whitespace is always skipped. For example, "A 1" gives true, while input that is all
        // whitespace gives false because nothing was tested.
        for (int codePoint : codePoints) {
            if (Character.isWhitespace(codePoint)) continue;

            if (skipMarker && codePoint == CodePointsQueries.markerCodePoint) continue;

            if (!Character.isLetterOrDigit(codePoint)) return OptionalBoolean.of(false);

            tested = true;
        }

        return OptionalBoolean.of(tested);
    }

    Optional<int[]> listToIntArray(List<Integer> list) {
        if (list == null || list.isEmpty()) return Optional.empty();

        int len = list.size();

        int[] array = new int[len];

        Iterator<Integer> it = list.iterator();

        // The iterator keeps each step cheap for any List type. A null element would fail when it
        // is unboxed.
        for (int i = 0; i < len; i++) array[i] = it.next();

        return Optional.of(array);
    }

    Optional<Method> findCharacterMethod() {
        // getClasses() returns the public member classes of Character, and the decoded simple name
        // is matched against them.
        Class<?>[] classes = Character.class.getClasses();

        return this.findMethodByClass(StringDecoder.decode(21234), StringDecoder.decode(21235), classes);
    }

    Optional<Method> findMethodByClass(String className, String methodName, Class<?>[] classes) {
        if (className == null) return Optional.empty();

        if (className.isEmpty()) return Optional.empty();

        if (methodName == null) return Optional.empty();

        if (methodName.isEmpty()) return Optional.empty();

        if (classes == null) return Optional.empty();

        if (classes.length == 0) return Optional.empty();

        for (Class<?> _class : classes) {
            // The first class whose simple name matches ends the search, even if none of its
            // public methods, inherited ones included, has the wanted name.
            if (_class.getSimpleName().equals(className)) return this.findMethodByName(methodName, _class.getMethods());
        }

        return Optional.empty();
    }

    Optional<Method> findMethodByName(String methodName, Method[] methods) {
        if (methodName == null) return Optional.empty();

        if (methodName.isEmpty()) return Optional.empty();

        if (methods == null) return Optional.empty();

        if (methods.length == 0) return Optional.empty();

        for (Method method : methods) {
            // The first method with that name wins. Overloads are not told apart by their
            // parameters.
            if (method.getName().equals(methodName)) return Optional.of(method);
        }

        return Optional.empty();
    }

    private static class InstanceHolder {
        static final CodePointsQueries INSTANCE = new CodePointsQueries();
    }
}
