/*
 * Runs ProcessingWorker's doWork directly with TestListenableWorkerBuilder against a mock backend,
 * with no activity started. When a phone number is stored, the worker posts the user info to that
 * country's backend. With or without the number, it leaves exactly one "WorkManagerMain" unique
 * work ENQUEUED with a 20-minute initial delay.
 */
package com.pelmetia.hunter;

import static java.util.concurrent.TimeUnit.MINUTES;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.TestListenableWorkerBuilder;

import com.pelmetia.hunter.Clases.HunterPreferences;
import com.pelmetia.hunter.Clases.ProcessingWorker;
import com.pelmetia.hunter.api.ApiClient;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProcessingWorkerTest {

    private final MockWebServer backend = new MockWebServer();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        // Only the test with a phone number makes a request, so one queued answer is enough.
        backend.enqueue(new MockResponse().setBody("{\"Error\":false}"));
        backend.start();
        // No HunterApp is built here, so the test sets the base-URL property itself.
        System.setProperty(ApiClient.BASE_URL_SETTING, backend.url("/").toString());
        // This makes WorkManager.getInstance work in this sandbox, and work left by earlier tests
        // does not count toward the single entry checked below.
        HunterApp.startWorkManager();
    }

    @After
    public void stop() throws Exception {
        backend.shutdown();
    }

    private void runTheWorker() {
        // doWork runs synchronously on the test thread and must report success whether or not
        // anything was sent.
        assertEquals(ListenableWorker.Result.success(),
                TestListenableWorkerBuilder.from(context, ProcessingWorker.class).build().doWork());
    }

    private void assertEnqueuedAgain() throws Exception {
        // The blocking get() and takeRequest waits are why each test has a one-minute timeout.
        List<WorkInfo> work = WorkManager.getInstance(context).getWorkInfosForUniqueWork("WorkManagerMain").get();
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
        assertEquals(MINUTES.toMillis(20), work.get(0).getInitialDelayMillis());
    }

    @Test(timeout = 60_000)
    public void withAPhoneNumberTheUserInfoIsSentAndTheWorkEnqueuedAgain() throws Exception {
        HunterPreferences prefs = new HunterPreferences(context);
        prefs.putString("numeroCelular", "0991234567");
        // "pais" picks the URL prefix: "ec" gives "/ec/actualizarInfoUsuario".
        prefs.putString("pais", "ec");

        runTheWorker();

        RecordedRequest told = backend.takeRequest(5, SECONDS);
        assertEquals("/ec/actualizarInfoUsuario", told.getPath());
        assertTrue(told.getBody().readUtf8().contains("numeroCelular=0991234567"));
        assertEnqueuedAgain();
    }

    @Test(timeout = 60_000)
    public void withoutAPhoneNumberNothingIsSentButTheWorkIsEnqueuedAgain() throws Exception {
        runTheWorker();

        // With no numeroCelular stored, nothing reaches the server within the one-second wait.
        assertNull(backend.takeRequest(1, SECONDS));
        assertEnqueuedAgain();
    }
}
