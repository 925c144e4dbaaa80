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

    private static String list(String... engines) {
        StringBuilder b = new StringBuilder("{\"dataList\":[");
        for (int i = 0; i < engines.length; i += 2) {
            b.append(i == 0 ? "" : ",").append("{\"engineKeyWord\":\"q\",\"engineName\":\"").append(engines[i])
                    .append("\",\"isDefault\":\"").append(engines[i + 1]).append("\",\"url\":\"https://")
                    .append(engines[i].toLowerCase()).append(".example/s?\"}");
        }
        return b.append("],\"version\":\"1\"}").toString();
    }

    @Test
    public void chosenEngineKeepsItsPlaceInANewList() throws Exception {
        Browse.backend();
        a_ConfigManager config = a_ConfigManager.getInstance();
        Browse.await(() -> !config.GET_search_engine_last_list().isEmpty()
                && String.valueOf(config.GET_search_engine_list()).contains("DuckDuckGo"));
        // The user chose Bing, second in the list in use; the new list puts it first, already marked default.
        config.SET_search_engine_last_list(list("Yahoo", "0", "Bing", "0"));
        config.Set_Search_Engine(1, false);
        config.SET_search_engine_modified();
        String next = list("Bing", "1", "Yahoo", "0");
        config.SET_search_engine_list(next);
        z_SearchUtils.initSearchEngines(config);
        Browse.await(() -> next.equals(config.GET_search_engine_last_list()));
        assertEquals("Bing", z_SearchUtils.getCurrentEngineName());
    }
}
