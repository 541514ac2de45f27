/*
 * Starts the session: command-line words become the start command unless -Ddriver.start already
 * has a value. JUnit then runs DriverSession once, each failure's trace is printed, and the
 * process exits 0 on success or 1 otherwise.
 */
package com.nj.baijiayun.driver;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the program in Robolectric and drives it by commands (see DriverSession). Run by name only:
 * {@code mvn -q test-compile exec:exec [-Ddriver.start="<Activity> key=value ..."]
 * [-Ddriver.script=<file>]} (no script: commands come from standard input).
 */
public final class Driver {
    private Driver() {
    }

    public static void main(String[] args) {
        if (args.length > 0 && System.getProperty("driver.start", "").isEmpty()) {
            System.setProperty("driver.start", String.join(" ", args));
        }
        Result result = new JUnitCore().run(DriverSession.class);
        for (Failure f : result.getFailures()) {
            System.out.println("driver failed: " + f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
