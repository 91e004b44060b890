/*
 * Shows a screen where holding one of three report buttons for a second and a half sends a quick
 * municipal report with the device's position, while a fourth button opens a written-report
 * screen. A press starts an animation, disables the other buttons and starts the 1.5-second timer
 * in espera. Releasing early cancels that timer and restores the buttons. When the timer finishes,
 * PostTask sends the token, the report type held in tipoAlerta and the coordinates in the
 * background, and ShowMessage then reports success or failure. If no location can be had,
 * turnGPSOn asks the user to enable location. The database access opened when the view is built is
 * closed in onDestroy.
 */
package com.mivador.st.fragment;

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
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivador.st.R;
import com.mivador.st.activity.DenunciaRedaccionActivity;
import com.mivador.st.dao.DaoAccess;
import com.mivador.st.util.GPSTracker;
import com.mivador.st.util.GPSstatus;
import com.mivador.st.ws.ST06_PostGestionRapida;

/**
 * The three touch listeners, the hold timer and the result handling share state through this
 * class's fields, chiefly tipoAlerta, flag and timer1.
 */
public class GestionMunicipal_Fragment extends Fragment {

	ActionBar actionbar;
	GPSTracker gpstracker;
	GPSstatus gpsstatus;
	DaoAccess daoAccess;
	String token;
	private AnimationDrawable myFrameAnimation2,myFrameAnimation3,myFrameAnimation4;
	private View myFrameAnimationImageView2,myFrameAnimationImageView3,myFrameAnimationImageView4;
	CountDownTimer timer1;
	/**
	 * 0 while no hold timer has been started for the current press, 1 once espera has run. It
	 * stays 1 after the timer fires, so further MOVE events on the same press never start a second
	 * report; only release or another action sets it back to 0.
	 */
	int flag=0;
	long timeInMilliseconds = 0L;
	long timeSwapBuff = 0L;
	long updatedTime = 0L;
	/**
	 * Report type for the next post: 1 for btnBasura, 2 for btnAlambrado, 3 for btnCalle. It is
	 * read only when the timer finishes, not when the press began.
	 */
	int tipoAlerta;
	private ProgressDialog loading;
	ST06_PostGestionRapida postalerta;
	RelativeLayout R2,R3,R4,R1;
	
	Button btnBasura,btnAlambrado,btnCalle,btnOtros;

	
	public GestionMunicipal_Fragment() {
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_gestionmunicipal,
				container, false);

		// The host activity must be an ActionBarActivity, otherwise this cast fails.
		actionbar = ((ActionBarActivity) getActivity()).getSupportActionBar();
		
		actionbar.setTitle(R.string.gestionmunicipal);
		
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setHomeButtonEnabled(true);
		
		gpstracker = new GPSTracker(getActivity());
		
		setHasOptionsMenu(true);

		// Instantiate a DaoAccess object.
		daoAccess = new DaoAccess();
		daoAccess.DaoInstantiate(getActivity());

		// Read once here, so every report sent while this view exists uses this token.
		token = daoAccess.getToken();
				
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
		// Looked up through the activity, which works because the inflated layout is attached by
		// this point. The animation drawable must be an animation-list for the cast to
		// AnimationDrawable to succeed.
		myFrameAnimationImageView2 = getActivity().findViewById(R.id.frameAnimationImageView2);
		myFrameAnimationImageView2.setBackgroundResource(R.drawable.animation);
		myFrameAnimation2 = (AnimationDrawable) myFrameAnimationImageView2	.getBackground();
		R2 = (RelativeLayout) getActivity().findViewById(R.id.R2);

		myFrameAnimationImageView3 = getActivity().findViewById(R.id.frameAnimationImageView3);
		myFrameAnimationImageView3.setBackgroundResource(R.drawable.animation);
		myFrameAnimation3 = (AnimationDrawable) myFrameAnimationImageView3	.getBackground();
		R3 = (RelativeLayout) getActivity().findViewById(R.id.R3);
		
		myFrameAnimationImageView4 = getActivity().findViewById(R.id.frameAnimationImageView4);
		myFrameAnimationImageView4.setBackgroundResource(R.drawable.animation);
		myFrameAnimation4 = (AnimationDrawable) myFrameAnimationImageView4	.getBackground();
		R4 = (RelativeLayout) getActivity().findViewById(R.id.R4);
		
