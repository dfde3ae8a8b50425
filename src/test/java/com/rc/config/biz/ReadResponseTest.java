/*
 * Feeds answer strings to readResponse of both biz classes. Only status "200" together with a
 * result yields a value: ConfigHttpBiz returns the result object as compact JSON text, and
 * InfosHttpBiz returns its rcid field. A bad status, a missing result or rcid, malformed or empty
 * text, or null all give null.
 */
package com.rc.config.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.rc.info.biz.InfosHttpBiz;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What ConfigHttpBiz and InfosHttpBiz take from the server's answers. */
@RunWith(RobolectricTestRunner.class)
public class ReadResponseTest {
    @Test
    public void onlyAGoodAnswerGivesItsResult() {
        // A null context is enough here, as only the string is parsed.
        ConfigHttpBiz config = new ConfigHttpBiz(null);
        assertEquals("{\"attack\":{}}", config.readResponse("{\"status\":\"200\",\"result\":{\"attack\":{}}}"));
        assertNull(config.readResponse("{\"status\":\"500\",\"result\":\"x\"}"));
        assertNull(config.readResponse("{\"status\":\"200\""));
        assertNull(config.readResponse("{\"status\":\"200\"}"));
        assertNull(config.readResponse(null));

        InfosHttpBiz infos = new InfosHttpBiz(null);
        assertEquals("r1", infos.readResponse("{\"status\":\"200\",\"result\":{\"rcid\":\"r1\"}}"));
        assertNull(infos.readResponse("{\"status\":\"400\",\"result\":{\"rcid\":\"r1\"}}"));
        assertNull(infos.readResponse("not json"));
        assertNull(infos.readResponse("{\"status\":\"200\"}"));
        assertNull(infos.readResponse("{\"status\":\"200\",\"result\":{}}"));
        assertNull(infos.readResponse(""));
    }
}
