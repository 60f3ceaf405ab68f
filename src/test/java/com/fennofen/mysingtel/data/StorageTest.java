package com.fennofen.mysingtel.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.fennofen.mysingtel.service.DataService;
import com.fennofen.mysingtel.util.GlobalVariables;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @Before
    public void setUp() {
        GlobalVariables.context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void preferencesAreKeptUnderTheirOnDiskKeys() {
        Storage storage = DataService.getStorage();
        storage.setHideRateApp(true);
        storage.hideRoamingToolTip(true);
        storage.setChatTitle("Live Chat");

        assertTrue(storage.isHideRateApp());
        assertEquals("Live Chat", storage.getChatTitle());
        // the one Storage of the process was opened at the program's start (ApplicationLoader)
        assertTrue(storage.isContains("show_rate_app"));
        assertTrue(storage.isContains("hide_romaing_tooltip"));
        assertFalse(storage.isHideUsageToolTip());
    }

    @Test
    public void theDeviceIdIsMadeOnceAndKept() {
        DataService.getStorage().setUdid(null);
        String udid = GlobalVariables.getUdid();

        assertFalse(udid.isEmpty());
        assertEquals(udid, GlobalVariables.getUdid());
        assertEquals(udid, DataService.getStorage().getUdid());
    }
}