		btnOtros = (Button) getActivity().findViewById(R.id.btnOtros);
		// A plain click, unlike the other three buttons, which act only on a hold.
		btnOtros.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(),DenunciaRedaccionActivity.class);
				startActivity(i);
			}
		});
		
		btnBasura = (Button) getActivity().findViewById(R.id.btnBasura);
		btnBasura.setOnTouchListener(new View.OnTouchListener() {
			
			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// DOWN and every MOVE repeat the visual setup, but the flag check means only the
				// first of them starts the timer.
				if (event.getAction()==MotionEvent.ACTION_DOWN||event.getAction()==MotionEvent.ACTION_MOVE){
					
					myFrameAnimationImageView2.setVisibility(View.VISIBLE);
					R2.setBackground(getResources().getDrawable( R.drawable.borderradius_rojo ) );	
					btnBasura.setVisibility(View.GONE);
					
					myFrameAnimation2.start();
					tipoAlerta=1;
					if(flag==0)
					{	
					espera();
					flag=1;
					}
					// Disabled buttons don't receive their touch listener, so a second hold can't
					// overwrite tipoAlerta while this one is pending.
					btnOtros.setEnabled(false);
					btnAlambrado.setEnabled(false);
					btnCalle.setEnabled(false);
				}else if (event.getAction()==MotionEvent.ACTION_UP) {
					myFrameAnimation2.stop();
					myFrameAnimationImageView2.setVisibility(View.GONE);
					btnBasura.setVisibility(View.VISIBLE);
					R2.setBackgroundColor(getResources().getColor(R.color.azulfondo));
					timer1.cancel();
					flag=0;
					btnOtros.setEnabled(true);
					btnAlambrado.setEnabled(true);
					btnCalle.setEnabled(true);
				}else {
					Log.i("event", "Moveeee");
					myFrameAnimation2.stop();
					myFrameAnimationImageView2.setVisibility(View.GONE);
					btnBasura.setVisibility(View.VISIBLE);
					timer1.cancel();
					flag=0;
					btnOtros.setEnabled(true);
					btnAlambrado.setEnabled(true);
					btnCalle.setEnabled(true);
				}
				
				// Returning false leaves the event unconsumed, so the button's own touch handling
				// also runs.
				return false;
			}
		});
		
		btnAlambrado = (Button) getActivity().findViewById(R.id.btnAlambrado);
		btnAlambrado.setOnTouchListener(new View.OnTouchListener() {
			
			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if (event.getAction()==MotionEvent.ACTION_DOWN||event.getAction()==MotionEvent.ACTION_MOVE){
					myFrameAnimationImageView3.setVisibility(View.VISIBLE);
					R3.setBackground(getResources().getDrawable( R.drawable.borderradius_verde ) );	
					btnAlambrado.setVisibility(View.GONE);

					myFrameAnimation3.start();
					tipoAlerta=2;
					if(flag==0)
					{	
					espera();
					flag=1;
					}
					btnOtros.setEnabled(false);
					btnBasura.setEnabled(false);
					btnCalle.setEnabled(false);
				}else if (event.getAction()==MotionEvent.ACTION_UP) {
					myFrameAnimation3.stop();
					myFrameAnimationImageView3.setVisibility(View.GONE);
					btnAlambrado.setVisibility(View.VISIBLE);
					R3.setBackgroundColor(getResources().getColor(R.color.azulfondo));
					tipoAlerta=2;
					timer1.cancel();
					flag=0;
					btnOtros.setEnabled(true);
					btnBasura.setEnabled(true);
					btnCalle.setEnabled(true);
				}else {
					myFrameAnimation3.stop();
					myFrameAnimationImageView3.setVisibility(View.GONE);
					btnAlambrado.setVisibility(View.VISIBLE);
					timer1.cancel();
					flag=0;
					btnOtros.setEnabled(true);
					btnBasura.setEnabled(true);
					btnCalle.setEnabled(true);
				}
				
				return false;
			}
		});
		
		btnCalle = (Button) getActivity().findViewById(R.id.btnCalle);
		btnCalle.setOnTouchListener(new View.OnTouchListener() {
			
			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if (event.getAction()==MotionEvent.ACTION_DOWN||event.getAction()==MotionEvent.ACTION_MOVE){
					myFrameAnimationImageView4.setVisibility(View.VISIBLE);
					R4.setBackground(getResources().getDrawable( R.drawable.borderradius_yellow ) );
					btnCalle.setVisibility(View.GONE);
					myFrameAnimation4.start();
					tipoAlerta=3;
					if(flag==0)
					{	
					espera();
					flag=1;
					}
					btnOtros.setEnabled(false);
					btnBasura.setEnabled(false);
					btnAlambrado.setEnabled(false);
				}else if (event.getAction()==MotionEvent.ACTION_UP) {
					myFrameAnimation4.stop();
					myFrameAnimationImageView4.setVisibility(View.GONE);
					btnCalle.setVisibility(View.VISIBLE);
					R4.setBackgroundColor(getResources().getColor(R.color.azulfondo));
					timer1.cancel();
					flag=0;
					btnOtros.setEnabled(true);
					btnBasura.setEnabled(true);
					btnAlambrado.setEnabled(true);
				}else {
					myFrameAnimation4.stop();
					myFrameAnimationImageView4.setVisibility(View.GONE);
					btnCalle.setVisibility(View.VISIBLE);
					timer1.cancel();
					flag=0;
					btnOtros.setEnabled(true);
					btnBasura.setEnabled(true);
					btnAlambrado.setEnabled(true);
				}
				
				return false;
			}
		});
	}
	
	// Cerrar la conexion a la base de datos.
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		Log.i("db-paso1", "db-paso1");
		daoAccess.closeDataBase();
	}

	/**
	 * Starts a 1.5-second countdown whose ticks only log, and keeps it in timer1 so the touch
	 * listeners can cancel it. The report is sent only from onFinish, so a hold shorter than 1.5
	 * seconds sends nothing.
	 */
	public void espera() {
		
		timer1 = new CountDownTimer(1500,1000) {
			@SuppressLint("NewApi")
			@Override
			public void onTick(long millisUntilFinished) {
			  Log.i("timer", "seconds remaining: " + millisUntilFinished / 1000);
			}

			@Override
			public void onFinish() {
 
				// Location availability is checked afresh each time a hold completes. The
				// coordinates come from the tracker created in onCreateView, read at this moment.
				gpsstatus = new GPSstatus(getActivity());
				
				if (gpsstatus.canGetLocation()) {
					
					new PostTask(token, tipoAlerta, gpstracker.getLatitude(),
							gpstracker.getLongitude()).execute();
				} else {
					// No report is posted for this hold; the user must press again after enabling
					// location.
					turnGPSOn();
				}

			}
		}.start();

	}

	/**
	 * A flag of 1 shows the success text. Any other value, such as the 2 that PostTask passes on
	 * failure, shows the failure text and also reveals a button that dials the emergency number.
	 */
	public void ShowMessage(int flag) {

		/** AlertDialog **/
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.fragment_alertdialog,
				(ViewGroup) getActivity().findViewById(R.id.layout_root1));

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(layout);
		final AlertDialog alertDialog = builder.create();

		TextView titu = (TextView) layout.findViewById(R.id.titulonoti);
		ImageView view = (ImageView) layout.findViewById(R.id.mRed);
		TextView desc = (TextView) layout.findViewById(R.id.descripcion);
		Button aceptarBtn = (Button) layout.findViewById(R.id.btnaceptar);

		if (flag == 1) {
			titu.setText(getResources().getString(R.string.titulo3));
			desc.setText(getResources().getString(R.string.desc3));
		} else {
			titu.setText(getResources().getString(R.string.titulo2));
			desc.setText(getResources().getString(R.string.desc2));

			Button call911 = (Button) layout.findViewById(R.id.btnCall911);
			call911.setVisibility(View.VISIBLE);
			call911.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Call();
				}
			});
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
	 * ACTION_CALL places the call directly instead of opening the dialer. If no activity handles
	 * it, the failure is only logged.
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

	/** Para encender e gps en los ajustes del smartphone. **/

	public void turnGPSOn() {

		LocationManager lm = (LocationManager) getActivity()
				.getSystemService(Context.LOCATION_SERVICE);

		boolean gps_enabled = false;
		boolean network_enabled = false;

		gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		network_enabled = lm
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		// Either provider being off is enough to show the prompt. When both are on, nothing is
		// shown at all.
		if (gps_enabled == false || network_enabled == false) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.titulopopup);
			builder.setMessage(R.string.cuerpopopup);
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					Intent intent = new Intent(
							Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivity(intent);
				}
			});
			Dialog alertDialog = builder.create();
			// Touching outside doesn't close it. The OK button opens the system location settings.
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.show();
		}
	}
	
	/**
	 * Runs one report post off the main thread, with a progress dialog shown before it and a
	 * result dialog after it.
	 */
	public class PostTask extends AsyncTask<Void, Void, Void> {

		String token;
		int alerta;
		Double latitud;
		Double longitud;
		/**
		 * Any value but 0 is treated as failure in onPostExecute.
		 */
		int error = 3;

		public PostTask(String token, int alerta, Double latitud,
				Double longitud) {

			this.token = token;
			this.alerta = alerta;
			this.latitud = latitud;
			this.longitud = longitud;

		}

		@Override
		protected void onPreExecute() {
			try {

				// Kept in the fragment field loading so onPostExecute can dismiss it. A failure to
				// show it is only printed.
				loading = new ProgressDialog( getActivity() );
				loading.setMessage( "Cargando" );
				loading.setCancelable( false );
				loading.show();
			} catch ( Exception e ) {
				e.printStackTrace();
			}

		}

		@Override
		protected Void doInBackground(Void... params) {

			Log.i("variable", "Alerta " + alerta);
			Log.i("cooordenadas", latitud + "   " + longitud);

			// The report type sent is the alerta value given to the constructor, not the
			// fragment's tipoAlerta, which another press may have changed since.
			postalerta = new ST06_PostGestionRapida(token, alerta, latitud, longitud);
			postalerta.PostSolicitud();

			// Copied into this task so onPostExecute, which runs on the main thread, decides from
			// it; 0 means success.
			error = postalerta.error;
			Log.i("AsynTask", "" + postalerta.error);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The screen was left meanwhile: there is no activity left to show the result in.
			if (getActivity() == null) {
				return;
			}
			if (error == 0) {
				Log.d("POST", "DONEEEEEEEEEEEEEEEEEEEEEE");

				ShowMessage(1);

			} else {

				ShowMessage(2);
			}

			// The progress dialog is closed after the result dialog has been shown.
			loading.dismiss();

		}
	}
}
