/*
 * Runs a whole ModuleManager under Robolectric against a local RiskServer on RiskServer.PORT and
 * checks what the server kept for each kind of request. Before every test a fresh server starts
 * and the THREAT package is installed, and after the test the server is stopped. The run helper
 * starts a manager, polls isDone, then drains the handler of its BaseBean. Work posted there has
 * therefore finished before the assertions read the manager's data or server.kept.
 */
package com.rc.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.rc.Await;
import com.rc.auth.Auther;
import com.rc.base.dataprocess.IDataProcess;
import com.rc.bugprover.dao.BugCachedDao;
import com.rc.info.biz.InfosHttpBiz;
import com.rc.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import riskserver.RiskServer;

/** The SDK as its caller runs it, against the stand-in risk server. */
@RunWith(RobolectricTestRunner.class)
public class ModuleManagerTest {
    /** Listed by the stand-in server's configuration. */
    private static final String THREAT = "com.saurik.substrate";

    private final Application app = RuntimeEnvironment.getApplication();
    private RiskServer server;

    @Before
    public void startServer() throws Exception {
        // A new server per test means the kept lists start empty, so counts such as exactly one
        // detection hold per test.
        server = RiskServer.start(RiskServer.PORT);
        PackageInfo info = new PackageInfo();
        info.packageName = THREAT;
        // Installing THREAT on the package manager lets every run find one configured threat.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private ModuleManager created() {
        return new ModuleManager(app, new DataBean(), new Auther());
    }

    /**
     * isDone alone is not enough, because sends are posted to the handler. Draining waits for them
     * and for anything they post in turn.
     */
    private static ModuleManager run(ModuleManager mm) throws InterruptedException {
        mm.start();
        Await.until(mm::isDone);
        Await.drained(mm.getBaseBean().getHandler());
        return mm;
    }

    private DataBean data(ModuleManager mm) {
        return mm.getBaseBean().getDataBean();
    }

    @Test
    public void runSendsAConfiguredThreatOnce() throws Exception {
        ModuleManager mm = run(created());
        // The detection data names THREAT but not pc0123, whose package is not installed in this
        // test. No data exists for 'X'.
        assertTrue(mm.getData('D').contains(THREAT));
        assertFalse(mm.getData('D').contains("pc0123"));
        assertNull(mm.getData('X'));
        assertEquals(1, server.kept("detection").size());
        // In the default SDK mode no warning is posted; mode 2 is covered below.
        assertTrue(server.kept("warning").isEmpty());

        // A scheduled second round finds the same threat again, so the detection count stays at
        // one. The two drains let that round and the posts it makes run before the count is read.
        assertTrue(mm.addSchedule());
        Await.drained(mm.getBaseBean().getHandler());
        Await.drained(mm.getBaseBean().getHandler());
        assertEquals(1, server.kept("detection").size());
    }

    @Test
    public void otherSdkModeAlsoPostsTheWarning() throws Exception {
        ModuleManager mm = created();
        // SDK mode 2 makes the same run post a warning besides the detection.
        data(mm).setSdkMode(2);
        run(mm);
        assertEquals(1, server.kept("detection").size());
        assertEquals(1, server.kept("warning").size());
    }

    @Test
    public void closedDataProcessOnlyCaches() throws Exception {
        ModuleManager mm = created();
        // With data processing set to "0" the detection is still kept in the manager's data, but
        // nothing reaches the server.
        data(mm).setOpenDataProcess("0");
        run(mm);
        assertTrue(mm.getData('D').contains(THREAT));
        assertTrue(server.kept("detection").isEmpty());
    }

    @Test
    public void callersOwnProcessReplacesTheDefault() throws Exception {
        List<String> detections = new ArrayList<>();
        ModuleManager mm = created();
        // A caller's IDataProcess receives the one detection instead of the default sender, so the
        // server keeps none.
        data(mm).setProcess(new IDataProcess() {
            public String data_info(String data) { return null; }
            public void data_detection(String data) { detections.add(data); }
            public void data_behavior(String data) { }
            public boolean data_bug(String data) { return false; }
        });
        run(mm);
        assertEquals(1, detections.size());
        assertTrue(server.kept("detection").isEmpty());
    }

