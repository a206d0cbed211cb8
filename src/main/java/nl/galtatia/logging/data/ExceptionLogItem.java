/*
 * Holds one logged exception as a timestamped record with a category, level, message and stack
 * trace. Lombok generates its accessors and an equality check that also consults the superclass.
 */
package nl.galtatia.logging.data;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import strings.StringDecoder;

@EqualsAndHashCode(callSuper = true)
public class ExceptionLogItem extends Timestamped<ExceptionLogItem> {
    private final static long serialVersionUID = 0L;

    @Setter
    @Getter
    private String category;

    @Setter
    @Getter
    private Level level;

    @Setter
    @Getter
    private String message;

    @Setter
    @Getter
    private String stackTrace;

    // Registers this class with the string decoder
    static {
        // Runs once when the class is initialized, before any instance can reach the decode calls
        // in toString.
        StringDecoder.register(ExceptionLogItem.class, 1585);
    }

    public ExceptionLogItem() {
        super(ExceptionLogItem.class);
    }

    @Override
    public String toString() {
        // Each field is placed between decoded fragments, and any unset field prints as "null".
        return StringDecoder.decode(29033) + getCategory() + StringDecoder.decode(29034) + getLevel()
                + StringDecoder.decode(29035) + getMessage() + StringDecoder.decode(29036) + getStackTrace()
                + StringDecoder.decode(29037);
    }
}
