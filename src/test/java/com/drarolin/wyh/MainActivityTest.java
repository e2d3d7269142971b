package com.drarolin.wyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drarolin.wyh.activity.MainActivity;
import com.drarolin.wyh.fragment.HomeFragment;
import com.drarolin.wyh.globle.MyApplication;
import com.drarolin.wyh.utils.SPUtils;

import org.junit.Test;

/**
 * J1: the start. Launching MainActivity shows the home tab and gets the device's token.
 */
public class MainActivityTest extends AppTestCase {

    @Test
    public void firstStartShowsHomeAndStoresToken() {
        MainActivity main = startApp();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("HomeFragment") instanceof HomeFragment);
        assertEquals("1001", SPUtils.get(MyApplication.context, "appid", ""));
    }
}
