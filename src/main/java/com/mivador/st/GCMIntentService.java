/*
 * Turns incoming push messages into status-bar notifications and, on registration, reports the
 * device to a remote service. The numeric "tipo" extra picks the notification title and the
 * activity opened on tap; any type other than 1, 2 or 3 is also saved as a feed entry through
 * DaoAccess. onMessage keeps the chosen Intent and PendingIntent in instance fields, then shows
 * the notification and holds a screen wake lock for five seconds. onRegistered derives a device
 * UUID and hands it with the stored registration id to PutPushTask, which saves the token and
 * posts both off the main thread.
 */
package com.mivador.st;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.mivador.st.activity.MainActivity;
import com.mivador.st.activity.MapaActivity1;
import com.mivador.st.activity.NotificacionesActivity;
import com.mivador.st.dao.DaoAccess;
import com.mivador.st.dao.DaoMaster;
import com.mivador.st.dao.DaoSession;
import com.mivador.st.ws.MR03_PostConfiguracionMunicipio;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService  {



    private static final String TAG = "GCM ::Service";
    /**
     * Handed to GCMBaseIntentService by the constructor below.
     */
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID"  ;

    String regId;
    private Cursor cursor;
    private DaoSession daoSession;
    private SQLiteDatabase db;
    private DaoMaster daoMaster;
    /**
     * Reassigned with a fresh DaoAccess by both onMessage and PutPushTask.
     */
    DaoAccess daoAccess;
    long x=1;
    int idNo;
    Intent intent;
    PendingIntent pIntent;
    int flag=0;

    MR03_PostConfiguracionMunicipio postMunicipio;
    private int indicator;
    public String iddispositivo;
    String auten;

    public GCMIntentService() {
        super(SENDER_ID);
    }


    @Override
    protected void onRegistered(Context context, String registrationId) 	{
        final TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);

        final String tmDevice, tmSerial, androidId;

        // Concatenating with "" turns a null return into the text "null", so the hashCode calls
        // below always have a string to work on.
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = "" + Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);

        // The Android ID hash fills the high 64 bits; the low 64 bits join the device id hash
        // shifted up 32 with the serial hash, e.g. hashes 1 and 2 give 0x0000000100000002.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
        String deviceId = deviceUuid.toString();

        Log.i(TAG, "onRegistered: registrationId=" + deviceId);
        Log.i(TAG, "onRegistered: registrationId received");

        // The token sent is the one GCMRegistrar has stored for this context, not the
        // registrationId argument.
        String auth = GCMRegistrar.getRegistrationId(context);

        // execute moves the database write and network post onto a background thread.
        new PutPushTask(context, auth, deviceId).execute();
    }

    @Override
    protected void onUnregistered(Context arg0, String registrationId) {
        Log.i(TAG, "onUnregistered: registrationId=" + registrationId);
    }

    @Override
    @SuppressLint("NewApi")
    protected void onMessage(Context context, Intent intent) {

        Log.d("GCM", "RECIEVED A MESSAGE: " + intent.getStringExtra("message"));



        ArrayList<String> data = new ArrayList<String>();
        String tipo = intent.getStringExtra("tipo");
        String message = intent.getStringExtra("mensaje");
        String titulo = intent.getStringExtra("titulo");
        String fecha = intent.getStringExtra("fecha");
        String datos = intent.getStringExtra("datos");
        Log.i("datos", message);
        // A missing or non-numeric tipo makes parseInt throw, so no notification is shown. idNo is
        // also the notification id, so a new message of the same type replaces one still on
        // screen.
        idNo=Integer.parseInt(tipo);

        Log.i("idno",""+idNo);

       String title;
        String text = message;

        if (idNo == 1){
            title = "Santa Tecla";
            this.intent = new Intent(this, MainActivity.class);


        }else{


        if (idNo == 2){
            title = "Santa Tecla";

            try {
            // datos must be a JSON object holding every key read below; getString throws
            // JSONException if any is absent, and the incoming fecha is overwritten by the JSON
            // one.
            JSONObject object = new JSONObject(datos);
            String encabezado = object.getString("encabezado");
                String tipoalerta = object.getString("tipoalerta");
                String tiempo = object.getString("tiempo");
                fecha = object.getString("fecha");
                String hora= object.getString("hora");
                String longitud = object.getString("longitud");
                String latitud = object.getString("latitud");
            // MapaActivity1 receives the alert fields as string extras, plus "val" set to "1".
            this.intent = new Intent(this, MapaActivity1.class);
            this.intent.putExtra("val", "1");
                this.intent.putExtra("tipoalerta", tipoalerta);
                this.intent.putExtra("encabezado", encabezado);
                this.intent.putExtra("tiempo", tiempo);
                this.intent.putExtra("latitud", latitud);
                this.intent.putExtra("longitud", longitud);
                this.intent.putExtra("message", message);
                this.intent.putExtra("fecha", fecha);



        } catch (JSONException e) {
            e.printStackTrace();
        }

        }else {


        if (idNo == 3){
            title = "Santa Tecla";
            this.intent = new Intent(this, MainActivity.class);




        }
        else {
            // Every other type is stored as a feed row (type as text, titulo, message, fecha)
            // before opening NotificacionesActivity with estado 1.
            title = "Mensaje del alcalde";
            daoAccess = new DaoAccess();
            daoAccess.DaoInstantiate(getApplicationContext());
            Log.i("FEED","saving ...");
            daoAccess.SaveFeed(""+idNo,titulo,text,fecha);
            this.intent = new Intent(this, NotificacionesActivity.class);
            this.intent.putExtra("estado",1);
        }

        }
    }
        // With request code 0 and FLAG_UPDATE_CURRENT, notifications aimed at the same activity
        // share one PendingIntent whose extras are replaced by the latest message's.
        this.pIntent = PendingIntent.getActivity(context, 0, this.intent,PendingIntent.FLAG_UPDATE_CURRENT);

        // The title is the fixed per-type text chosen above; the message text serves as both
        // ticker and body.
        Notification n  = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setTicker(text)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pIntent)
                .getNotification();


        // Auto-cancel removes the notification once tapped; the defaults add the system sound and
        // vibration.
        n.flags |= Notification.FLAG_AUTO_CANCEL;
        n.defaults |= Notification.DEFAULT_SOUND;
        n.defaults |= Notification.DEFAULT_VIBRATE;

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);


        notificationManager.notify(idNo, n);

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP makes acquiring this full wake lock turn the screen on.
        final PowerManager.WakeLock mWakelock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK| PowerManager.ACQUIRE_CAUSES_WAKEUP, "GCM_PUSH");
        mWakelock.acquire();

        // Release the wake lock after a few seconds
        Timer timer = new Timer();
        // mWakelock is final so this anonymous task can capture it and release it from the timer
        // thread.
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                mWakelock.release();
            }
        };
        // The release runs 5000 ms after scheduling.
        timer.schedule(task, 5000);

    }

    @Override
    protected void onError(Context arg0, String errorId) {
        Log.e(TAG, "onError: errorId=" + errorId);
    }

    /**
     * Carries the registration token and derived device id from onRegistered into the background
     * work.
     */
    private class PutPushTask extends AsyncTask<Void, Void, Void> {

        Context context ;
        String token,dispositivo;

        public PutPushTask(Context context, String token, String dispositivo){
            this.token = token;
            this.context = context;
            this.dispositivo = dispositivo;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the main thread: builds DaoAccess on the given context, stores the token,
            // then posts token and device id through MR03_PostConfiguracionMunicipio.
            daoAccess = new DaoAccess();
            daoAccess.DaoInstantiate(context);
            daoAccess.setToken(token);
            postMunicipio = new MR03_PostConfiguracionMunicipio(token,dispositivo);
            postMunicipio.PostSolicitud();
            return null;
        }


    }

}
