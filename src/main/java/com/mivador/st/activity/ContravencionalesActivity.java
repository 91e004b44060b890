/*
 * Shows four hold-to-report buttons, and the header buttons open the profile, notifications and
 * map screens. Pressing a report button plays a frame animation in its panel, stores an alert code
 * (5 to 8) and starts a short countdown. Releasing before the countdown ends cancels it. When it
 * finishes, the stored token, the code and the GPSTracker location go through PostTask to
 * ST06_PostGestionRapida, and the returned error code picks the result dialog. If GPSstatus
 * reports no usable location, the user is prompted toward location settings instead. The touch
 * listeners share tipoAlerta, flag and timer1, so only one press at a time drives the countdown.
 */
package com.mivador.st.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivador.st.R;
import com.mivador.st.dao.DaoAccess;
import com.mivador.st.util.GPSTracker;
import com.mivador.st.util.GPSstatus;
import com.mivador.st.ws.ST06_PostGestionRapida;

public class ContravencionalesActivity extends ActionBarActivity {

	Button btnRuido, btnVenta, btnProstitucion, btnDesordenes; 
	RelativeLayout R1,R2,R3,R4;
	/**
	 * Each animation pairs with the image view of the same number, panel R1 to R4 and the button
	 * in the order btnRuido, btnVenta, btnProstitucion, btnDesordenes.
	 */
	private AnimationDrawable myFrameAnimation, myFrameAnimation2, myFrameAnimation3, myFrameAnimation4 = null; 
	private View myFrameAnimationImageView, myFrameAnimationImageView2, myFrameAnimationImageView3, myFrameAnimationImageView4 = null; 
	GPSTracker gpstracker;
	GPSstatus gpsstatus;
	/**
	 * Alert code sent when the countdown ends; it is read at finish time, so the listener that
	 * wrote it last decides the code.
	 */
	int tipoAlerta;
	long down = 0;
	/**
	 * 0 while no countdown runs, 1 once a press has started one; release resets it so the next
	 * press starts a fresh timer.
	 */
	int flag = 0;
	ST06_PostGestionRapida postalerta;
	/**
	 * Created in PostTask.onPreExecute and dismissed in onPostExecute.
	 */
	public ProgressDialog loading;
	DaoAccess daoAccess;
	String token;
	
	/**
	 * Replaced on every espera() call; the listeners cancel whichever timer was created last.
	 */
	CountDownTimer timer1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		getSupportActionBar().setTitle("Contravencionales");
		setContentView(R.layout.activity_contravencionales);

		daoAccess = new DaoAccess();
		daoAccess.DaoInstantiate(ContravencionalesActivity.this);
		// The token is read once here and reused for every alert sent from this screen.
		token = daoAccess.getToken();


		//Obteniendo valor de ubicación actual
		gpstracker = new GPSTracker(ContravencionalesActivity.this);
		// GPSstatus decides whether an alert is posted at all, while GPSTracker supplies the
		// coordinates that are sent.
		gpsstatus = new GPSstatus(ContravencionalesActivity.this);
		
		LinearLayout btnStaTecla = (LinearLayout) findViewById(R.id.btnStaTecla);
		LinearLayout btnPicker = (LinearLayout) findViewById(R.id.btnPicker);
		LinearLayout btnFeed = (LinearLayout) findViewById(R.id.btnFeed);

