package com.pelmetia.hunter;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.work.n;
import androidx.work.v;

import com.google.firebase.c_2;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.f_2;
import com.pelmetia.hunter.Clases.DaoSession;
import com.pelmetia.hunter.Clases.ErrorResponse;
import com.pelmetia.hunter.Clases.FcmTokenLogger;
import com.pelmetia.hunter.Clases.HunterPreferences;
import com.pelmetia.hunter.Clases.MensajeDao;
import com.pelmetia.hunter.Clases.Message;
import com.pelmetia.hunter.Clases.ProcessingWorker;
import com.pelmetia.hunter.api.ApiClient;
import com.pelmetia.hunter.api.ApiService;

import e.a.d.a.i_2;
import e.a.d.a.j_2;

import io.flutter.embedding.android.e_2;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import k.d_2;
import k.l_2;

public class MainActivity extends e_2 {

    private SharedPreferences sharedPreferences;
    private MensajeDao mensajeDao;
    private f_2 gson;
    private HunterPreferences prefs;
    private String fcmToken = "";

    private BroadcastReceiver pushReceiver;
    private IntentFilter intentFilter;
    private io.flutter.embedding.engine.b_2 flutterEngine;

    private Boolean tokenPending = false;
    private DaoSession daoSession;

    @Override
    public void A(io.flutter.embedding.engine.b_2 flutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine);
        this.flutterEngine = flutterEngine;

        daoSession = ((DaoMasterOrm) getApplication()).getDaoSession();
        gson = new f_2();
        mensajeDao = daoSession.getMensajeDao();
        prefs=new HunterPreferences(this.getApplicationContext());

        //Inicia Firebase
        c_2.m(this);

        fcmToken = fetchFcmToken();
        registerReceiver();

        //Comandos invocados desde la app de Flutter
        setupChannel(flutterEngine);

        getPreferencesJson();

