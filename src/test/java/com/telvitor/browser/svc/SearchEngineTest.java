package com.telvitor.browser.svc;

import static org.junit.Assert.assertEquals;

import com.telvitor.browser.Browse;
import com.telvitor.browser.manager.a_ConfigManager;
import com.telvitor.browser.utils.z_SearchUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The search-engine list is refreshed from the server and stored with its version. */
@RunWith(RobolectricTestRunner.class)
public class SearchEngineTest {

    @Test
    public void engineListRefreshedFromServer() throws Exception {
        Browse.backend();
        a_ConfigManager config = a_ConfigManager.getInstance();
        z_SearchUtils.initSearchEngines(config);
        Browse.await(() -> String.valueOf(config.GET_search_engine_list()).contains("DuckDuckGo"));
        assertEquals("1765584000000", config.GET_search_engine_v());
    }
}
