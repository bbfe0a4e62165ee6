package com.obvivik.deskdock.utils;

import static org.junit.Assert.assertTrue;

import com.obvivik.deskdock.Phone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The log file that the logging setting turns on. */
@RunWith(RobolectricTestRunner.class)
public class LogFileTest {

    @After
    public void tearDown() {
        // The enabled flag is static, so it is turned off to keep logging out of other tests.
        FileLogger.setEnabled(false);
    }

    @Test
    public void loggingWritesTimestampedLinesAfterTheDeviceInfoAndAFilePastTwoMegabytesStartsAfresh() throws Exception {
        File log = new File(FileLogger.LOG_DIR, "Desktop Input Pro.txt");
        log.getParentFile().mkdirs();
        // Three megabytes, past the two-megabyte limit, so enabling the log must start the file
        // afresh. The short length below checks this.
        Files.write(log.toPath(), new byte[3 * 1024 * 1024]);

        FileLogger.setEnabled(Phone.app(), true);
        FileLogger.log(this, "a line");
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.length() < 10000);
        assertTrue(text.startsWith("\n"));
        assertTrue(text.contains("     Device: \n"));
        assertTrue(text.contains("Version: 1.4 (14)"));
        // The logged line must be the last thing in the file, after the device and version header.
        assertTrue(text.matches("(?s).*\n\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d \\S+     LogFileTest:.*     a line$"));
    }
}
