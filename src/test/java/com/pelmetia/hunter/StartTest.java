/*
 * Builds the app once against a backend that is never contacted and checks what start-up alone
 * leaves behind. It expects a Mensaje table in the database, an FCM token in the "Hunter"
 * preferences, and an answer to getAllAlerts with that token and no alerts. It also expects one
 * "WorkManagerMain" unique work ENQUEUED with a 20-minute initial delay.
 */
package com.pelmetia.hunter;

import static java.util.concurrent.TimeUnit.MINUTES;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startOpensTheDatabaseFetchesTheTokenAnswersTheChannelAndEnqueuesTheWorker() throws Exception {
        HunterApp app = new HunterApp("http://127.0.0.1:9/");
        DaoMasterOrm orm = (DaoMasterOrm) RuntimeEnvironment.getApplication();

        // sqlite_master lists the database's tables, so a row here means Mensaje exists.
        try (Cursor c = orm.getDaoSession().getDatabase().rawQuery(
                "SELECT name FROM sqlite_master WHERE type='table' AND name='Mensaje'", null)) {
            assertTrue(c.moveToFirst());
        }
        String token = orm.getSharedPreferences("Hunter", Context.MODE_PRIVATE).getString("FCMPushID", "");
        // The token comes from the FirebaseMessaging stub, which makes a random one on the first
        // getToken.
        assertFalse(token.isEmpty());
        // Compared as an exact string, so the JSON's key order (fcmToken, then MessageParse) and
        // its spacing matter.
        assertEquals("{\"fcmToken\":\"" + token + "\",\"MessageParse\":[]}", app.call("getAllAlerts", null));

        List<WorkInfo> work = WorkManager.getInstance(orm).getWorkInfosForUniqueWork("WorkManagerMain").get();
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
        assertEquals(MINUTES.toMillis(20), work.get(0).getInitialDelayMillis());
    }
}
