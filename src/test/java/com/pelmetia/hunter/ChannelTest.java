/*
 * Tests the Java handlers of "MyNativeChannel" by calling them through HunterApp as the Dart side
 * would. Each test then checks the results directly in the Mensaje DAO, the "Hunter" preferences,
 * the mock backend's recorded requests and the messenger's sentToDart. Every test builds a new
 * HunterApp pointed at a fresh MockWebServer. It reaches the DAO and the preferences through the
 * Robolectric application, which must be a DaoMasterOrm.
 */
package com.pelmetia.hunter;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelmetia.hunter.Clases.MensajeDao;
import com.pelmetia.hunter.Clases.Message;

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
public class ChannelTest {

    /**
     * The saveDataUser argument; its fields later appear as preferences (numeroCelular,
     * modeloDispositivo) and as backend form fields (usuario=ana).
     */
    private static final String USER = "{\"usuario\":\"ana\",\"clave\":\"secreta\",\"numeroCelular\":\"0991234567\","
            + "\"idDispositivo\":\"dev-1\",\"mac\":\"02:00:00:00:00:00\",\"imei\":\"3520990\","
            + "\"versionOs\":\"15\",\"modeloDispositivo\":\"Pixel\"}";

    private final MockWebServer backend = new MockWebServer();
    private HunterApp app;
    private MensajeDao dao;
    private SharedPreferences prefs;

    @Before
    public void start() throws Exception {
        // MockWebServer answers in queue order, so this queues one {"Error":false} answer for each
        // backend request a test may make, with room to spare.
        for (int i = 0; i < 4; i++) {
            backend.enqueue(new MockResponse().setBody("{\"Error\":false}"));
        }
        backend.start();
        // HunterApp stores this URL in ApiClient's property, so every backend call in the test
        // reaches this server.
        app = new HunterApp(backend.url("/").toString());
        DaoMasterOrm orm = (DaoMasterOrm) RuntimeEnvironment.getApplication();
        dao = orm.getDaoSession().getMensajeDao();
        prefs = orm.getSharedPreferences("Hunter", Context.MODE_PRIVATE);
    }

    @After
    public void stop() throws Exception {
        backend.shutdown();
    }

    /**
     * Only the id and the clicked flag vary between alerts; every other field is a fixed sample
     * value.
     */
    private static Message message(long id, boolean clicked) {
        return new Message(id, "", false, "Placa ABC-123", "Alerta", "Encendido", "ALERTA", "IGNITIONON",
                "2026-12-14 10:00:00", clicked);
    }

    @Test
    public void alertCommandsListResetAndDeleteTheStoredAlerts() {
        dao.insert(message(1, true));
        dao.insert(message(2, false));

        // getAllAlerts answers a JSON string holding the stored FCM token and every alert, in the
        // order they were inserted, so id 1 comes first.
        JsonObject all = new Gson().fromJson((String) app.call("getAllAlerts", null), JsonObject.class);
        assertEquals(prefs.getString("FCMPushID", null), all.get("fcmToken").getAsString());
        assertEquals(2, all.getAsJsonArray("MessageParse").size());
        assertEquals(1L, all.getAsJsonArray("MessageParse").get(0).getAsJsonObject().get("IdMensaje").getAsLong());

        // updateAllAlerts never calls success, so call returns NO_ANSWER. Its effect shows in the
        // DAO: alert 1 goes from clicked true to false.
        assertEquals(HunterApp.NO_ANSWER, app.call("updateAllAlerts", null));
        assertFalse(dao.load(1L).getClicked());

        app.call("deleteAllData", null);
        assertTrue(dao.loadAll().isEmpty());
    }

    @Test
    public void userDataCommandsStoreReadAndClearThePreferences() {
        app.call("saveDataUser", USER);
        // updateCountryActive stores its "country" argument under the "pais" preference.
        app.call("updateCountryActive", "{\"country\":\"ec\"}");
        assertEquals("0991234567", prefs.getString("numeroCelular", null));
        assertEquals("Pixel", prefs.getString("modeloDispositivo", null));
        assertEquals("ec", prefs.getString("pais", null));

        // getPreferencesJson reports the saved usuario and clave under the keys userHunter and
        // passHunter.
        JsonObject json = new Gson().fromJson((String) app.call("getPreferencesJson", null), JsonObject.class);
        assertEquals("ana", json.get("userHunter").getAsString());
        assertEquals("secreta", json.get("passHunter").getAsString());

        // clearPreferencesOld answers true and empties the whole preference file, not just some of
        // its keys.
        assertEquals(true, app.call("clearPreferencesOld", null));
        assertTrue(prefs.getAll().isEmpty());

        // A method the Java side does not handle answers notImplemented.
        assertEquals(HunterApp.NOT_IMPLEMENTED, app.call("borrarTodo", null));
    }

    @Test
    public void signOutDeletesAlertsTellsTheCountrysBackendAndClearsThePreferences() throws Exception {
        dao.insert(message(3, false));
        app.call("saveDataUser", USER);
        app.call("updateCountryActive", "{\"country\":\"ec\"}");

        // signOut deletes the stored alerts, posts the user with pushID "SignOut" to the backend
        // of the stored country, then clears the preferences except the token.
        app.call("signOut", null);

        assertTrue(dao.loadAll().isEmpty());
        RecordedRequest told = backend.takeRequest(5, SECONDS);
        assertEquals("/ec/actualizarInfoUsuario", told.getPath());
        String form = told.getBody().readUtf8();
        assertTrue(form.contains("pushID=SignOut"));
        assertTrue(form.contains("usuario=ana"));
        // The only preference left is FCMPushID, now set to "SignOut".
        assertEquals(1, prefs.getAll().size());
        assertEquals("SignOut", prefs.getString("FCMPushID", null));
    }

    @Test
    public void newTokenIsSavedSentToTheDartSideAndToTheBackendOnceTheUserIsKnown() throws Exception {
        // The first token arrives before any user is saved: it is stored and passed to Dart as
        // setTokenNative, and the one-second wait below shows no backend call was made.
        HunterApp.newToken("token-1");
        assertEquals("token-1", prefs.getString("FCMPushID", null));
        assertEquals("setTokenNative", app.messenger.sentToDart.get(0).method);
        assertEquals("token-1", app.messenger.sentToDart.get(0).arguments);
        assertNull(backend.takeRequest(1, SECONDS));

        app.call("saveDataUser", USER);
        HunterApp.newToken("token-2");
        RecordedRequest told = backend.takeRequest(5, SECONDS);
        // No "pais" preference was stored in this test, and the request goes to "pe".
        assertEquals("/pe/actualizarInfoUsuario", told.getPath());
        assertTrue(told.getBody().readUtf8().contains("pushID=token-2"));
    }
}
