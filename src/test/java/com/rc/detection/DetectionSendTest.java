/*
 * Checks DetectionSend.isSend, which compares a new DetectionBean with the accumulated sent one
 * and merges what is new into it. The shared dataBean carries the send settings, and each new bean
 * sees it through its BaseBean. JUnit creates a new instance per test, so sent starts empty each
 * time and builds up across calls within a test.
 */
package com.rc.detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rc.base.BaseBean;
import com.rc.base.DataBean;
import com.rc.base.DetectionBean;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetectionSendTest {
    private final DataBean dataBean = new DataBean();
    private final DetectionBean sent = new DetectionBean();
    private final DetectionSend send = new DetectionSend();

    private DetectionBean now() {
        BaseBean baseBean = new BaseBean();
        baseBean.setDataBean(dataBean);
        return new DetectionBean(baseBean);
    }

    private DetectionBean threats(String... codes) {
        DetectionBean now = now();
        Map<String, String> map = new HashMap<>();
        for (String code : codes) {
            map.put(code, "pkg." + code);
        }
        now.setThreatsMap(map);
        return now;
    }

    private DetectionBean at(double lat, double lon) {
        DetectionBean now = now();
        Map<String, Object> gps = new HashMap<>();
        gps.put("lat", lat);
        gps.put("lon", lon);
        now.setGps(gps);
        return now;
    }

    @Test
    public void checkZeroSendsWithoutMerging() throws Exception {
        // With the send check "0" every bean is sent and nothing is merged, so sent keeps a null
        // threat map.
        dataBean.setDtSendCheck("0");
        assertTrue(send.isSend(sent, now()));
        assertTrue(send.isSend(sent, threats("a")));
        assertNull(sent.getThreatsMap());
    }

    @Test
    public void filteredFlagSendsWheneverTrue() throws Exception {
        // A flag named in the send filter is sent every time it is true, so root goes out twice.
        // Emulator is not filtered, so it goes out once and is then suppressed as already known.
        dataBean.setDtSendFilter(new String[] {"root"});
        DetectionBean rooted = now();
        rooted.setRoot(true);
        assertTrue(send.isSend(sent, rooted));
        assertTrue(send.isSend(sent, rooted));
        DetectionBean emulator = now();
        emulator.setEmulator(true);
        assertTrue(send.isSend(sent, emulator));
        assertFalse(send.isSend(sent, emulator));
    }

    @Test
    public void flagsOnlyTurnOn() throws Exception {
        // A false flag never clears a true one already sent. The plain bean therefore sends
        // nothing, and sent still has root set.
        DetectionBean rooted = now();
        rooted.setRoot(true);
        assertTrue(send.isSend(sent, rooted));
        assertFalse(send.isSend(sent, now()));
        assertTrue(sent.isRoot());
    }

    @Test
    public void newKeysAndEntriesSendKnownOnesDont() throws Exception {
        // A threat code already sent is suppressed, while an added code triggers a send and is
        // merged, giving two entries. Domain lists behave the same way, and an empty list adds
        // nothing.
        assertTrue(send.isSend(sent, threats("a")));
        assertFalse(send.isSend(sent, threats("a")));
        assertTrue(send.isSend(sent, threats("a", "b")));
        assertEquals(2, sent.getThreatsMap().size());

        DetectionBean domains = now();
        domains.setDomainLst(Arrays.asList("x.com"));
        assertTrue(send.isSend(sent, domains));
        assertFalse(send.isSend(sent, domains));
        domains.setDomainLst(Arrays.asList("x.com", "y.com"));
        assertTrue(send.isSend(sent, domains));
        domains.setDomainLst(Collections.emptyList());
        assertFalse(send.isSend(sent, domains));
    }

    @Test
    public void moveOverAKilometreSends() throws Exception {
        // Worked numbers: 0.0038 degree of latitude is about 420 m, under a kilometre, so nothing
        // is sent. The third point is about 1.3 km from the second and 1.8 km from the first, so
        // it sends.
        assertTrue(send.isSend(sent, at(39.9042, 116.4074)));
        assertFalse(send.isSend(sent, at(39.9080, 116.4074)));
        assertTrue(send.isSend(sent, at(39.9200, 116.4074)));
    }
}
