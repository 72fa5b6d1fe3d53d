package com.pelmetia.hunter.Clases;

import android.content.Context;
import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.n;
import androidx.work.v;

import com.pelmetia.hunter.api.ApiClient;
import com.pelmetia.hunter.api.ApiService;

import java.util.HashMap;
import java.util.Map;

import k.l_2;

public class ProcessingWorker extends Worker {

    private Context context;
    private HunterPreferences prefs;

    public ProcessingWorker(Context context, WorkerParameters params) {
        super(context, params);
        prefs=new HunterPreferences(context);
        this.context = context;
    }

    @Override
    public ListenableWorker.a_2 q() {
        try {
            //Tiempo que dura 20 min
            Thread.sleep(1_200_000);
            runProcessing();
        } catch (InterruptedException e) {
            Log.d("PWLOG", "Thread sleep failed...");
            e.printStackTrace();
        }
        return ListenableWorker.a_2.c();
    }

    private void runProcessing() {
        //Puedes hacer llamadas a APIs desde aquí.
       Log.d("PWLOG", "Processing work actualizarInfoUsuario method...");

        String numeroCelular = prefs.getString("numeroCelular");
        if(!numeroCelular.equals("")){
            updateUserInfo(context);
        }

        n request = (n) new n.a_2(ProcessingWorker.class)
                .b();
        v.e()
                .c(
                        "WorkManagerMain",
                        androidx.work.f_2.REPLACE,

                        request
                );
    }

    private void updateUserInfo(Context context) {
        ApiService apiService;
        String pais = prefs.getString("pais");

        if(pais.equals("ec")){
            apiService = ApiClient.getClient("ec").d(ApiService.class);
        }else{
            apiService = ApiClient.getClient("pe").d(ApiService.class);
        }
        Map<String, String> params = new HashMap<>();

        String tokenPushNotification=prefs.getString("FCMPushID");

        params.put("usuario", prefs.getString("userHunter"));
        params.put("clave", prefs.getString("passHunter"));
        params.put("app", "3");
        params.put("idDispositivo", prefs.getString("idDispositivo"));
        params.put("version", "0.1.1.6");
        params.put("plataforma", "ANDROID");
        params.put("pushID", tokenPushNotification+"");
        params.put("versionOs", prefs.getString("versionOs"));
        params.put("modeloDispositivo", prefs.getString("modeloDispositivo"));

        params.put("numeroCelular", prefs.getString("numeroCelular"));
        params.put("mac", prefs.getString("mac"));
        params.put("imei", prefs.getString("imei"));

        k.b_2<ErrorResponse> respAlerta = apiService.actualizarInfoUsuario(params);
        respAlerta.f0(new k.d_2<ErrorResponse>() {
            @Override
            public void a(k.b_2<ErrorResponse> call, l_2<ErrorResponse> response) {
                if (response.a() != null && response.a().getError() != null) {
                    String msj = "";
                    if(response.a().getError()) {
                        msj = "No se ha podido actualizar la info de usuario";
                    } else {
                        msj = "Se actualizó info de usuario";
                    }
                    Log.i("WorkerManager", msj);
                }
            }

            @Override
            public void b(k.b_2<ErrorResponse> call, Throwable t) {
                Log.e("WorkerManager", "ERROR actualizarInfoUsuario:" + t.toString());
            }});
    }
}
