package com.obvivik.deskdock.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvivik.deskdock.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The licence check stays in force: its answer is a final refusal, which ends the app. */
@RunWith(RobolectricTestRunner.class)
public class LicenceCheckTest {

    @Test
    public void theCheckIsRefusedForGoodAndTheTaskReportsTheRefusal() {
        LicenseChecker.setPublicKey(null);
        LicenseChecker.setSalt(null);
        // The library's checker answers within this call, so the state below is final on return.
        LicenseChecker.startLicenseCheck(Phone.app());
        assertTrue(LicenseChecker.isStarted());
        assertTrue(LicenseChecker.hasResponded());
        assertFalse(LicenseChecker.isAllowed());
        assertEquals(2, (int) new LicenseCheckTask(Phone.app()).checkLicense());
    }
}
