package strings;

/**
 * Waits for the native side's report and hands it to Reporter; a daemon, so it never holds the
 * process open.
 */
class ReporterThread extends Thread {

    ReporterThread() {
        setDaemon(true);
    }

    @Override
    public void run() {
        String report = Reporter.readReport();
        // A null report means there is nothing to hand on, so Reporter is not called at all.
        if (report != null) {
            Reporter.report(report);
        }
    }
}
