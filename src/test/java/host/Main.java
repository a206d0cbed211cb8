package host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: runs {@link HostRun} under Robolectric (the Android host) as a program. Input: a file
 * of calls, -Dhost.input=FILE (one call a line: channel, method, JSON arguments).
 */
public final class Main {
    public static void main(String[] args) throws Exception {
        // The first argument, if given, replaces -Dhost.input.
        if (args.length > 0) System.setProperty("host.input", args[0]);
        // The run goes through JUnitCore so that HostRun's Robolectric runner sets up Android. The
        // exit code is 0 only on success.
        Result result = new JUnitCore().run(Request.aClass(HostRun.class));
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTestHeader() + ": " + f.getMessage());
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
