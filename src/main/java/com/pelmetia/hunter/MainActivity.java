/*
 * Native side of the Flutter app. Over the "MyNativeChannel" method channel it serves stored
 * alerts, preferences and sign-out to Dart, and it pushes new alerts and the push token back the
 * same way. configureFlutterEngine wires everything in order, and the receiver and channel depend
 * on the flutterEngine and prefs set there. A tapped notification arrives as a "clickNotification"
 * JSON extra; it marks the stored message clicked and is forwarded as "NewAlert". Local broadcasts
 * carry new messages and token updates.
 */
package com.pelmetia.hunter;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.pelmetia.hunter.Clases.DaoSession;
import com.pelmetia.hunter.Clases.ErrorResponse;
import com.pelmetia.hunter.Clases.FcmTokenLogger;
import com.pelmetia.hunter.Clases.HunterPreferences;
import com.pelmetia.hunter.Clases.MensajeDao;
import com.pelmetia.hunter.Clases.Message;
import com.pelmetia.hunter.Clases.ProcessingWorker;
import com.pelmetia.hunter.api.ApiClient;
import com.pelmetia.hunter.api.ApiService;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.QueryBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends FlutterActivity {

    /**
     * Set only by getPreferencesJson; clearSharedPreferences returns false while it is still null.
     */
    private SharedPreferences sharedPreferences;
    private MensajeDao mensajeDao;
    private Gson gson;
    private HunterPreferences prefs;
    /**
     * Holds the last value fetchFcmToken returned. It may be empty or "SignOut" until an
     * asynchronous token fetch completes.
     */
    private String fcmToken = "";

    private BroadcastReceiver pushReceiver;
    private IntentFilter intentFilter;
    private FlutterEngine flutterEngine;

    /**
     * True from a successful deleteToken in signOut until the next successful token fetch; while
     * "SignOut" is stored, it makes fetchFcmToken ask for a token again.
     */
    private Boolean tokenPending = false;
    private DaoSession daoSession;

    /**
     * Order matters: prefs must exist before fetchFcmToken and the receiver, and flutterEngine
     * must be set before anything forwards to Flutter. getPreferencesJson is called here for its
     * side effect of setting sharedPreferences.
     */
    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine);
        this.flutterEngine = flutterEngine;

        daoSession = ((DaoMasterOrm) getApplication()).getDaoSession();
        gson = new Gson();
        mensajeDao = daoSession.getMensajeDao();
        prefs=new HunterPreferences(this.getApplicationContext());

        //Inicia Firebase
        FirebaseApp.initializeApp(this);

        // Gets the value stored right now; a fetch started inside puts its token into preferences
        // later, not into this field.
        fcmToken = fetchFcmToken();
        registerReceiver();

        //Comandos invocados desde la app de Flutter
        setupChannel(flutterEngine);

        getPreferencesJson();

        // KEEP leaves an already queued run untouched, so reopening the activity does not push the
        // next run back by 20 minutes.
        scheduleWorker();
    }

    /**
     * Starts an asynchronous token request in two cases: nothing is stored yet, or "SignOut" is
     * stored while tokenPending is still true, meaning signOut's fetch has failed or not finished.
     * In every case it returns what is stored at the moment of return.
     */
    public String fetchFcmToken() {
        //Verifica si se necesita consultar al FCM el token
        if (prefs.getString("FCMPushID").equals("")) {

            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    if (!task.isSuccessful()) {
                        Log.w("MainActivityAndroid", "Fetching FCM registration token failed", task.getException());
                        return;
                    }
                    //Se consulta al FCM el token
                    String token = task.getResult();
                    //Guardo el token en preferences
                    prefs.putString("FCMPushID", token);
                }    });

        } else if (prefs.getString("FCMPushID").equals("SignOut") && tokenPending) {

            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    if (!task.isSuccessful()) {
                        Log.w("MainActivityAndroid", "Fetching FCM registration token failed", task.getException());
                        return;
                    }
                    // tokenPending is cleared only on success, so a failed fetch is tried again on
                    // the next call.
                    tokenPending = false;
                    //Se consulta al FCM el token
                    String token = task.getResult();
                    //Guardo el token
                    prefs.putString("FCMPushID", token);
                }    });
        }
        return prefs.getString("FCMPushID");
    }

    private void scheduleWorker() {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(ProcessingWorker.class)
                .setInitialDelay(20, TimeUnit.MINUTES)
                .build();

        WorkManager.getInstance()
                .enqueueUniqueWork(
                        "WorkManagerMain",
                        ExistingWorkPolicy.KEEP,

                        request
                );
    }

    /**
     * Only getAllAlerts, clearPreferencesOld and getPreferencesJson answer with result.success;
     * the other known methods send no reply, and unknown names get notImplemented.
     */
    private void handleMethodCall(MethodCall call, final MethodChannel.Result result) {
        switch (call.method) {
            case "getAllAlerts":
                String todosLosMensajes = getAllAlerts();
                result.success(todosLosMensajes);
                break;
            case "deleteAllData":
                deleteAllData();
                break;
            case "updateAllAlerts":
                resetClickedAlerts();
                break;
            case "signOut":
                // The stored alerts are deleted synchronously before signOut starts its
                // asynchronous network and token calls.
                deleteAllData();
                signOut();
                break;
            case "clearPreferencesOld":
                boolean cleared = clearSharedPreferences();
                result.success(cleared);
                break;
            case "getPreferencesJson":
                String jsonPreferences = getPreferencesJson();
                result.success(jsonPreferences);
                break;
            case "saveDataUser":
                // Each value is the matching argument from Dart, stored under the key that
                // ProcessingWorker and sendUserInfo read back; "usuario" and "clave" are kept as
                // "userHunter" and "passHunter".
                prefs.putString("userHunter", call.argument("usuario"));
                prefs.putString("passHunter", call.argument("clave"));
                prefs.putString("numeroCelular", call.argument("numeroCelular"));
                prefs.putString("idDispositivo", call.argument("idDispositivo"));
                prefs.putString("mac", call.argument("mac"));
                prefs.putString("imei", call.argument("imei"));
                prefs.putString("versionOs", call.argument("versionOs"));
                prefs.putString("modeloDispositivo", call.argument("modeloDispositivo"));
                break;
            case "updateCountryActive":
                saveCountry(call.argument("country"));
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    /**
     * This name must match the Dart side and the channel used for "NewAlert" and "setTokenNative"
     * below.
     */
    private void setupChannel(FlutterEngine flutterEngine) {
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "MyNativeChannel")
                .setMethodCallHandler((call, result) -> {
                    handleMethodCall(call, result);
                });
    }

    //Usado para eliminar los datos de la BBD
    private void deleteAllData() {
        // Removes every row of the Mensaje table; preferences are not touched.
        mensajeDao.deleteAll();
    }

    //Usados para consultar todos las alertas
    private String getAllAlerts() {
        // The token is refreshed first, so the JSON sent to Flutter pairs the currently stored
        // token with all messages, serialized by Gson through an FcmTokenLogger.
        fcmToken = fetchFcmToken();
        List<Message> mensajeLs = mensajeDao.loadAll();
        FcmTokenLogger log = new FcmTokenLogger(this.fcmToken, mensajeLs);

        String todosLosMensajes = gson.toJson(log);

        //Para loggear una ves el estado de la aplicación
        if (!prefs.getBoolean("bugAlert")) {
            // "bugAlert" is set to true on the first call and stays true afterwards.
            prefs.putBoolean("bugAlert", true);
        }

        System.out.println("-- Proceso Invalido Bug Encontrado");

        return todosLosMensajes;
    }

    private String getPreferencesJson() {
        // Serializes every entry of the "Hunter" preferences file into one JSON object, key by
        // key; an empty file gives {}.
        sharedPreferences = getBaseContext().getSharedPreferences("Hunter", Context.MODE_PRIVATE);
        String jsonAllPreferences = new Gson().toJson(sharedPreferences.getAll());
        return jsonAllPreferences;
    }

    //Usado para clickear la alerta en la base y en la app de Flutter
    private Message markAlertRead(Long idMessage, Boolean clicked) {
        //La del Dao
        QueryBuilder<Message> queryBuilderMessage = mensajeDao.queryBuilder();
        // Matching on the primary key finds at most one row, so unique() meets no duplicates; an
        // id not in the table gives null.
        queryBuilderMessage.where(MensajeDao.Properties.IdMensaje.eq(idMessage));
        Message newClickedMessage = queryBuilderMessage.unique();

        // Without a match nothing is updated, and null is returned; callers send it to Flutter as
        // the JSON text "null".
        if (newClickedMessage != null) {
            newClickedMessage.setClicked(clicked);
            mensajeDao.update(newClickedMessage);
        }

        return newClickedMessage;
    }

    //Usado para restaurar todas las alertas acabando el proceso en Flutter.
    private void resetClickedAlerts() {
        QueryBuilder<Message> queryBuilder = mensajeDao.queryBuilder();
        // Loads only the rows whose clicked value is true and writes each back separately as
        // false; rows whose value is null or false are left alone.
        queryBuilder.where(MensajeDao.Properties.Clicked.eq(true));

        List<Message> results = queryBuilder.list();

        if (results != null && results.size() > 0) {
            for (Message m : results) {
                m.setClicked(false);
                mensajeDao.update(m);
            }
        }
    }

    private void signOut(){
        // "SignOut" is stored first so that sendUserInfo reads it as the pushID.
        prefs.putString("FCMPushID", "SignOut");
        //Actualizar el tab en el BackEnd
        sendUserInfo(getApplicationContext());

        // deleteToken runs asynchronously; the new token fetched after it is not stored here, only
        // tokenPending changes.
        FirebaseMessaging.getInstance().deleteToken()
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            tokenPending = true;

                            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                                @Override
                                public void onComplete(Task<String> task) {
                                    if (!task.isSuccessful()) {
                                        Log.w("MainActivityAndroid", "Fetching FCM registration token failed", task.getException());
                                        return;
                                    }
                                    tokenPending = false;
                                    //Se consulta al FCM el token
                                    String token = task.getResult();
                                }    });

                            Log.w("MainActivityAndroid", "Se borró el token", task.getException());
                        }
                    }
                });

        // Runs as soon as the asynchronous calls have started. sendUserInfo has already copied its
        // parameters, so clearing here does not alter that request, and "SignOut" is written again
        // after the wipe.
        prefs.clearAll();
        prefs.putString("FCMPushID", "SignOut");
    }

    /**
     * Clears the file opened by getPreferencesJson; returns false only if that method has not run
     * yet.
     */
    private boolean clearSharedPreferences(){
        if (sharedPreferences!=null){
            sharedPreferences.edit().clear().apply();
            return true;
        }
        return false;
    }

    private void saveCountry(String country){
        // "pais" picks the backend client in sendUserInfo and ProcessingWorker: "ec" selects one,
        // any other value selects "pe".
        prefs.putString("pais", country);
    }

    /**
     * Handles a notification tap while the activity already exists. The extra is parsed as a
     * Message only to get its id, and the stored row, or null, is sent to Flutter as "NewAlert".
     */
    @Override
    public void onNewIntent(Intent intent) {
        Bundle extrasBundle = intent.getExtras();

        if(extrasBundle!=null) {
            String click = extrasBundle.getString("clickNotification");

            if(click!=null && !click.equals(""))  {
                Message newClickedMessage = markAlertRead(gson.fromJson(click, Message.class).getIdMensaje(), true);

                //Con el MethodChannel enviamos el mensaje clickeado en el método onNewIntent
                new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "MyNativeChannel")
                        .invokeMethod("NewAlert", gson.toJson(newClickedMessage));
            }
        }
    }

    @Override
    protected void onResume() {
        // The receiver is registered on every resume and removed in onStop, keeping registrations
        // paired as the activity enters and leaves the foreground.
        super.onResume();
        //Inicializa el BroadcastReceiber
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, intentFilter);

        // getIntent keeps the launching intent's extras; removing the extra after handling stops a
        // later resume from marking and sending the same alert again.
        Bundle extrasBundle = getIntent().getExtras();

        if(extrasBundle!=null) {
            String click = extrasBundle.getString("clickNotification");
            //Marca de leido la ultima alerta clikeada
            if(click!=null && !click.equals("")){
                Message newClickedMessage = markAlertRead(gson.fromJson(click, Message.class).getIdMensaje(), true);

                //Con el MethodChannel enviamos el mensaje clickeado en el método onResume o main del splash
                new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "MyNativeChannel")
                        .invokeMethod("NewAlert", gson.toJson(newClickedMessage));
                getIntent().removeExtra("clickNotification");
            }
        }
        //Borra el NOTIFY cuando se abre la App
        cancelNotifications(getApplicationContext());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Both onStop and onDestroy call unregisterReceiver, and any exception it meets is only
        // logged.
        unregisterReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //Se desinscribir receptor del BroadcastReceiber
        unregisterReceiver();
    }

    //Crea el BroadcastReceiber.
    //Se recibe un broadcast con un intent y se envia al flutter mediante el MethodChannel
    private void registerReceiver() {
        //Se crea sensible a los intent que susciten el broadcasr

        intentFilter = new IntentFilter();
        // "pushNotification" carries a message JSON in "messageJson", which is forwarded as
        // "NewAlert"; "hunter.NATIVETOKEN" forwards the stored token as "setTokenNative".
        intentFilter.addAction("pushNotification");
        intentFilter.addAction("hunter.NATIVETOKEN");

        pushReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("pushNotification")) {
                    //Con el String invocamos el evendo en Flutter
                    String nuevoMensaje = intent.getStringExtra("messageJson");

                    //Con el MethodChannel enviamos el mensaje Recibido
                    new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "MyNativeChannel")
                            .invokeMethod("NewAlert", nuevoMensaje);
                }
                // Appending to "" turns a null token into the text "null".
                if (intent.getAction().equals("hunter.NATIVETOKEN")) {
                    //Enviamos el Token del Firebase que se recibe para actualizar al backend
                    new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "MyNativeChannel")
                            .invokeMethod("setTokenNative", ""+ prefs.getString("FCMPushID"));
                }
            }
        };
    }

    /**
     * Does nothing when the receiver was never created; exceptions are logged instead of thrown.
     */
    private void unregisterReceiver(){
        try {
            if (pushReceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
            }
        } catch (Exception e) {
            Log.e("MainActivityAndroid", "unregisterReceiver ->" + e.getMessage());
        }
    }

    /**
     * Removes every notification this app has posted, not only alert ones; onResume calls it each
     * time the app comes forward.
     */
    public static void cancelNotifications(Context context) {
        NotificationManager notificationManager =
                (NotificationManager)
                        context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * Sends the same request as ProcessingWorker.updateUserInfo, except that pushID is passed as
     * stored, without appending "".
     */
    private void sendUserInfo(Context context) {
        ApiService apiService;
        String pais = prefs.getString("pais");

        // Any value other than "ec" uses the "pe" client.
        if (pais.equals("ec")) {
            //Api de Ecuador
            apiService = ApiClient.getClient("ec").create(ApiService.class);
        } else {
            //Api de Peru
            apiService = ApiClient.getClient("pe").create(ApiService.class);
        }
        Map<String, String> params = new HashMap<>();

        params.put("usuario", prefs.getString("userHunter"));
        params.put("clave", prefs.getString("passHunter"));
        params.put("app", "3");
        params.put("idDispositivo", prefs.getString("idDispositivo"));
        params.put("version", "0.1.1.6");
        params.put("plataforma", "ANDROID");
        params.put("pushID", prefs.getString("FCMPushID"));
        params.put("versionOs", prefs.getString("versionOs"));
        params.put("modeloDispositivo", prefs.getString("modeloDispositivo"));
        params.put("numeroCelular", prefs.getString("numeroCelular"));
        params.put("mac", prefs.getString("mac"));
        params.put("imei", prefs.getString("imei"));

        // enqueue returns at once and runs the request in the background; the callbacks only log
        // the outcome.
        Call<ErrorResponse> respAlerta = apiService.actualizarInfoUsuario(params);
        respAlerta.enqueue(new Callback<ErrorResponse>() {
            @Override
            public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
                if (response.body() != null && response.body().getError() != null) {
                    String msj = "";

                    if(response.body().getError()) {
                        msj = "No se ha podido actualizar la info de usuario";
                    } else {
                        msj = "Se actualizó info de usuario";
                    }
                    Log.i("MainActivityAndroid", msj);
                }
            }

            @Override
            public void onFailure(Call<ErrorResponse> call, Throwable t) {
                Log.e("MainActivityAndroid", "ERROR actualizarInfoUsuario:"+t.toString());
            }});
    }
}
