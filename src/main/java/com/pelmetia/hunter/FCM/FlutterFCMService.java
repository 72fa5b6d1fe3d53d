/*
 * Receives Firebase Cloud Messaging events for the app. A new token is saved to preferences and
 * announced by a local broadcast. Once the phone number, user and password are stored, the token
 * is also sent to the server along with the device details. An incoming data message is parsed
 * into a Message and acknowledged to the server. If its id is not yet in the greenDAO store, it is
 * inserted and then either broadcast to the foreground UI with a sound or shown as a system
 * notification. The preferences, DAO session and launch intent are fields set for each event. The
 * server client is chosen from the stored "pais" value.
 */
package com.pelmetia.hunter.FCM;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.pelmetia.hunter.Clases.DaoSession;
import com.pelmetia.hunter.Clases.ErrorResponse;
import com.pelmetia.hunter.Clases.HunterPreferences;
import com.pelmetia.hunter.Clases.MensajeDao;
import com.pelmetia.hunter.Clases.Message;
import com.pelmetia.hunter.DaoMasterOrm;
import com.pelmetia.hunter.MainActivity;
import com.pelmetia.hunter.api.ApiClient;
import com.pelmetia.hunter.api.ApiService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FlutterFCMService extends FirebaseMessagingService {

    private NotificationHelper notificationHelper;
    private DaoSession daoSession;

    /**
     * Created lazily in onNewToken and replaced on every received message; hasPreference and both
     * server calls need it to be set first.
     */
    private HunterPreferences preferences;
    /**
     * Set in handlePushJson for each message and handed to the notification as its click target.
     */
    Intent launchIntent = null;

    private static final String TAG = FlutterFCMService.class.getSimpleName();

    @Override
    public void onNewToken(String s) {
        Log.d(TAG, "-- Refreshed token: " + s);
        // onNewToken can run before any message arrives, so preferences may still be null here.
        if (preferences == null) {
            preferences = new HunterPreferences(getApplicationContext());
        }
        // Stored under "FCMPushID", which updateUserInfo later reads and sends as pushID.
        preferences.putString("FCMPushID", s);
        broadcastNativeToken(s);
    }

    private void broadcastNativeToken(String s) {
        // The broadcast carries only the literal string "null" as messageJson, so receivers learn
        // that the token changed but not what it is.
        Intent pushNotification = new Intent("hunter.NATIVETOKEN");
        pushNotification.putExtra("messageJson", "null");
        LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

        // The server update needs the stored phone number, user and password; if any of the three
        // is missing, the token is only kept locally.
        if ((hasPreference("numeroCelular")) &&
                (hasPreference("userHunter")) &&
                (hasPreference("passHunter"))) {
            updateUserInfo(getApplicationContext());
        }
    }

    /**
     * Returns true only for a non-empty stored value; because getString defaults to "", an absent
     * key counts as missing.
     */
    public boolean hasPreference(String nombrePreferencia) {
        if ((preferences.getString(nombrePreferencia) == null) ||
                (preferences.getString(nombrePreferencia).equals(""))) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A fresh wrapper is made for each message, so the methods below never see a null
        // preferences field.
        preferences = new HunterPreferences(getApplicationContext());
        // The cast requires the Application to be DaoMasterOrm, which supplies the shared DAO
        // session.
        daoSession = ((DaoMasterOrm) getApplication()).getDaoSession();

        Log.e(TAG, "From: " + remoteMessage.getFrom());
        // Messages with an empty data map are only logged and go no further.
        if (remoteMessage.getData().size() > 0) {
            Log.e(TAG, "Data Payload: " + remoteMessage.getData().toString());

            try {
                // Parses the map's string form; handlePushJson then expects a "data" key holding
                // an object, and any failure here is only logged.
                JSONObject json = new JSONObject(remoteMessage.getData().toString());

                handlePushJson(json);

            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }
    }

    private void handlePushJson(JSONObject json) {

        Log.d(TAG, "push json: " + json.toString());

        // Rebuilt for each message, so extras from an earlier notification do not carry over.
        launchIntent = new Intent(getApplicationContext(), MainActivity.class);

        try {
            MensajeDao mensajeDao = daoSession.getMensajeDao();

            // Every field below is required: a missing key or a non-numeric id throws, and the
            // message is dropped without being stored.
            JSONObject data = json.getJSONObject("data");

            // The id arrives as a string and is parsed to a Long, so "42" becomes 42; the
            // remaining values map in order onto the Message constructor.
            Message nMensaje = new Message(new Long(data.getString("id")),
                    data.getString("image"),
                    data.getBoolean("is_background"),
                    data.getString("subtitle"),
                    data.getString("title"),
                    data.getString("message"),
                    data.getString("type"),
                    data.getString("subtype"),
                    data.getString("timestamp"),
                    false);

            // The server is told of receipt before the duplicate check, so a repeated delivery is
            // acknowledged again but is never stored or shown twice.
            updateAlertState(nMensaje.getIdMensaje().toString());

            // Deduplicates by message id: a push already in the local store is neither inserted
            // nor shown.
            if (!isMessageStored(nMensaje.getIdMensaje(), mensajeDao)) {

                mensajeDao.insert(nMensaje);

                // In the foreground, the UI gets the message as JSON through a local broadcast,
                // together with the alert tone; in the background, a system notification is posted
                // instead.
                if (!NotificationHelper.isAppInBackground(getApplicationContext())) {
                    Gson g = new Gson();
                    String MessageParse = g.toJson(nMensaje);
                    Intent pushNotification = new Intent("pushNotification");
                    pushNotification.putExtra("messageJson", MessageParse);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
                    NotificationHelper notificationUtils = new NotificationHelper(getApplicationContext());
                    notificationUtils.playSound();
                } else {
                    showNotification(nMensaje);
                }
            }

        } catch (JSONException e) {
            Log.e(TAG, "Json Exception: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }

    private void showNotification(Message message) {
        // Relies on launchIntent having already been set by handlePushJson for this message.
        showClickNotification(getApplicationContext(), message, launchIntent);
    }

    private void showClickNotification(Context context, Message message, Intent intent) {
        notificationHelper = new NotificationHelper(context);

        Gson g = new Gson();
        String MessageParse = g.toJson(message);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The launched activity receives the message as Gson JSON under "clickNotification".
        intent.putExtra("clickNotification", MessageParse);

        notificationHelper.showNotification(intent, message);
    }

    /**
     * Queries by IdMensaje and returns true when at least one row matches; a null or empty result
     * counts as not stored.
     */
    public Boolean isMessageStored(Long idMensaje, MensajeDao mensajeDao) {

        QueryBuilder<Message> cargaBuilder = mensajeDao.queryBuilder();
        cargaBuilder.where(MensajeDao.Properties.IdMensaje.eq(idMensaje));
        List<Message> cargaDao = cargaBuilder.list();

        if ((cargaDao != null) && (cargaDao.size() > 0)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sends the stored user, device and token details to the server asynchronously; the result is
     * only logged.
     */
    private void updateUserInfo(Context context) {

        ApiService apiService = null;

        // The stored country code selects which API client is used.
        if (preferences.getString("pais").equals("ec")) {
            apiService = ApiClient.getClient("ec").create(ApiService.class);
        } else {
            apiService = ApiClient.getClient("pe").create(ApiService.class);
        }

        Map<String, String> parametros = new HashMap<>();
        String tokenPush = preferences.getString("FCMPushID");
        parametros.put("usuario", preferences.getString("userHunter"));
        parametros.put("clave", preferences.getString("passHunter"));
        parametros.put("app", "3");
        parametros.put("idDispositivo", preferences.getString("idDispositivo"));
        parametros.put("version", "0.1.1.6");
        parametros.put("plataforma", "ANDROID");
        // The "" prefix turns the token into a String even if it were null.
        parametros.put("pushID", "" + tokenPush);
        parametros.put("versionOs", preferences.getString("versionOs"));
        parametros.put("modeloDispositivo", preferences.getString("modeloDispositivo"));
        parametros.put("numeroCelular", preferences.getString("numeroCelular"));
        parametros.put("mac", preferences.getString("mac"));
        parametros.put("imei", preferences.getString("imei"));

        // enqueue returns at once and the callback runs later; nothing in the service waits for
        // it.
        Call<ErrorResponse> call = apiService.actualizarInfoUsuario(parametros);
        call.enqueue(new Callback<ErrorResponse>() {
            @Override
            public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
                // A body without an Error value is ignored; false is logged as success and true as
                // a server-side failure.
                if (response.body() == null) return;
                if (response.body().getError() == null) return;
                if (!response.body().getError()) {
                    Log.i(TAG, "Se actualizó info de usuario");
                } else {
                    Log.i(TAG, "No se ha podido actualizar la info de usuario");
                }

            }

            @Override
            public void onFailure(Call<ErrorResponse> call, Throwable t) {
                Log.e(TAG, "ERROR actualizarInfoUsuario:" + t.toString());
            }
        });
    }

    /**
     * As in updateUserInfo: only "ec" selects the ec client; any other value, including empty,
     * falls back to "pe".
     */
    private void updateAlertState(final String idAlerta) {

        ApiService apiService = null;
        if (preferences.getString("pais").equals("ec")) {
            apiService = ApiClient.getClient("ec").create(ApiService.class);
        } else {
            apiService = ApiClient.getClient("pe").create(ApiService.class);
        }

        Map<String, String> parametros = new HashMap<>();

        // idAlert is the message id string from handlePushJson, and min carries the stored phone
        // number.
        parametros.put("idAlert", idAlerta);
        parametros.put("min", preferences.getString("numeroCelular"));
        parametros.put("app", "3");
        parametros.put("usuario", preferences.getString("userHunter"));
        parametros.put("idDispositivo", preferences.getString("idDispositivo"));
        parametros.put("mac", preferences.getString("mac"));
        parametros.put("imei", preferences.getString("imei"));

        // The outcome of this call does not affect whether the message is stored or shown.
        Call<ErrorResponse> call = apiService.receivedAlertFCM(parametros);
        call.enqueue(new Callback<ErrorResponse>() {
            @Override
            public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
                if (response.body() == null) return;
                if (response.body().getError() == null) return;
                if (!response.body().getError()) {
                    Log.i(TAG, "Se actualizó el estado de la alerta con id:" + idAlerta);
                } else {
                    Log.i(TAG, "No se ha podido actualizar el estado de la alerta");
                }

            }

            @Override
            public void onFailure(Call<ErrorResponse> call, Throwable t) {
                Log.e(TAG, "ERROR requestUpdateStateAlert:" + t.toString());
            }
        });
    }

}
