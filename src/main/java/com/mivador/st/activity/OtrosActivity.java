/*
 * A screen of press-and-hold buttons, each of which sends a quick report of one fixed alert type
 * with the device's coordinates. It also has bottom-menu navigation and a button that opens a
 * written-report screen. Pressing a hold button shows its animation, disables the other buttons,
 * stores the type in tipoAlerta and starts the espera timer once, guarded by flag. When the timer
 * finishes, PostTask sends the token, type and coordinates in the background and turns the result
 * code into a dialog through ShowMessage; if location is unavailable, turnGPSOn asks the user to
 * enable it instead. Releasing early cancels the timer and restores every button.
 */
package com.mivador.st.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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

public class OtrosActivity extends ActionBarActivity{
	
	/**
	 * btnCalles, btnAgua and btnEmergencias are hold buttons, and each one's listener disables the
	 * other three while held; btnComentarios is a plain click button.
	 */
	Button btnCalles,btnAgua,btnEmergencias,btnComentarios;
	GPSTracker gpstracker;
	GPSstatus gpsstatus;
	String token;
	public ProgressDialog loading;
	/**
	 * Each hold button pairs a frame animation with the view that shows it, all built from
	 * R.drawable.animation in onCreate.
	 */
	private AnimationDrawable myFrameAnimation,myFrameAnimation2,myFrameAnimation3,myFrameAnimation4;
	private View myFrameAnimationImageView,myFrameAnimationImageView2,myFrameAnimationImageView3,myFrameAnimationImageView4;
	int tipoAlerta;
	ST06_PostGestionRapida postalerta;
	/**
	 * Created anew by each espera call and cancelled by the touch listeners on release, so only
	 * the latest hold's timer is referenced.
	 */
	CountDownTimer timer1;
	long down = 0;
	/**
	 * 0 means no timer is running for the current hold and 1 means espera has already started one;
	 * the three hold buttons share it.
	 */
	int flag = 0;
	RelativeLayout R1,R2,R3,R4;
	DaoAccess daoAccess;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    getSupportActionBar().setHomeButtonEnabled(true);
	    getSupportActionBar().setTitle("No contemplados");
		setContentView(R.layout.activity_otros);
		
		// The token is read once here and handed to every PostTask this screen starts.
		daoAccess = new DaoAccess();
		daoAccess.DaoInstantiate(this);
		token = daoAccess.getToken();
		
		
		gpstracker = new GPSTracker(this);
		gpsstatus = new GPSstatus(this);
		
//**********************MENU INFERIOR**************************
		
		LinearLayout btnStaTecla=(LinearLayout)findViewById(R.id.btnStaTecla);
		LinearLayout btnPicker=(LinearLayout)findViewById(R.id.btnPicker);
		LinearLayout btnFeed=(LinearLayout)findViewById(R.id.btnFeed);

