/*
 * Shows a municipal-services screen where holding one of the category buttons for a short
 * countdown sends a quick report with the device's coordinates. Each hold button's touch listener
 * starts a frame animation, disables the other buttons and calls espera once per hold, while
 * lifting or cancelling the touch stops the animation and cancels the shared timer. When the timer
 * finishes, the activity either asks the user to enable location or starts PostTask, which posts
 * the token, category and coordinates on a background thread. PostTask then picks a result dialog
 * in ShowMessage from the returned error code. The bottom bar buttons and the options menu only
 * open other activities.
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
import android.provider.Settings;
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

public class ServiciosMunicipalesActivity extends ActionBarActivity {
	/**
	 * Category code sent with the report: 1, 3 or 4, depending on which hold button last received
	 * a DOWN or MOVE event.
	 */
	int tipoAlerta;
	Button btnBasura;
	Button btnAlumbrado;
	Button btnInundacion;
	Button btnParques;
	long down=0;
	/**
	 * 0 while no countdown is pending for the current hold, 1 once espera has started one; MOVE
	 * events repeat many times during a hold, and this check lets only the first start a timer.
	 */
	int flag=0;
	RelativeLayout R1;
	RelativeLayout R2;
	RelativeLayout R3;
	RelativeLayout R4;
 
	GPSTracker gpstracker;
	GPSstatus gpsstatus;
	
	String token;
	
	DaoAccess daoAccess;
	private AnimationDrawable myFrameAnimation = null;
	private AnimationDrawable myFrameAnimation2 = null;
	private AnimationDrawable myFrameAnimation3 = null;
	private AnimationDrawable myFrameAnimation4 = null;
	private View myFrameAnimationImageView = null;
	private View myFrameAnimationImageView2 = null;
	private View myFrameAnimationImageView3 = null;
	private View myFrameAnimationImageView4 = null;
	/**
	 * Created in PostTask.onPreExecute and dismissed in onPostExecute, so it spans the network
	 * request.
	 */
	public ProgressDialog loading;
	ST06_PostGestionRapida postalerta;
	/**
	 * Replaced by each espera call; the touch handlers cancel whichever instance is current.
	 */
	CountDownTimer timer1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle("Servicios Municipales");
		
		setContentView(R.layout.activity_serviciosmunicipales);

		// DaoInstantiate must run before getToken; the token is read once here and passed to every
		// PostTask this activity starts.
		daoAccess = new DaoAccess();
		daoAccess.DaoInstantiate(this);
		token = daoAccess.getToken();	
		
		gpstracker = new GPSTracker(this);
		gpsstatus = new GPSstatus(this);
		
		LinearLayout btnStaTecla = (LinearLayout) this
				.findViewById(R.id.btnStaTecla);
		LinearLayout btnPicker = (LinearLayout) this
				.findViewById(R.id.btnPicker);
		LinearLayout btnFeed = (LinearLayout) this
				.findViewById(R.id.btnFeed);
		
		btnStaTecla.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ServiciosMunicipalesActivity.this,
						PerfilActivity.class);
				startActivity(intent);
			}
		});

		btnFeed.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(ServiciosMunicipalesActivity.this,
						NotificacionesActivity.class);
				startActivity(i);
			}
		});
		
		btnPicker.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(ServiciosMunicipalesActivity.this,
						MapaActivity.class);
				startActivity(i);
			}
		});
		
		myFrameAnimationImageView = findViewById(R.id.frameAnimationImageView);
		// The cast on the next line works only if this drawable resource is an animation list; the
		// same setup repeats for the other three image views.
		myFrameAnimationImageView.setBackgroundResource(R.drawable.animation);
		myFrameAnimation = (AnimationDrawable) myFrameAnimationImageView
				.getBackground();
		R1 = (RelativeLayout) findViewById(R.id.R1);

		myFrameAnimationImageView2 = findViewById(R.id.frameAnimationImageView2);
		myFrameAnimationImageView2.setBackgroundResource(R.drawable.animation);
		myFrameAnimation2 = (AnimationDrawable) myFrameAnimationImageView2.getBackground();
		
		R2 = (RelativeLayout) findViewById(R.id.R2);

		myFrameAnimationImageView3 = findViewById(R.id.frameAnimationImageView3);
		myFrameAnimationImageView3.setBackgroundResource(R.drawable.animation);
		myFrameAnimation3 = (AnimationDrawable) myFrameAnimationImageView3.getBackground();
		
		R3 = (RelativeLayout) findViewById(R.id.R3);

		myFrameAnimationImageView4 = findViewById(R.id.frameAnimationImageView4);
		myFrameAnimationImageView4.setBackgroundResource(R.drawable.animation);
		myFrameAnimation4 = (AnimationDrawable) myFrameAnimationImageView4.getBackground();
		
		R4 = (RelativeLayout) findViewById(R.id.R4);
		
		
		
		btnBasura = (Button) findViewById(R.id.btnBasura);
		// The listener refers to btnAlumbrado, btnInundacion and btnParques, which are assigned
		// later in onCreate; this is fine because touch events arrive only after onCreate returns.
		btnBasura.setOnTouchListener(new View.OnTouchListener() {
			

			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Holding the button starts the countdown that sends the alert
				if(event.getAction() == MotionEvent.ACTION_DOWN||
				   event.getAction() == MotionEvent.ACTION_MOVE) {

					myFrameAnimationImageView.setVisibility(View.VISIBLE);
					R1.setBackground(getResources().getDrawable(R.drawable.borderradius_azul1));
					btnBasura.setVisibility(View.GONE);
					myFrameAnimation.start(); 
					tipoAlerta=1;
					if(flag==0){
						espera();
						flag=1;
					}
					
					// tipoAlerta, flag and timer1 are shared by all hold buttons, so the other buttons
					// stay disabled until this hold ends.
					btnAlumbrado.setEnabled(false);
					btnInundacion.setEnabled(false);
					btnParques.setEnabled(false);

	 
				} else if(event.getAction() == MotionEvent.ACTION_UP){
					
					myFrameAnimation.stop(); 
					myFrameAnimationImageView.setVisibility(View.GONE);
					btnBasura.setVisibility(View.VISIBLE);
					 R1.setBackgroundColor(getResources().getColor(R.color.azulfondo));
					 timer1.cancel();
					 flag=0;
					 
					 btnAlumbrado.setEnabled(true);
					 btnInundacion.setEnabled(true);
					 btnParques.setEnabled(true);
					
					
	 
				}else{
					Log.i("event", "Moveeee");
					
					myFrameAnimation.stop(); 
					myFrameAnimationImageView.setVisibility(View.GONE);
					btnBasura.setVisibility(View.VISIBLE);

					timer1.cancel();
					flag=0;
					btnAlumbrado.setEnabled(true);
					btnInundacion.setEnabled(true);
					btnParques.setEnabled(true);
				}
				// Returning false leaves the event unconsumed, so the button's own touch handling
				// runs as well.
				return false;
			}
		});

		btnAlumbrado=(Button) findViewById(R.id.btnAlumbrado);
		// This category is a plain click that opens a separate report screen rather than a
		// hold-to-send countdown, so it never sets tipoAlerta.
		btnAlumbrado.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			Intent i = new Intent(ServiciosMunicipalesActivity.this,
					DenunciaRedaccionActivity3.class);
			startActivity(i);
			}
		});
		
		btnInundacion=(Button) findViewById(R.id.btnInundacion);
		btnInundacion.setOnTouchListener(new View.OnTouchListener() {
			

			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN||
				   event.getAction() == MotionEvent.ACTION_MOVE) {

					myFrameAnimationImageView3.setVisibility(View.VISIBLE);
					R3.setBackground(getResources().getDrawable(R.drawable.borderradius_azul1));
					btnInundacion.setVisibility(View.GONE);
					myFrameAnimation3.start(); 
					tipoAlerta=3;
					if(flag==0){
						espera();
						flag=1;
					}
					btnBasura.setEnabled(false);
					btnAlumbrado.setEnabled(false);
					btnParques.setEnabled(false);

	 
				} else {
					
					myFrameAnimation3.stop(); 
					myFrameAnimationImageView3.setVisibility(View.GONE);
					btnInundacion.setVisibility(View.VISIBLE);
					R3.setBackgroundColor(getResources().getColor(R.color.azulfondo));
					
					 timer1.cancel();
					 flag=0;
					 btnBasura.setEnabled(true);
					 btnAlumbrado.setEnabled(true);
					 btnParques.setEnabled(true);
	 
				}
				return false;
			}
		});
		
		btnParques = (Button) findViewById(R.id.btnParques);
		
		btnParques.setOnTouchListener(new View.OnTouchListener() {
			

			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN||
				   event.getAction() == MotionEvent.ACTION_MOVE) {

					myFrameAnimationImageView4.setVisibility(View.VISIBLE);
					R4.setBackground(getResources().getDrawable(R.drawable.borderradius_azul1));
					btnParques.setVisibility(View.GONE);
					myFrameAnimation4.start(); 
					tipoAlerta=4;
					if(flag==0){
						espera();
						flag=1;
					}
					btnBasura.setEnabled(false);
					btnAlumbrado.setEnabled(false);
					btnInundacion.setEnabled(false);

	 
				} else {
					
					myFrameAnimation4.stop(); 
					myFrameAnimationImageView4.setVisibility(View.GONE);
					btnParques.setVisibility(View.VISIBLE);
					R4.setBackgroundColor(getResources().getColor(R.color.azulfondo));
					
					 timer1.cancel();
					 flag=0;
					 btnBasura.setEnabled(true);
					 btnAlumbrado.setEnabled(true);
					 btnInundacion.setEnabled(true);
	 
				}
				return false;
			}
		});
	}

	public void espera(){
		// The hold must last 900 ms for onFinish to run; it runs on the main thread, so it can
		// show a dialog or start an AsyncTask directly.
		timer1 = new CountDownTimer(900, 1000) {
		     @SuppressLint("NewApi")
			public void onTick(long millisUntilFinished) {
			     Log.i("timer", "seconds remaining: " + millisUntilFinished / 1000);
		     }

		     public void onFinish() {
		    	 // When location is unavailable only the settings prompt is shown and nothing is
		    	 // sent; the user has to hold the button again after enabling location.
		    	 if(!gpsstatus.canGetLocation()){
						turnGPSOn();
					} else { 
						// tipoAlerta is read when the timer fires, so it is the category of the button
						// that started this hold.
						new PostTask(token, tipoAlerta,gpstracker.getLatitude(),gpstracker.getLongitude()).execute();

					}
		     }
		  }.start();
	}
	
	public  void turnGPSOn(){
		LocationManager lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		boolean gps_enabled = false;
		boolean network_enabled = false;
		gps_enabled=lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		// The prompt appears when either provider is off, e.g. GPS on but network location off
		// still shows it.
		if(!gps_enabled || !network_enabled){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.titulopopup);
			builder.setMessage(R.string.cuerpopopup);
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivity(intent);
				}
			});
			Dialog alertDialog = builder.create();
			// Touching outside does not close the prompt, so the user has to choose OK or use the
			// back key.
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.show();
		}

	}
	
	/**
	 * The parameter shadows the flag field; 1, 3 and 4 pick specific title and text strings, and
	 * any other value, such as the 2 PostTask passes for unlisted codes, gets the generic pair.
	 */
	public void ShowMessage(int flag){
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.fragment_alertdialog,
		                               (ViewGroup) findViewById(R.id.layout_root1));
	
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		final AlertDialog alertDialog = builder.create();

		TextView titu = (TextView) layout.findViewById(R.id.titulonoti);

		ImageView view = (ImageView) layout.findViewById(R.id.mRed);
		
		TextView desc = (TextView) layout.findViewById(R.id.descripcion);

		Button aceptarBtn = (Button) layout.findViewById(R.id.btnaceptar);
		
		if(flag==1){
			titu.setText("");
			desc.setText(getResources().getString(R.string.desc62));
		}else if(flag==3){
			titu.setText(getResources().getString(R.string.titulo4_1));
			desc.setText(getResources().getString(R.string.desc4_1));
		}
		else if(flag==4){
			titu.setText(getResources().getString(R.string.titulo5));
			desc.setText(getResources().getString(R.string.desc5));
		}
		else{
			titu.setText(getResources().getString(R.string.titulo2));
			desc.setText(getResources().getString(R.string.desc2));}
		
		
		aceptarBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				
				alertDialog.dismiss();
			}
		});
		
		
		alertDialog.show();
	}
	
	
	
	/**
	 * Captures the token, category and coordinates when it is created, so the request does not
	 * depend on activity fields changing while it runs.
	 */
	public class PostTask extends AsyncTask<Void, Void, Void> {
		Double latitud, longitud;
		String token;
		/**
		 * Starts at 3 so that, if it is never overwritten, onPostExecute falls through to the
		 * generic message.
		 */
		int error = 3;
		int alerta;
		
		
		public PostTask(String token,int alerta, Double latitud, Double longitud) {
			this.token = token;
			this.alerta = alerta;
			this.latitud = latitud;
			this.longitud = longitud;
		}

		@Override
		protected void onPreExecute() {
			try {
				// Wrapped in try/catch so a failure to show the progress dialog is only logged and
				// the request still runs.
				loading = new ProgressDialog(ServiciosMunicipalesActivity.this);
				loading.setMessage("Cargando");
				loading.setCancelable(false);
				loading.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			Log.i("variable", "Alerta "+alerta);
			// This uses the alerta field passed to the constructor, not the activity's tipoAlerta, which
			// another press may have changed since.
			postalerta = new ST06_PostGestionRapida(token,alerta,latitud,longitud);
			// Runs the network request on the background thread; the result is read back through
			// the error field of the request object.
			postalerta.PostSolicitud();
				error=postalerta.error;
				Log.i("AsynTask",postalerta.error+"");
			
			
			
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Maps the returned code to a dialog: 0 gives message 1, 6 gives 3, 7 gives 4, and
			// every other code gives 2.
			if(error==0){
				
				Log.d("POST", "DONEEEEEEEEEEEEEEEEEEEEEE");
				ShowMessage(1);
			}else if(error==6){
				ShowMessage(3);
			}else if(error==7){
				ShowMessage(4);
			}
			else{
	            ShowMessage(2);
			}
			
			// Dismissed after the result dialog is shown, leaving that dialog on screen.
			loading.dismiss();

		}
	}	
	private void Call() {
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
		getMenuInflater().inflate(R.menu.main_feed, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		// The options menu has one custom entry; the up arrow enabled in onCreate arrives as
		// android.R.id.home and closes this screen.
		switch (item.getItemId()) {

		case R.id.puntos:
			Intent i = new Intent(this, ConfiguracionNotificacionActivity.class);
			startActivity(i);
			break;
		case android.R.id.home:
			finish();

			break;
		default:
			// Items not handled here go to the superclass, whose return value is passed back.
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}
}
