/*
 * Runs the program's own suite() and main on status files and logs folders made in a temporary
 * folder, with the system properties that the program reads set for each test and cleared after.
 */
package NorteTor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import junit.framework.TestCase;
import junit.framework.TestResult;

public class WsSecurity10_X10StatusTest extends TestCase {

    /**
     * Lists every property that setUp sets, so that tearDown can clear each one, including "s2s",
     * which testSuiteHoldsTestOnlyWhenBothPropertiesAreTrue removes partway through.
     */
    static final String[] PROPERTIES = {"current.dir", "s2s", "WsSecurity10-X10-s2s", "nbjunit.workdir"};

    File root = null;
    File logs = null;

    protected void setUp() throws IOException {
        root = Files.createTempDirectory("wssecurity10-x10").toFile();
        // The logs folder is not created here, only named; writeLog creates it on the first write,
        // so a test that writes nothing has no logs folder at all.
        logs = new File(root, "WsSecurity10-X10" + File.separator + "logs");
        System.setProperty("current.dir", root.getPath());
        System.setProperty("s2s", "true");
        System.setProperty("WsSecurity10-X10-s2s", "true");
        System.setProperty("nbjunit.workdir", new File(root, "work").getPath());
    }

    /**
     * Properties are cleared, not restored to earlier values, and the temporary folder is left on
     * disk.
     */
    protected void tearDown() {
        for (String name : PROPERTIES) {
            System.clearProperty(name);
        }
    }

    void writeLog(String name, String content) throws IOException {
        logs.mkdirs();
        Files.writeString(new File(logs, name).toPath(), content);
    }

    void writeStatus(String content) throws IOException {
        writeLog("WsSecurity10-X10-s2s-status.txt", content);
    }

    /**
     * Asserting one run ties every caller to setUp's two "true" properties; with either one
     * changed, suite() holds no test and this check fails first.
     */
    TestResult runSuite() {
        TestResult result = new TestResult();
        WsSecurity10_X10Test.suite().run(result);
        assertEquals(1, result.runCount());
        return result;
    }

    /**
     * Demands an assertion failure rather than an error, so an unexpected exception in the suite
     * makes the caller's test fail here.
     */
    String onlyFailure(TestResult result) {
        assertEquals(0, result.errorCount());
        assertEquals(1, result.failureCount());
        return result.failures().nextElement().thrownException().getMessage();
    }

    public void testMainPrintsOkForPassedStatus() throws IOException {
        writeStatus("PASSED\n");
        // The real stream is kept and put back in finally, so an exception from main does not
        // leave later output captured.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            WsSecurity10_X10Test.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // "OK (1 test)" is the JUnit text runner's closing line for a run in which one test
        // passed.
        assertTrue(printed.toString(), printed.toString().contains("OK (1 test)"));
    }

    public void testSuiteHoldsTestOnlyWhenBothPropertiesAreTrue() {
        assertEquals(1, WsSecurity10_X10Test.suite().countTestCases());
        // suite() is called again after each property change, so this relies on it reading the
        // properties on every call.
        System.setProperty("WsSecurity10-X10-s2s", "false");
        assertEquals(0, WsSecurity10_X10Test.suite().countTestCases());
        System.setProperty("WsSecurity10-X10-s2s", "true");
        System.clearProperty("s2s");
        assertEquals(0, WsSecurity10_X10Test.suite().countTestCases());
    }

    public void testSetUpCopiesEveryLogFileIntoWorkDir() throws IOException {
        writeStatus("PASSED\n");
        writeLog("client.log", "request sent\nresponse signed\n");
        new File(logs, "subdir").mkdir();
        assertTrue(runSuite().wasSuccessful());
        // nbjunit names the work directory per test instance under nbjunit.workdir
        File workDir = Files.find(new File(root, "work").toPath(), 5,
                (path, attributes) -> path.endsWith("client.log")).findFirst().get().getParent().toFile();
        // The isFile filter skips the empty subdir, so only the status file and client.log are
        // compared byte for byte.
        for (File log : logs.listFiles(File::isFile)) {
            assertEquals(Files.readString(log.toPath()), Files.readString(new File(workDir, log.getName()).toPath()));
        }
        // Two entries mean the subdir was not copied and nothing extra landed beside the two
        // files.
        assertEquals(2, workDir.list().length);
    }

    public void testFailedStatusFailsWithRemainingLines() throws IOException {
        writeStatus("FAILED\na\nb\n");
        // Status "FAILED\na\nb\n" must give " ab": the lines after the first are joined with no
        // separators, behind one leading space.
        assertEquals(" ab", onlyFailure(runSuite()));
    }

    public void testEmptyStatusFailsWithConfigurationMessage() throws IOException {
        writeStatus("");
        assertEquals("Error might be due to some configuration issues. Hence, configuration/property files need to be seen.",
                onlyFailure(runSuite()));
    }

    /**
     * No status file is written, so the logs folder is missing; the outcome must still be a single
     * failure that names the status file.
     */
    public void testMissingLogsFolderFailsAndRunGoesOn() {
        String message = onlyFailure(runSuite());
        assertTrue(message, message.contains("WsSecurity10-X10-s2s-status.txt"));
    }
}