		btnStaTecla.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ContravencionalesActivity.this, PerfilActivity.class);

				ContravencionalesActivity.this.startActivity(intent);
			}
		});
		btnFeed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(ContravencionalesActivity.this, NotificacionesActivity.class);
				ContravencionalesActivity.this.startActivity(i);
			}
		});

		btnPicker.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(ContravencionalesActivity.this, MapaActivity.class);
				ContravencionalesActivity.this.startActivity(i);
			}
		});

		// Hook up our animation resource files with the correct ImageViews
		// This is the animation that will play for ImageView object myFrameAnimationImageView
		myFrameAnimationImageView = findViewById(R.id.frameAnimationImageView);
		myFrameAnimationImageView.setBackgroundResource(R.drawable.animation);
		// The cast relies on R.drawable.animation being an animation-list drawable; the same
		// resource is used for all four panels.
		myFrameAnimation = (AnimationDrawable)myFrameAnimationImageView.getBackground();
		R1 = (RelativeLayout) findViewById(R.id.R1);

		myFrameAnimationImageView2 = findViewById(R.id.frameAnimationImageView2);
		myFrameAnimationImageView2.setBackgroundResource(R.drawable.animation);
		myFrameAnimation2 = (AnimationDrawable)myFrameAnimationImageView2.getBackground();

		R2 = (RelativeLayout) findViewById(R.id.R2);

		myFrameAnimationImageView3 = findViewById(R.id.frameAnimationImageView3);
		myFrameAnimationImageView3.setBackgroundResource(R.drawable.animation);
		myFrameAnimation3 = (AnimationDrawable)myFrameAnimationImageView3.getBackground();
		R3 = (RelativeLayout) findViewById(R.id.R3);
		
		myFrameAnimationImageView4 = findViewById(R.id.frameAnimationImageView4);
		myFrameAnimationImageView4.setBackgroundResource(R.drawable.animation);
		myFrameAnimation4 = (AnimationDrawable)myFrameAnimationImageView4.getBackground();
		R4 = (RelativeLayout) findViewById(R.id.R4);

		btnRuido = (Button) findViewById(R.id.btnRuido);
		btnRuido.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// DOWN and every MOVE land here, so dragging keeps re-applying the pressed look
				// and re-disabling the other buttons; flag stops the repeated MOVE events from
				// starting new timers.
				if(event.getAction()== MotionEvent.ACTION_DOWN || event.getAction()== MotionEvent.ACTION_MOVE)
				{
					myFrameAnimationImageView.setVisibility(View.VISIBLE);
					R1.setBackground(getResources().getDrawable(R.drawable.borderradius_yellow));
					btnRuido.setVisibility(View.GONE);
					myFrameAnimation.start();

					// Code 5 for this button; the other three use 6, 7 and 8.
					tipoAlerta = 5;
					if(flag==0){
						espera();
						flag = 1;
					}

					// Disabling the other buttons keeps a second press from overwriting tipoAlerta while
					// this countdown runs.
					btnVenta.setEnabled(false);
					btnProstitucion.setEnabled(false);
					btnDesordenes.setEnabled(false);


				}
				else if(event.getAction()== MotionEvent.ACTION_UP)
				{
					myFrameAnimation.stop();
					myFrameAnimationImageView.setVisibility(View.GONE);
					btnRuido.setVisibility(View.VISIBLE);
					R1.setBackgroundColor(getResources().getColor(R.color.azulfondo));
					timer1.cancel();
					flag = 0;

					btnVenta.setEnabled(true);
					btnProstitucion.setEnabled(true);
					btnDesordenes.setEnabled(true);
				}
				else{
					Log.i("event", "Moveeee");
					myFrameAnimation.stop();
					myFrameAnimationImageView.setVisibility(View.GONE);
					btnRuido.setVisibility(View.VISIBLE);
					timer1.cancel();
					flag = 0;

					btnVenta.setEnabled(true);
					btnProstitucion.setEnabled(true);
					btnDesordenes.setEnabled(true);
				}
				// Returning false leaves the event unconsumed, so the Button's own touch handling
				// still runs.
				return false;
			}
		});

		// Same press, release and cancel pattern as btnRuido, with alert code 6.
		btnVenta = (Button) findViewById(R.id.btnVenta);
		btnVenta.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if(event.getAction()== MotionEvent.ACTION_DOWN || event.getAction()== MotionEvent.ACTION_MOVE)
				{
					myFrameAnimationImageView2.setVisibility(View.VISIBLE);
					R2.setBackground(getResources().getDrawable(R.drawable.borderradius_yellow));
					btnVenta.setVisibility(View.GONE);
					myFrameAnimation2.start();

					tipoAlerta = 6;
					if(flag==0){
						espera();
						flag = 1;
					}

					btnRuido.setEnabled(false);
					btnProstitucion.setEnabled(false);
					btnDesordenes.setEnabled(false);

				}
				else if(event.getAction()== MotionEvent.ACTION_UP)
				{
					myFrameAnimation2.stop();
					myFrameAnimationImageView2.setVisibility(View.GONE);
					btnVenta.setVisibility(View.VISIBLE);
					R2.setBackgroundColor(getResources().getColor(R.color.azulfondo));
					timer1.cancel();
					flag = 0;

					btnRuido.setEnabled(true);
					btnProstitucion.setEnabled(true);
					btnDesordenes.setEnabled(true);
				}
				else{
					myFrameAnimation2.stop();
					myFrameAnimationImageView2.setVisibility(View.GONE);
					btnVenta.setVisibility(View.VISIBLE);
					timer1.cancel();
					flag = 0;
					btnRuido.setEnabled(true);
					btnProstitucion.setEnabled(true);
					btnDesordenes.setEnabled(true);
				}

				return false;
			}
		});

		// Same pattern as btnRuido, with alert code 7.
		btnProstitucion = (Button) findViewById(R.id.btnProstitucion);
		btnProstitucion.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if(event.getAction()== MotionEvent.ACTION_DOWN || event.getAction()== MotionEvent.ACTION_MOVE)
				{
					myFrameAnimationImageView3.setVisibility(View.VISIBLE);
					R3.setBackground(getResources().getDrawable(R.drawable.borderradius_yellow));
					btnProstitucion.setVisibility(View.GONE);
					myFrameAnimation3.start();

					tipoAlerta = 7;
					if(flag==0){
						espera();
						flag = 1;
					}

					btnRuido.setEnabled(false);
					btnVenta.setEnabled(false);
					btnDesordenes.setEnabled(false);

				}
				else if(event.getAction()== MotionEvent.ACTION_UP)
				{
					myFrameAnimation3.stop();
					myFrameAnimationImageView3.setVisibility(View.GONE);
					btnProstitucion.setVisibility(View.VISIBLE);
					R3.setBackgroundColor(getResources().getColor(R.color.azulfondo));
					tipoAlerta = 4;
					timer1.cancel();
					flag = 0;

					btnRuido.setEnabled(true);
					btnVenta.setEnabled(true);
					btnDesordenes.setEnabled(true);
				}
				else{
					myFrameAnimation3.stop();
					myFrameAnimationImageView3.setVisibility(View.GONE);
					btnProstitucion.setVisibility(View.VISIBLE);
					timer1.cancel();
					flag = 0;
					btnRuido.setEnabled(true);
					btnVenta.setEnabled(true);
					btnDesordenes.setEnabled(true);
				}
				return false;
			}
		});

		// Same pattern as btnRuido, with alert code 8.
		btnDesordenes = (Button) findViewById(R.id.btnDesordenes);
		btnDesordenes.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if(event.getAction()== MotionEvent.ACTION_DOWN || event.getAction()== MotionEvent.ACTION_MOVE)
				{
					myFrameAnimationImageView4.setVisibility(View.VISIBLE);
					R4.setBackground(getResources().getDrawable(R.drawable.borderradius_yellow));
					btnDesordenes.setVisibility(View.GONE);
					myFrameAnimation4.start();

					tipoAlerta = 8;
					if(flag==0){
						espera();
						flag = 1;
					}

					btnRuido.setEnabled(false);
					btnVenta.setEnabled(false);
					btnProstitucion.setEnabled(false);

				}
				else if(event.getAction()== MotionEvent.ACTION_UP)
				{
					myFrameAnimation4.stop();
					myFrameAnimationImageView4.setVisibility(View.GONE);
					btnDesordenes.setVisibility(View.VISIBLE);
					R4.setBackgroundColor(getResources().getColor(R.color.azulfondo));
					timer1.cancel();
					flag = 0;

					btnRuido.setEnabled(true);
					btnVenta.setEnabled(true);
					btnProstitucion.setEnabled(true);
				}
				else{
					myFrameAnimation4.stop();
					myFrameAnimationImageView4.setVisibility(View.GONE);
					btnDesordenes.setVisibility(View.VISIBLE);
					timer1.cancel();
					flag = 0;
					
					btnRuido.setEnabled(true);
					btnVenta.setEnabled(true);
					btnProstitucion.setEnabled(true);
				}


				return false;
			}
		});
	}

	/**
	 * Starts a one-shot 900 ms countdown; the onTick callback only logs, so the work happens in
	 * onFinish.
	 */
	public void espera(){
		timer1 = new CountDownTimer(900, 1000) {

			@SuppressLint("NewApi")
			public void onTick(long millisUntilFinished) {
				Log.i("timer", "seconds remaining: " + millisUntilFinished / 1000);

			}

			// Runs after 900 ms unless cancelled and reads tipoAlerta at that moment, e.g. holding
			// btnVenta gives PostTask(token, 6, latitude, longitude).
			public void onFinish() {
				if(gpsstatus.canGetLocation()){
					new PostTask(token,tipoAlerta,gpstracker.getLatitude(),gpstracker.getLongitude()).execute();
				}else{
					// Without a usable location nothing is sent; turnGPSOn only prompts the user,
					// who must press again afterwards.
					turnGPSOn();
				}
			}

		}.start();
	}

	/**
	 * Sends one alert off the main thread. The constructor captures the inputs, onPreExecute shows
	 * a non-cancelable progress dialog, doInBackground posts the request, and onPostExecute maps
	 * the result code to a dialog.
	 */
	public class PostTask extends AsyncTask<Void,Void,Void>{
		/**
		 * Starts at 3 and is overwritten with the request's error code in doInBackground.
		 */
		int error = 3;
		String token;
		int alerta;
		Double latitud, longitud;

		public PostTask(String token, int alerta, Double latitud, Double longitud) {
			super();
			this.token = token;
			this.alerta = alerta;
			this.latitud = latitud;
			this.longitud = longitud;
		}

		@Override
		protected void onPreExecute() {

			try{
				loading = new ProgressDialog(ContravencionalesActivity.this);
				loading.setMessage("Cargando");
				loading.setCancelable(false);
				loading.show();
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {

			Log.i("variable", "Alerta "+alerta);

			// postalerta is an activity field, so each new task replaces the reference.
			postalerta = new ST06_PostGestionRapida(token, alerta,latitud, longitud);
			postalerta.PostSolicitud();
			error = postalerta.error;

			Log.i("AsynTask",""+postalerta.error);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// Mapping of the result code: 0 shows ShowMessage(1) with the success text, 6 shows 3,
			// 7 shows 4, and any other value shows the generic message 2.
			if(error==0){ //OK
				Log.d("POST", "DONEEEEEEEEEEEEEEEEEEEEEE");

				ShowMessage(1);

			}else {
				if(error==6) ShowMessage(3);
				else if(error==7) ShowMessage(4);
				else ShowMessage(2);
			}

			// The progress dialog is dismissed only after the result dialog has been shown.
			loading.dismiss();
		}	
	}

	/**
	 * Called when GPSstatus cannot provide a location; checks both the GPS and network providers.
	 */
	public void turnGPSOn(){
		LocationManager lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		boolean flagGps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean flagNet = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		// With both providers already on, no dialog is shown and the alert is dropped.
		if (flagGps && flagNet){

		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.titulopopup);
			builder.setMessage(R.string.cuerpopopup);

			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					// Opens the system location settings; nothing is retried on return.
					Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivity(intent);
				}
			});
			Dialog alertDialog = builder.create();
			// Touching outside does not close the prompt, so the user must press OK or Back.
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.show();
		}
	}

	/**
	 * The parameter flag shadows the touch-state field and only selects texts: 1 is success with
	 * an empty title, 3 and 4 are specific errors, and anything else is the generic error.
	 */
	public void ShowMessage(int flag){
		// Get the layout inflater

		LayoutInflater inflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		View layout=inflater.inflate(R.layout.fragment_alertdialog, (ViewGroup)findViewById(R.id.layout_root1));

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Inflate and set the layout for the dialog

		builder.setView(layout);

		// Created before the texts are filled; the views belong to layout, so the later setText
		// calls still appear when the dialog shows.
		final AlertDialog alertDialog = builder.create();

		TextView titu = (TextView) layout.findViewById(R.id.titulonoti);
		ImageView view = (ImageView) layout.findViewById(R.id.mRed);
		TextView desc = (TextView) layout.findViewById(R.id.descripcion);
		Button aceptarBtn = (Button) layout.findViewById(R.id.btnaceptar);
		if(flag==1){
			titu.setText("");
			desc.setText(getResources().getString(R.string.desc62));
		}
		else if(flag==3){
			titu.setText(getResources().getString(R.string.titulo4_1));
			desc.setText(getResources().getString(R.string.desc4_1));
		}else if(flag==4){
			titu.setText(getResources().getString(R.string.titulo5));
			desc.setText(getResources().getString(R.string.desc5));
		}
		else{
			titu.setText(getResources().getString(R.string.titulo2));
			desc.setText(getResources().getString(R.string.desc2));
		}

		aceptarBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		alertDialog.show();
	}

	/**
	 * Places a direct call to 911 with ACTION_CALL; if no activity handles the intent, the failure
	 * is only logged.
	 */
	private void Call(){

		try {
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:911"));
			startActivity(callIntent);
		} catch (ActivityNotFoundException activityException) {
			Log.e("dialing", "Call failed", activityException);
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_feed, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home closes this screen; R.id.puntos opens the notification settings; other items go to
		// the superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		case R.id.puntos:
			Intent i = new Intent(this, ConfiguracionNotificacionActivity.class);
			startActivity(i);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	} 
}
