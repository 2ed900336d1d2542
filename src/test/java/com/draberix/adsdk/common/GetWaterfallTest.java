/*
 * Checks how GetWaterfall finds a placement in the groupList JSON stored in SPUtil and returns its
 * waterfallList, its optional waterfallInfo and its groupConfig. setUp stores two placements
 * before each test. The tests cover a missing placement, a cleared store, and a list replaced
 * after earlier lookups.
 */
package com.draberix.adsdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.draberix.adsdk.util.SPUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GetWaterfallTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // gw_plain has two waterfall entries and no waterfallInfo, so waterfallInfo returns null
        // for it. gw_advanced has one entry, a waterfallInfo with parallelRequestType 1, and
        // groupId g2.
        store("[{\"placementId\":\"gw_plain\",\"groupConfig\":{\"waterfallList\":[{\"id\":1},{\"id\":2}]}},"
                + "{\"placementId\":\"gw_advanced\",\"groupConfig\":{\"groupId\":\"g2\",\"waterfallInfo\":{\"parallelRequestType\":1},\"waterfallList\":[{\"id\":3}]}}]");
    }

    private void store(String groupList) {
        SPUtil.getInstance(context).put("groupList", groupList);
    }

    @Test
    public void findsAPlacementsListInfoAndConfig() throws Exception {
        assertEquals(2, GetWaterfall.waterfall(context, "gw_plain").length());
        assertNull(GetWaterfall.waterfallInfo(context, "gw_plain"));
        assertEquals(1, GetWaterfall.waterfallInfo(context, "gw_advanced").getInt("parallelRequestType"));
        assertEquals("g2", GetWaterfall.groupConfig(context, "gw_advanced").getString("groupId"));
    }

    @Test
    public void anUnknownPlacementOrNoStoredListGivesEmptyResults() {
        GetWaterfall.waterfall(context, "gw_plain"); // a placement found before does not answer for an unknown one
        // A missing placement gives an empty array and an empty object, not null.
        assertEquals(0, GetWaterfall.waterfall(context, "gw_missing").length());
        assertEquals(0, GetWaterfall.groupConfig(context, "gw_missing").length());
        // After the store is cleared, lookups return an empty list and a null waterfallInfo
        // instead of throwing.
        SPUtil.getInstance(context).clear();
        assertEquals(0, GetWaterfall.waterfall(context, "gw_none_stored").length());
        assertNull(GetWaterfall.waterfallInfo(context, "gw_none_stored"));
    }

    @Test
    public void aNewlyStoredListIsReadForTheCachedPlacementToo() throws Exception {
        assertEquals(1, GetWaterfall.waterfallInfo(context, "gw_advanced").getInt("parallelRequestType"));
        // Replaces the list after gw_advanced was read: the two placements swap order and
        // gw_advanced loses its waterfallInfo. The reads below must reflect the new string.
        store("[{\"placementId\":\"gw_advanced\",\"groupConfig\":{\"waterfallList\":[]}},"
                + "{\"placementId\":\"gw_plain\",\"groupConfig\":{\"waterfallList\":[{\"id\":9}]}}]");
        assertNull(GetWaterfall.waterfallInfo(context, "gw_advanced"));
        assertEquals(0, GetWaterfall.waterfall(context, "gw_advanced").length());
        JSONObject other = GetWaterfall.waterfall(context, "gw_plain").getJSONObject(0);
        assertEquals(9, other.getInt("id"));
    }
}