		btnStaTecla.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			Intent intent = new Intent(OtrosActivity.this,PerfilActivity.class);
				startActivity(intent);
			}
		});
		btnFeed.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(OtrosActivity.this, NotificacionesActivity.class);
				startActivity(i);
			}
		});
		btnPicker.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(OtrosActivity.this, MapaActivity.class);
				startActivity(i);
			}
		});
    	
		myFrameAnimationImageView=findViewById(R.id.frameAnimationImageView);
		myFrameAnimationImageView.setBackgroundResource(R.drawable.animation);
		myFrameAnimation=(AnimationDrawable) myFrameAnimationImageView.getBackground();
		R1=(RelativeLayout)findViewById(R.id.R1);

		myFrameAnimationImageView2=findViewById(R.id.frameAnimationImageView2);
		myFrameAnimationImageView2.setBackgroundResource(R.drawable.animation);
		myFrameAnimation2=(AnimationDrawable) myFrameAnimationImageView2.getBackground();
		R2=(RelativeLayout)findViewById(R.id.R2);

		myFrameAnimationImageView3=findViewById(R.id.frameAnimationImageView3);
		myFrameAnimationImageView3.setBackgroundResource(R.drawable.animation);
		myFrameAnimation3=(AnimationDrawable) myFrameAnimationImageView3.getBackground();
		R3=(RelativeLayout)findViewById(R.id.R3);

		myFrameAnimationImageView4=findViewById(R.id.frameAnimationImageView4);
		myFrameAnimationImageView4.setBackgroundResource(R.drawable.animation);
		myFrameAnimation4=(AnimationDrawable) myFrameAnimationImageView4.getBackground();
		R4=(RelativeLayout)findViewById(R.id.R4);
    	
		btnCalles = (Button)findViewById(R.id.btnCalles);
		btnCalles.setOnTouchListener(new View.OnTouchListener(){
			@SuppressLint("NewApi")
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_MOVE arrives many times during a single hold, so the visual steps below
				// rerun on each event while flag keeps espera to one call per hold.
				if (event.getAction()== MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE){
					myFrameAnimationImageView.setVisibility(View.VISIBLE);
					R1.setBackground(getResources().getDrawable(R.drawable.borderradius_gray));
					btnCalles.setVisibility(View.GONE);
					myFrameAnimation.start();
					// Shared field read when the timer finishes and handed to PostTask. It is 9
					// here, 10 for btnAgua and 11 for btnEmergencias. The other hold buttons are
					// disabled below so it cannot change while a hold is in progress.
					tipoAlerta = 9;
					
					// Example: DOWN with flag 0 starts the 900 ms timer and sets flag to 1; the
					// following MOVE events see 1 and skip espera, and UP sets it back to 0 for
					// the next hold.
					if(flag == 0)
					{
						espera();
						flag = 1;
					}
					
					btnAgua.setEnabled(false);
					btnComentarios.setEnabled(false);
					btnEmergencias.setEnabled(false);
			        
				}
				else if (event.getAction() == MotionEvent.ACTION_UP){
					myFrameAnimation.stop();
					myFrameAnimationImageView.setVisibility(View.GONE);
					btnCalles.setVisibility(View.VISIBLE);	
					R1.setBackgroundColor(getResources().getColor(R.color.azulfondo));
					// Releasing before 900 ms stops onFinish from running, so a short tap sends
					// nothing; if the timer already finished, the post is under way and cancel
					// changes nothing.
					timer1.cancel();
					flag = 0;
					btnAgua.setEnabled(true);
					btnComentarios.setEnabled(true);
					btnEmergencias.setEnabled(true);
				}else{
					Log.i("event", "Moveeee");
					myFrameAnimation.stop();
					myFrameAnimationImageView.setVisibility(View.GONE);
					btnCalles.setVisibility(View.VISIBLE);
					timer1.cancel();
					flag = 0;
					btnAgua.setEnabled(true);
					btnComentarios.setEnabled(true);
					btnEmergencias.setEnabled(true);	
				}
					
				// Returning false leaves the event unconsumed, so the button's default touch
				// handling still runs.
				return false;
			}
		});
		
		
		// Same hold cycle as btnCalles with type 10: hold past 900 ms and onFinish posts alert 10;
		// release sooner and nothing is sent.
		btnAgua = (Button)findViewById(R.id.btnAgua);
		btnAgua.setOnTouchListener(new View.OnTouchListener(){

			
			@SuppressLint("NewApi")
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction()== MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE){
					myFrameAnimationImageView2.setVisibility(View.VISIBLE);
					R2.setBackground(getResources().getDrawable(R.drawable.borderradius_gray));
					btnAgua.setVisibility(View.GONE);
					myFrameAnimation2.start();
					tipoAlerta = 10;
					
					if(flag == 0)
					{
						espera();
						flag = 1;
					}
					
					btnCalles.setEnabled(false);
					btnComentarios.setEnabled(false);
					btnEmergencias.setEnabled(false);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP){
					myFrameAnimation2.stop();
					myFrameAnimationImageView2.setVisibility(View.GONE);
					btnAgua.setVisibility(View.VISIBLE);
					R2.setBackgroundColor(getResources().getColor(R.color.azulfondo));
					timer1.cancel();
					
					flag = 0;
					
					btnCalles.setEnabled(true);
					btnComentarios.setEnabled(true);
					btnEmergencias.setEnabled(true);
				}else{
					myFrameAnimation2.stop();
					myFrameAnimationImageView2.setVisibility(View.GONE);
					btnAgua.setVisibility(View.VISIBLE);
					timer1.cancel();
					
					flag = 0;
					
					btnCalles.setEnabled(true);
					btnComentarios.setEnabled(true);
					btnEmergencias.setEnabled(true);
				}
				return false;
			}
			
		});

		// No hold or timer here; a click goes straight to the written-report screen.
		btnComentarios = (Button)findViewById(R.id.btnComentarios);
		btnComentarios.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				Intent i = new Intent(OtrosActivity.this, DenunciaRedaccionActivity.class);
				startActivity(i);
				 
			}
			
		});
		
		btnEmergencias = (Button)findViewById(R.id.btnEmergencias);
		btnEmergencias.setOnTouchListener(new View.OnTouchListener(){
			@SuppressLint("NewApi")
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction()== MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE){
					myFrameAnimationImageView4.setVisibility(View.VISIBLE);
					R4.setBackground(getResources().getDrawable(R.drawable.borderradius_gray));
					btnEmergencias.setVisibility(View.GONE);
					myFrameAnimation4.start();
					tipoAlerta = 11;
					
					if(flag == 0)
					{
						espera();
						flag = 1;
					}
					
					btnCalles.setEnabled(false);
					btnAgua.setEnabled(false);
					btnComentarios.setEnabled(false);
			        
				}
				else if (event.getAction() == MotionEvent.ACTION_UP){
					myFrameAnimation4.stop();
					myFrameAnimationImageView4.setVisibility(View.GONE);
					btnEmergencias.setVisibility(View.VISIBLE);
					R4.setBackgroundColor(getResources().getColor(R.color.azulfondo));
					timer1.cancel();
					
					flag = 0;
					
					btnCalles.setEnabled(true);
					btnAgua.setEnabled(true);
					btnComentarios.setEnabled(true);
				}else{
					myFrameAnimation4.stop();
					myFrameAnimationImageView4.setVisibility(View.GONE);
					btnEmergencias.setVisibility(View.VISIBLE);					
					
					timer1.cancel();
					
					flag = 0;
					
					btnCalles.setEnabled(true);
					btnAgua.setEnabled(true);
					btnComentarios.setEnabled(true);
				}
					
				return false;
			}
		});
	}
	
	// Sends the selected alert once a button has been held down until the timer finishes
	public void espera()
	{
		// Total 900 ms with a 1000 ms interval, so the hold has to last about 0.9 s; onTick only
		// logs the remaining whole seconds.
		timer1 = new CountDownTimer(900, 1000){
		    @SuppressLint("NewApi")
		    public void onTick(long millisUntilFinished){
		    	 Log.i("timer", "seconds remaining: " + millisUntilFinished / 1000);
		    	 
		    }
		    public void onFinish(){
		    	// tipoAlerta is read when the timer finishes, not when it starts. If location is
		    	// unavailable, the report is dropped rather than queued, and the user has to hold
		    	// again after enabling it.
		    	if(gpsstatus.canGetLocation()){
					
					Log.i("var", "" + tipoAlerta);
					Log.i("gpstracker.getLatitude()", "" + gpstracker.getLatitude());
					Log.i("gpstracker.getLongitude()", "" + gpstracker.getLongitude());
					new PostTask(token, tipoAlerta, gpstracker.getLatitude(), gpstracker.getLongitude()).execute();
					
				}else {
					turnGPSOn();
				}
				
		    }
		}.start();
	}
	/**
	 * Checks both the GPS and network providers and shows the dialog if either one is off; OK
	 * opens the system location settings, and touching outside the dialog does not close it.
	 */
	public void turnGPSOn(){

		   LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		boolean gps_enabled = false;

		boolean network_enabled = false;

		 gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

		 network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		if(!gps_enabled || !network_enabled){

		final AlertDialog.Builder builder = new AlertDialog.Builder(OtrosActivity.this);
		builder.setTitle(R.string.titulopopup);
		builder.setMessage(R.string.cuerpopopup);

		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialogInterface, int i) {

		Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);

		startActivity(intent);

		}

		});

		final AlertDialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();

		}

		}
	  /**
	   * Inner task that shares the activity's loading and postalerta fields. It shows a
	   * non-cancellable spinner, runs the web post off the UI thread, then maps the result code to
	   * a message dialog and closes the spinner.
	   */
	  public class PostTask extends AsyncTask<Void, Void, Void>{
		  
		  String token;
		  int alerta;
		  Double latitud;
		  Double longitud;
		  /**
		   * Starts at 3 and is overwritten in doInBackground; any code not listed in onPostExecute
		   * gets the generic message.
		   */
		  int error = 3;
		  
		  public PostTask(String token, int alerta, Double latitud, Double longitud) {
			  this.token = token;
			  this.alerta = alerta;
			  this.latitud = latitud;
			  this.longitud = longitud;
		  }
		  
		  protected void onPreExecute() {
			  // If the spinner cannot be shown, the exception is printed and the task still goes
			  // on to post.
			  try{
			  loading = new ProgressDialog(OtrosActivity.this);
			  loading.setMessage("Cargando");
			  loading.setCancelable(false);
			  loading.show();
			  }catch(Exception e){
			  e.printStackTrace();
			  }
			  }
		  @Override
		protected Void doInBackground(Void... params) {
			  Log.i("variable", "Alerta " + alerta);
			  		  
			  postalerta = new ST06_PostGestionRapida(token, alerta, latitud, longitud);
			  postalerta.PostSolicitud();
			  // The code is kept on the task so onPostExecute, which runs on the UI thread, can
			  // choose the message.
			  error = postalerta.error;
			  Log.i("AsynTask", "" + postalerta.error);
		return null;
		}
		  @Override
		protected void onPostExecute(Void result) 
		{
			// Mapping: 0 gives ShowMessage(1), 6 gives 3, 7 gives 4, and anything else gives 2.
			// Example: a result of 7 shows the titulo5/desc5 texts.
			if(error == 0)
			{
				
				Log.d("POST", "DONEEEEEEEEEEEEEEEEEEEEEE");
				ShowMessage(1);
				
			}
			else if(error == 6)
			{
				ShowMessage(3);
			}
			else if(error == 7)
			{
				ShowMessage(4);
			}
			else
			{
				ShowMessage(2);
			}
			// Dismissed after the message dialog is built, so the message stays visible once the
			// spinner goes.
			loading.dismiss();
			
			
		}
		  
	}
	  
	  /**
	   * The parameter flag hides the field flag inside this method and picks the texts: 1 gives an
	   * empty title with desc62, 3 gives titulo4_1, 4 gives titulo5, and any other value gives
	   * titulo2 with desc2.
	   */
	  public void ShowMessage(int flag)
		
		{
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			final View layout = inflater.inflate(R.layout.fragment_alertdialog, (ViewGroup) findViewById(R.id.layout_root1));
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setView(layout);
			final AlertDialog alertDialog = builder.create();
					
			TextView titu = (TextView) layout.findViewById(R.id.titulonoti);
			ImageView view = (ImageView) layout.findViewById(R.id.mRed);
			TextView desc= (TextView) layout.findViewById(R.id.descripcion);
			Button aceptarBtn = (Button) layout.findViewById(R.id.btnaceptar);

			if(flag == 1)
			{
				titu.setText("");
		    	desc.setText(this.getResources().getString(R.string.desc62));
			}
			else if(flag == 3)
			{
				titu.setText(this.getResources().getString(R.string.titulo4_1));
				desc.setText(this.getResources().getString(R.string.desc4_1));
			}
			else if(flag == 4)
			{
				titu.setText(this.getResources().getString(R.string.titulo5));
				desc.setText(this.getResources().getString(R.string.desc5));
			}
			else
			{
				titu.setText(this.getResources().getString(R.string.titulo2));
				desc.setText(this.getResources().getString(R.string.desc2));
			}
			
			// alertDialog is final so the listener can close the same dialog it belongs to.
			aceptarBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					alertDialog.dismiss();	
				}
			});
				alertDialog.show();
		
		}
	  
	  /**
	   * Starts a direct call to the number in the URI; if no activity can handle it, the exception
	   * is logged instead of being thrown.
	   */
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
		    // Items handled here return true; any other item is passed to the superclass, whose
		    // answer is returned.
		    boolean result = true;

		    switch (item.getItemId()) {
		        // The action-bar home arrow, enabled in onCreate, closes this screen and returns
		        // to the previous one.
		        case android.R.id.home:
		        	finish();
		            break;
		       
		        case R.id.puntos:
		        	Intent i = new Intent(OtrosActivity.this,ConfiguracionNotificacionActivity.class);
					startActivity(i);
		            break;


		        default:
		            result = super.onOptionsItemSelected(item);
		    }

		    return result;
		}

}
