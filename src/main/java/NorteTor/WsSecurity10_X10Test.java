/*
 * Reports the outcome of a WsSecurity10-X10 scenario run outside JUnit, read from a status file in
 * that scenario's logs directory. setUp fills the path fields from system properties and then
 * copies every regular file in that logs directory into the test work directory. The one test
 * method reads the status file and passes only if its first line is exactly "PASSED". suite() adds
 * that test only when both the "s2s" and "WsSecurity10-X10-s2s" properties equal "true"; otherwise
 * the suite is empty.
 */
package NorteTor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import junit.textui.TestRunner;

import org.netbeans.junit.NbTest;
import org.netbeans.junit.NbTestCase;
import org.netbeans.junit.NbTestSuite;

public class WsSecurity10_X10Test extends NbTestCase  {

    /**
     * Set when the test object is built, then read again in setUp, so the value used by the copy
     * step is the one from setUp.
     */
    String current_dir = System.getProperty("current.dir");
    String testName = null;
    String fileSeparator = null;
    String runOutputFilePath = null;

    public WsSecurity10_X10Test(String testName) {
        super(testName);

    }

    public static NbTest suite() {
        NbTestSuite suite = new NbTestSuite();

        // add s2s tests
        if( "true".equals(System.getProperty("s2s")) ) {
            if( "true".equals(System.getProperty("WsSecurity10-X10-s2s")) ) {
                suite.addTest(new WsSecurity10_X10Test("testInteropScenario_s2s_NorteTor"));
            }
        }
        suite.setName("Interop scenario WsSecurity10-X10");
        return suite;
    }

    public void makeViewableFromTestReport() {
        try {
            File workDir = getWorkDir();
            String testLogDir  =  this.current_dir + this.fileSeparator + "WsSecurity10-X10" + this.fileSeparator+ "logs";
            System.out.println("testLogDir : " + testLogDir);
            File dir = new File(testLogDir);
            System.out.println("Getting test log dir path : " + dir.getName());
            // If the logs directory is missing, listFiles returns null and the length read below
            // throws; the catch at the end logs it, so setUp still completes and the test reports
            // the missing status file instead.
            File[] logFiles = dir.listFiles();
            System.out.println("Num of files in test log dir = " + logFiles.length);
            for(int k = 0 ; k < logFiles.length ; k++ ) {
                if(logFiles[k].isFile() ) {
                    System.out.println("At log file : " + logFiles[k].getName());
                    FileReader fIn = new FileReader(new File (testLogDir + this.fileSeparator + logFiles[k].getName()));
                    FileWriter fOut = new FileWriter(new File(workDir, logFiles[k].getName()));
                    System.out.println("before file copy");
                    int c = 0;
                    // Copies one character at a time through FileReader and FileWriter, which
                    // decode and encode with the platform default charset.
                    while ((c=fIn.read()) != -1) {
                        fOut.write(c);
                    }
                    fIn.close();
                    fOut.close();
                    System.out.println("Done copying");
                }
            }

        } catch (Exception fileOprnEx) {
            System.out.println("Error copying files to test work directory");
            fileOprnEx.printStackTrace();
        }
    }

    protected void setUp() {
        current_dir = System.getProperty("current.dir");
        testName = System.getProperty("ant.project.name");
        fileSeparator = System.getProperty("file.separator");
        runOutputFilePath = current_dir + fileSeparator + "WsSecurity10-X10" + fileSeparator+ "logs" + fileSeparator+ "WsSecurity10-X10" + "-s2s-status.txt";
        // Runs last because it builds its path from current_dir and fileSeparator; called earlier,
        // fileSeparator would still be null and the path would contain the text "null".
        makeViewableFromTestReport();
    }

    protected void tearDown() {
    }

    public static void main(java.lang.String[] args) {
        TestRunner.run(suite());
    }

    public void testInteropScenario_s2s_NorteTor() {
        // test result read from a file
        BufferedReader in = null;

        try {
            // These locals shadow the fields and rebuild the same status file path that setUp
            // computes.
            String current_dir = System.getProperty("current.dir");
            String fileSeparator = System.getProperty("file.separator");
            String runOutputFilePath = current_dir + fileSeparator + "WsSecurity10-X10" + fileSeparator+ "logs" + fileSeparator+ "WsSecurity10-X10" + "-s2s-status.txt";
            try {
                in = new BufferedReader(new FileReader(new File(runOutputFilePath)));
            }catch(IOException ioEx){
                // fail throws an AssertionFailedError, which is an Error, so the outer catch
                // (Exception) does not catch it and the test fails with the IO message.
                fail(ioEx.getMessage());
                return;
            }
            String status = in.readLine();
            if (status != null){
                if(status.equals("PASSED")) {
                    assertTrue(true);
                } else {
                    // Joins the remaining lines with no separators after a leading space; for
                    // example, a file with the lines "FAILED", "a" and "b" gives the message "
                    // ab".
                    String exceptionstring=" ";
                    while ((status = in.readLine()) != null){
                        exceptionstring = exceptionstring + status;
                    }
                    fail(exceptionstring);
                }
                in.close();
            }else {
                in.close();
                fail("Error might be due to some configuration issues. Hence, configuration/property files need to be seen.");
            }
        }catch (Exception ex) {
            ex.printStackTrace();
            fail("Error might be due to some configuration issues. Hence, configuration/property files need to be seen.");
        }finally {
            if (in != null) {
                try {
                    in.close();
                }catch(IOException closeEx){
                }
            }
        }

    }

}
