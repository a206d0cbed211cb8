/*
 * Mutable record of a single capture, holding its request, allowed page configurations, result,
 * completion and failure texts, cancellation value and trace. Lombok generates the accessors,
 * equals and hashCode.
 */
package nl.galtatia.logging.data;

import java.util.Arrays;

import lombok.Data;
import strings.StringDecoder;

@Data
public class VIZCapture {
    private VIZCaptureRequest request;
    private String[] allowedPageConfigurations;
    private VIZCaptureResult result;
    private String completion;
    private String failureCause;
    private Long cancelledAfter;
    private VIZCaptureTrace captureTrace;

    @Override
    public String toString() {
        // Arrays.deepToString lists the array elements, or prints null for a null array, where
        // plain concatenation would show only the array type and hash.
        return StringDecoder.decode(19188) + getRequest() + StringDecoder.decode(19189)
                + Arrays.deepToString(getAllowedPageConfigurations()) + StringDecoder.decode(19190) + getResult()
                + StringDecoder.decode(19191) + getCompletion() + StringDecoder.decode(19192) + getFailureCause()
                + StringDecoder.decode(19193) + getCancelledAfter() + StringDecoder.decode(19194) + getCaptureTrace()
                + StringDecoder.decode(19195);
    }
}