    @Test
    public void startupInfosGiveTheServersRcid() throws Exception {
        ModuleManager mm = run(created());
        // Startup infos are sent through the handler, and after draining, the device id holds the
        // rcid the server answered. Posting the same 'I' data to the info URL again must read back
        // the same non-empty rcid.
        new InfosHttpBiz(app).sendStartupInfos(mm.getBaseBean().getInfosBean());
        Await.drained(mm.getBaseBean().getHandler());
        String rcid = mm.getBaseBean().getInfosBean().getDeviceHardWareBean().getDeviceId();
        String again = HttpUtils.httpPost(mm.getBaseBean().getConfigeration().getInfoUrl(), mm.getData('I'));
        assertEquals(new InfosHttpBiz(app).readResponse(again), rcid);
        assertFalse(rcid.isEmpty());
    }

    @Test
    public void noRcidClearsTheIdOrStops() throws Exception {
        // Both managers run while the server is up, then send startup infos with it stopped, so no
        // rcid comes back. With control unique id "0" the device id is cleared to "" and
        // processing goes on. With the default setting it stays null and the manager stops after
        // processing.
        ModuleManager cleared = created();
        data(cleared).setControlUniqueId("0");
        ModuleManager stopped = created();
        run(cleared);
        run(stopped);
        server.stop();
        for (ModuleManager mm : new ModuleManager[] {cleared, stopped}) {
            new InfosHttpBiz(app).sendStartupInfos(mm.getBaseBean().getInfosBean());
            Await.drained(mm.getBaseBean().getHandler());
        }
        assertEquals("", cleared.getBaseBean().getInfosBean().getDeviceHardWareBean().getDeviceId());
        assertFalse(cleared.getBaseBean().isStopAtferProcess());
        assertNull(stopped.getBaseBean().getInfosBean().getDeviceHardWareBean().getDeviceId());
        assertTrue(stopped.getBaseBean().isStopAtferProcess());

        // With the server back, a detection message posted to the stopped manager's handler is
        // dropped, so no detection is kept.
        server = RiskServer.start(RiskServer.PORT);
        stopped.getBaseBean().getHandler().obtainMessage(ModuleDataManager.DataType.DATA_DETECTION,
                cleared.getData('D')).sendToTarget();
        Await.drained(stopped.getBaseBean().getHandler());
        assertTrue(server.kept("detection").isEmpty());
    }

    @Test
    public void cachedLogIsSentAndMarked() throws Exception {
        BugCachedDao dao = BugCachedDao.getInstance(app);
        // A log cached in STATE_INIT before the run must be sent to the bug endpoint and re-marked
        // STATE_SENDED. The state is polled because it changes on another thread after the run.
        dao.insert("sdk-log", BugCachedDao.STATE_INIT, 1L, "NullPointerException");
        ModuleManager mm = run(created());
        Await.until(() -> dao.findByColCond("_name=? AND _state=?",
                new String[] {"sdk-log", String.valueOf(BugCachedDao.STATE_SENDED)}).size() == 1);
        assertTrue(mm.getData('B').contains("NullPointerException"));
        assertTrue(server.kept("bug").get(0).toString().contains("NullPointerException"));
    }

    @Test
    public void toastMessageShowsAToast() throws Exception {
        ModuleManager mm = run(created());
        // The text object of a DATA_TOAST message is shown as the toast text.
        mm.getBaseBean().getHandler().obtainMessage(ModuleDataManager.DataType.DATA_TOAST, "risk found").sendToTarget();
        Await.drained(mm.getBaseBean().getHandler());
        assertEquals("risk found", ShadowToast.getTextOfLatestToast());
    }
}