        scheduleWorker();
    }

    public String fetchFcmToken() {
        //Verifica si se necesita consultar al FCM el token
        if (prefs.getString("FCMPushID").equals("")) {

            FirebaseMessaging.h().j().b(new c.b.a.b.g.d_2<String>() {
                @Override
                public void a(c.b.a.b.g.i_2<String> task) {
                    if (!task.p()) {
                        Log.w("MainActivityAndroid", "Fetching FCM registration token failed", task.k());
                        return;
                    }
                    //Se consulta al FCM el token
                    String token = task.l();
                    //Guardo el token en preferences
                    prefs.putString("FCMPushID", token);
                }    });

        } else if (prefs.getString("FCMPushID").equals("SignOut") && tokenPending) {

            FirebaseMessaging.h().j().b(new c.b.a.b.g.d_2<String>() {
                @Override
                public void a(c.b.a.b.g.i_2<String> task) {
                    if (!task.p()) {
                        Log.w("MainActivityAndroid", "Fetching FCM registration token failed", task.k());
                        return;
                    }
                    tokenPending = false;
                    //Se consulta al FCM el token
                    String token = task.l();
                    //Guardo el token
                    prefs.putString("FCMPushID", token);
                }    });
        }
        return prefs.getString("FCMPushID");
    }

    private void scheduleWorker() {
        n request = (n) new n.a_2(ProcessingWorker.class)
                .b();

        v.e()
                .c(
                        "WorkManagerMain",
                        androidx.work.f_2.KEEP,

                        request
                );
    }

    private void handleMethodCall(i_2 call, final j_2.d_2 result) {
        switch (call.a) {
            case "getAllAlerts":
                String todosLosMensajes = getAllAlerts();
                result.b(todosLosMensajes);
                break;
            case "deleteAllData":
                deleteAllData();
                break;
            case "updateAllAlerts":
                resetClickedAlerts();
                break;
            case "signOut":
                deleteAllData();
                signOut();
                break;
            case "clearPreferencesOld":
                boolean cleared = clearSharedPreferences();
                result.b(cleared);
                break;
            case "getPreferencesJson":
                String jsonPreferences = getPreferencesJson();
                result.b(jsonPreferences);
                break;
            case "saveDataUser":
                prefs.putString("userHunter", (String) call.a("usuario"));
                prefs.putString("passHunter", (String)  call.a("clave"));
                prefs.putString("numeroCelular", (String)  call.a("numeroCelular"));
                prefs.putString("idDispositivo", (String) call.a("idDispositivo"));
                prefs.putString("mac", (String) call.a("mac"));
                prefs.putString("imei", (String) call.a("imei"));
                prefs.putString("versionOs", (String)  call.a("versionOs"));
                prefs.putString("modeloDispositivo", (String) call.a("modeloDispositivo"));
                break;
            case "updateCountryActive":
                saveCountry((String) call.a("country"));
                break;
            default:
                result.c();
                break;
        }
    }

    private void setupChannel(io.flutter.embedding.engine.b_2 flutterEngine) {
        new j_2(flutterEngine.h().h(), "MyNativeChannel")
                .e((call, result) -> {
                    handleMethodCall(call, result);
                });
    }

    //Usado para eliminar los datos de la BBD
    private void deleteAllData() {
        mensajeDao.f();
    }

    //Usados para consultar todos las alertas
    private String getAllAlerts() {
        fcmToken = fetchFcmToken();
        List<Message> mensajeLs = new ArrayList<>();
        mensajeLs = mensajeDao.o();
        FcmTokenLogger log = new FcmTokenLogger(this.fcmToken, mensajeLs);

        String todosLosMensajes = gson.u(log);

        //Para loggear una ves el estado de la aplicación
        if (!prefs.getBoolean("bugAlert")) {
            prefs.putBoolean("bugAlert", true);
        }

        System.out.println("-- Proceso Invalido Bug Encontrado");

        return todosLosMensajes;
    }

    private String getPreferencesJson() {
        sharedPreferences = getBaseContext().getSharedPreferences("Hunter",0);
        String jsonAllPreferences = new f_2().u(sharedPreferences.getAll());
        return jsonAllPreferences;
    }

    //Usado para clickear la alerta en la base y en la app de Flutter
    private Message markAlertRead(Long idMessage, Boolean clicked) {
        //La del Dao
        j.a.a.j.f_2<Message> queryBuilderMessage = mensajeDao.w();
        queryBuilderMessage.j(MensajeDao.Properties.IdMensaje.a(idMessage));
        Message newClickedMessage = queryBuilderMessage.i();

        if (newClickedMessage != null) {
            newClickedMessage.setClicked(clicked);
            mensajeDao.z(newClickedMessage);
        }

        return newClickedMessage;
    }

    //Usado para restaurar todas las alertas acabando el proceso en Flutter.
    private void resetClickedAlerts() {
        j.a.a.j.f_2<Message> queryBuilder = mensajeDao.w();
        queryBuilder.j(MensajeDao.Properties.Clicked.a(true));

        List<Message> results = queryBuilder.h();

        if (results != null && results.size() > 0) {
            for (Message m : results) {
                m.setClicked(false);
                mensajeDao.z(m);
            }
        }
    }

    private void signOut(){
        prefs.putString("FCMPushID", "SignOut");
        //Actualizar el tab en el BackEnd
        sendUserInfo(getApplicationContext());

        FirebaseMessaging.h().e()
                .b(new c.b.a.b.g.d_2<Void>() {
                    @Override
                    public void a(c.b.a.b.g.i_2<Void> task) {
                        if (task.p()) {
                            tokenPending = true;

                            FirebaseMessaging.h().j().b(new c.b.a.b.g.d_2<String>() {
                                @Override
                                public void a(c.b.a.b.g.i_2<String> task) {
                                    if (!task.p()) {
                                        Log.w("MainActivityAndroid", "Fetching FCM registration token failed", task.k());
                                        return;
                                    }
                                    tokenPending = false;
                                    //Se consulta al FCM el token
                                    String token = task.l();
                                }    });

                            Log.w("MainActivityAndroid", "Se borró el token", task.k());
                        }
                    }
                });

        prefs.clearAll();
        prefs.putString("FCMPushID", "SignOut");
    }

    private boolean clearSharedPreferences(){
        if (sharedPreferences!=null){
            sharedPreferences.edit().clear().apply();
            return true;
        }
        return false;
    }

    private void saveCountry(String country){
        prefs.putString("pais", country);
    }

    @Override
    public void onNewIntent(Intent intent) {
        Bundle extrasBundle = intent.getExtras();

        if(extrasBundle!=null) {
            String click = extrasBundle.getString("clickNotification");

            if(click!=null && !click.equals(""))  {
                Message newClickedMessage = markAlertRead(gson.l(click, Message.class).getIdMensaje(), true);

                //Con el MethodChannel enviamos el mensaje clickeado en el método onNewIntent
                new j_2(flutterEngine.h().h(), "MyNativeChannel")
                        .c("NewAlert", gson.u(newClickedMessage));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //Inicializa el BroadcastReceiber
        b.m.a.a_2.b(this).c(pushReceiver, intentFilter);

        Bundle extrasBundle = getIntent().getExtras();

        if(extrasBundle!=null) {
            String click = extrasBundle.getString("clickNotification");
            //Marca de leido la ultima alerta clikeada
            if(click!=null && !click.equals("")){
                Message newClickedMessage = markAlertRead(gson.l(click, Message.class).getIdMensaje(), true);

                //Con el MethodChannel enviamos el mensaje clickeado en el método onResume o main del splash
                new j_2(flutterEngine.h().h(), "MyNativeChannel")
                        .c("NewAlert", gson.u(newClickedMessage));
            }
        }
        //Borra el NOTIFY cuando se abre la App
        cancelNotifications(getApplicationContext());
    }

    @Override
    protected void onStop() {
        super.onStop();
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
        intentFilter.addAction("pushNotification");
        intentFilter.addAction("hunter.NATIVETOKEN");

        pushReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("pushNotification")) {
                    //Con el String invocamos el evendo en Flutter
                    String nuevoMensaje = intent.getStringExtra("messageJson");

                    //Con el MethodChannel enviamos el mensaje Recibido
                    new j_2(flutterEngine.h().h(), "MyNativeChannel")
                            .c("NewAlert", nuevoMensaje);
                }
                if (intent.getAction().equals("hunter.NATIVETOKEN")) {
                    //Enviamos el Token del Firebase que se recibe para actualizar al backend
                    new j_2(flutterEngine.h().h(), "MyNativeChannel")
                            .c("setTokenNative", ""+ prefs.getString("FCMPushID"));
                }
            }
        };
    }

    private void unregisterReceiver(){
        try {
            if (pushReceiver != null) {
                b.m.a.a_2.b(this).e(pushReceiver);
            }
        } catch (Exception e) {
            Log.e("MainActivityAndroid", "unregisterReceiver ->" + e.getMessage());
        }
    }

    public static void cancelNotifications(Context context) {
        NotificationManager notificationManager =
                (NotificationManager)
                        context.getSystemService(context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    private void sendUserInfo(Context context) {
        ApiService apiService;
        String pais = prefs.getString("pais");

        if (pais.equals("ec")) {
            //Api de Ecuador
            apiService = ApiClient.getClient("ec").d(ApiService.class);
        } else {
            //Api de Peru
            apiService = ApiClient.getClient("pe").d(ApiService.class);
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

        k.b_2<ErrorResponse> respAlerta = apiService.actualizarInfoUsuario(params);
        respAlerta.f0(new d_2<ErrorResponse>() {
            @Override
            public void a(k.b_2<ErrorResponse> call, l_2<ErrorResponse> response) {
                if (response.a() != null && response.a().getError() != null) {
                    String msj = "";

                    if(response.a().getError()) {
                        msj = "No se ha podido actualizar la info de usuario";
                    } else {
                        msj = "Se actualizó info de usuario";
                    }
                    Log.i("MainActivityAndroid", msj);
                }
            }

            @Override
            public void b(k.b_2<ErrorResponse> call, Throwable t) {
                Log.e("MainActivityAndroid", "ERROR actualizarInfoUsuario:"+t.toString());
            }});
    }
}
