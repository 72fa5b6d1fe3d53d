/*
 * Background job run by WorkManager. When a phone number is stored, it posts the saved user and
 * device details to the backend. It then schedules itself again 20 minutes later under the unique
 * name "WorkManagerMain". MainActivity enqueues the first run under the same name, so together
 * they keep one recurring chain. The outcome of the network call only reaches the log.
 */
package com.pelmetia.hunter.Clases;

import android.content.Context;
import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.ExistingWorkPolicy;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.pelmetia.hunter.api.ApiClient;
import com.pelmetia.hunter.api.ApiService;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProcessingWorker extends Worker {

    private Context context;
    private HunterPreferences prefs;

    public ProcessingWorker(Context context, WorkerParameters params) {
        super(context, params);
        // Values are read from preferences on each run, so data saved later by MainActivity is
        // picked up by the next run.
        prefs=new HunterPreferences(context);
        this.context = context;
    }

    @Override
    public ListenableWorker.Result doWork() {
        // Success is returned at once because the HTTP call is only enqueued, so its outcome never
        // affects the work result or triggers a retry.
        runProcessing();
        return ListenableWorker.Result.success();
    }

    private void runProcessing() {
        //Puedes hacer llamadas a APIs desde aquí.
       Log.d("PWLOG", "Processing work actualizarInfoUsuario method...");

        String numeroCelular = prefs.getString("numeroCelular");
        // An empty stored number skips the request; rescheduling below still runs either way.
        if(!numeroCelular.equals("")){
            updateUserInfo(context);
        }

        //Tiempo que dura 20 min
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(ProcessingWorker.class)
                .setInitialDelay(20, TimeUnit.MINUTES)
                .build();
        // REPLACE swaps any pending request under this name for the new one, so each run leaves a
        // single follow-up queued 20 minutes ahead.
        WorkManager.getInstance()
                .enqueueUniqueWork(
                        "WorkManagerMain",
                        ExistingWorkPolicy.REPLACE,

                        request
                );
    }

    private void updateUserInfo(Context context) {
        ApiService apiService;
        String pais = prefs.getString("pais");

        // Any value other than "ec", including an empty one, selects the "pe" client.
        if(pais.equals("ec")){
            apiService = ApiClient.getClient("ec").create(ApiService.class);
        }else{
            apiService = ApiClient.getClient("pe").create(ApiService.class);
        }
        Map<String, String> params = new HashMap<>();

        String tokenPushNotification=prefs.getString("FCMPushID");

        params.put("usuario", prefs.getString("userHunter"));
        params.put("clave", prefs.getString("passHunter"));
        params.put("app", "3");
        params.put("idDispositivo", prefs.getString("idDispositivo"));
        params.put("version", "0.1.1.6");
        params.put("plataforma", "ANDROID");
        // Appending "" turns a null token into the text "null" instead of putting null into the
        // map.
        params.put("pushID", tokenPushNotification+"");
        params.put("versionOs", prefs.getString("versionOs"));
        params.put("modeloDispositivo", prefs.getString("modeloDispositivo"));

        params.put("numeroCelular", prefs.getString("numeroCelular"));
        params.put("mac", prefs.getString("mac"));
        params.put("imei", prefs.getString("imei"));

        Call<ErrorResponse> respAlerta = apiService.actualizarInfoUsuario(params);
        respAlerta.enqueue(new Callback<ErrorResponse>() {
            @Override
            public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
                // A missing body or missing error flag logs nothing; an error flag of true logs
                // that the update could not be made.
                if (response.body() != null && response.body().getError() != null) {
                    String msj = "";
                    if(response.body().getError()) {
                        msj = "No se ha podido actualizar la info de usuario";
                    } else {
                        msj = "Se actualizó info de usuario";
                    }
                    Log.i("WorkerManager", msj);
                }
            }

            @Override
            public void onFailure(Call<ErrorResponse> call, Throwable t) {
                Log.e("WorkerManager", "ERROR actualizarInfoUsuario:" + t.toString());
            }});
    }
}
