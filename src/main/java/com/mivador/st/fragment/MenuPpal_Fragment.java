/*
 * Screen of four quick-alert buttons that each send a different alert code once held down for one
 * and a half seconds. Each button's touch listener starts a frame animation, disables the other
 * buttons and starts a single countdown; lifting the finger or any other touch action cancels that
 * countdown and restores the buttons. When the countdown finishes, a location check either starts
 * a background post with the stored token, the chosen code and the tracker's coordinates, or asks
 * the user to turn location on. The post's error code then picks which result dialog is shown.
 */
package com.mivador.st.fragment;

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
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivador.st.R;
import com.mivador.st.dao.DaoAccess;
import com.mivador.st.util.GPSTracker;
import com.mivador.st.util.GPSstatus;
import com.mivador.st.ws.ST04_PostAlertaRapida;

/**
 * Fields are filled in two steps: the action bar, GPS tracker and database token in onCreateView,
 * then the views, animations and touch listeners in onActivityCreated.
 */
public class MenuPpal_Fragment extends Fragment{
	
	ActionBar actionbar;
	
	RelativeLayout R1, R2, R3, R4;
	
	private AnimationDrawable myFrameAnimation;
	private View myFrameAnimationImageView;
	
	private AnimationDrawable myFrameAnimation2;
	private View myFrameAnimationImageView2;
	
	private AnimationDrawable myFrameAnimation3;
	private View myFrameAnimationImageView3;
	
	private AnimationDrawable myFrameAnimation4;
	private View myFrameAnimationImageView4;
	
	Button btnAccidentes, btnAsalto, btnRobo, btnSospechoso;
	
	/**
	 * Alert code of the button currently held: 1 accidents, 2 suspicious, 3 assault, 4 robbery; it
	 * is read only when the countdown ends.
	 */
	int tipoAlerta;
	
	DaoAccess daoAccess;
	String token;
	ST04_PostAlertaRapida postalerta;
	
	GPSstatus gpsstatus;
	GPSTracker gpstracker;
	
	/**
	 * The one pending countdown; the touch listeners cancel it, so a press must have started one
	 * through espera first.
	 */
	CountDownTimer timer1;
	
	private ProgressDialog loading;
	

	/**
	 * 0 while no countdown has been started for the current press, 1 after; it keeps repeated
	 * ACTION_MOVE events from starting a new timer on every move.
	 */
	int flag = 0;
	long timeInMilliseconds = 0L;
	long timeSwapBuff = 0L;
	long updatedTime = 0L;
	long down = 0L;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_alertasrapidas,
				container, false);
		
		// Assumes the host activity is an ActionBarActivity; the cast throws otherwise.
		actionbar = ((ActionBarActivity) getActivity()).getSupportActionBar();
		actionbar.setTitle(R.string.alertasrapidas);
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setHomeButtonEnabled(true);
		gpstracker = new GPSTracker(getActivity());
		
		setHasOptionsMenu(true);
		
		// The token is read once here and reused by every alert sent from this screen; the
		// database opened here is closed in onDestroy.
		daoAccess = new DaoAccess();
		daoAccess.DaoInstantiate(getActivity());
		token = daoAccess.getToken();
		
		return rootView;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		
		// Lookups go through the activity because the view returned by onCreateView is attached to
		// it by the time this runs.
		myFrameAnimationImageView = getActivity().findViewById(
				R.id.frameAnimationImageView);
		// Setting the animation resource as background first is what makes getBackground return
		// the AnimationDrawable cast below.
		myFrameAnimationImageView.setBackgroundResource(R.drawable.animation);
		myFrameAnimation = (AnimationDrawable) myFrameAnimationImageView
				.getBackground();
		
		R1 = (RelativeLayout) getActivity().findViewById(R.id.R1);
		
		myFrameAnimationImageView2 = getActivity().findViewById(
				R.id.frameAnimationImageView2);
		myFrameAnimationImageView2.setBackgroundResource(R.drawable.animation);
		myFrameAnimation2 = (AnimationDrawable) myFrameAnimationImageView2
				.getBackground();
		
		R2 = (RelativeLayout) getActivity().findViewById(R.id.R2);
		
		myFrameAnimationImageView3 = getActivity().findViewById(
				R.id.frameAnimationImageView3);
		myFrameAnimationImageView3.setBackgroundResource(R.drawable.animation);
		myFrameAnimation3 = (AnimationDrawable) myFrameAnimationImageView3
				.getBackground();
		
		R3 = (RelativeLayout) getActivity().findViewById(R.id.R3);
		
		myFrameAnimationImageView4 = getActivity().findViewById(
				R.id.frameAnimationImageView4);
		myFrameAnimationImageView4.setBackgroundResource(R.drawable.animation);
		myFrameAnimation4 = (AnimationDrawable) myFrameAnimationImageView4
				.getBackground();
		
		R4 = (RelativeLayout) getActivity().findViewById(R.id.R4);

		btnAccidentes = (Button) getActivity().findViewById(R.id.btnAccidentes);
		// The other three buttons are looked up further down, but this listener only runs after
		// onActivityCreated returns, so they are set by then.
		btnAccidentes.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_MOVE is treated like a press so the animation keeps running while the
				// finger moves; the flag stops it from restarting the countdown.
				if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
					myFrameAnimationImageView.setVisibility(View.VISIBLE);
					R1.setBackground(getResources().getDrawable(R.drawable.borderradius_azul1));
					btnAccidentes.setVisibility(View.GONE);
					
					myFrameAnimation.start();
					// Example: holding this button for 1.5 s with location available posts code 1.
					tipoAlerta = 1;
					if (flag == 0) {
						espera();
						flag = 1;
					}
					btnAsalto.setEnabled(false);
					btnRobo.setEnabled(false);
					btnSospechoso.setEnabled(false);
					
				} else if (event.getAction() == MotionEvent.ACTION_UP){
					myFrameAnimation.stop();
					myFrameAnimationImageView.setVisibility(View.GONE);
					btnAccidentes.setVisibility(View.VISIBLE);
					R1.setBackgroundColor(getResources().getColor(R.color.azulfondo));
				
					timeSwapBuff += timeInMilliseconds;
					
					// Releasing before 1.5 s cancels the timer, so onFinish never runs and nothing
					// is sent; releasing after it has already fired has no effect on the post.
					timer1.cancel();
					
					flag = 0;
					btnAsalto.setEnabled(true);
					btnRobo.setEnabled(true);
					btnSospechoso.setEnabled(true);
				}else {
					Log.i("event", "Moveeee");
					myFrameAnimation.stop();
					myFrameAnimationImageView.setVisibility(View.GONE);
					btnAccidentes.setVisibility(View.VISIBLE);
					
					timer1.cancel();
					flag = 0;
					btnAsalto.setEnabled(true);
					btnRobo.setEnabled(true);
					btnSospechoso.setEnabled(true);
				}
				
				// Returning false leaves the event unconsumed, so the button's own handling still
				// sees it.
				return false;
			}
		});
		
		btnAsalto = (Button) getActivity().findViewById(R.id.btnAsalto);
		// Same press, release and cancel handling as the accidents button, with code 3 and the red
		// border.
		btnAsalto.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
					myFrameAnimationImageView2.setVisibility(View.VISIBLE);
					R2.setBackground(getResources().getDrawable(R.drawable.borderradius_rojo));
					btnAsalto.setVisibility(View.GONE);

					myFrameAnimation2.start();
					tipoAlerta = 3;
					if (flag == 0) {
						espera();
						flag = 1;
					}
					btnAccidentes.setEnabled(false);
					btnRobo.setEnabled(false);
					btnSospechoso.setEnabled(false);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					myFrameAnimation2.stop();
					myFrameAnimationImageView2.setVisibility(View.GONE);
					btnAsalto.setVisibility(View.VISIBLE);
					R2.setBackgroundColor(getResources().getColor(R.color.azulfondo));
					timer1.cancel();
					flag = 0;
					btnAccidentes.setEnabled(true);
					btnRobo.setEnabled(true);
					btnSospechoso.setEnabled(true);
				}else {
					myFrameAnimation2.stop();
					myFrameAnimationImageView2.setVisibility(View.GONE);
					btnAsalto.setVisibility(View.VISIBLE);
					
					timer1.cancel();
					flag = 0;
					btnAccidentes.setEnabled(true);
					btnRobo.setEnabled(true);
					btnSospechoso.setEnabled(true);
				}
				
				return false;
			}
		});
		
		btnRobo = (Button) getActivity().findViewById(R.id.btnRobo);
		// Same pattern as the other buttons, with code 4 and the green border.
		btnRobo.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
					myFrameAnimationImageView3.setVisibility(View.VISIBLE);
					R3.setBackground(getResources().getDrawable(R.drawable.borderradius_verde));
					btnRobo.setVisibility(View.GONE);

					myFrameAnimation3.start();
					tipoAlerta = 4;
					if (flag == 0) {
						espera();
						flag = 1;
					}
					btnAccidentes.setEnabled(false);
					btnAsalto.setEnabled(false);
					btnSospechoso.setEnabled(false);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					myFrameAnimation3.stop();
					myFrameAnimationImageView3.setVisibility(View.GONE);
					btnRobo.setVisibility(View.VISIBLE);
					R3.setBackgroundColor(getResources().getColor(R.color.azulfondo));
					tipoAlerta = 4;
					timer1.cancel();
					flag = 0;
					btnAccidentes.setEnabled(true);
					btnAsalto.setEnabled(true);
					btnSospechoso.setEnabled(true);
				}else {
					myFrameAnimation3.stop();
					myFrameAnimationImageView3.setVisibility(View.GONE);
					btnRobo.setVisibility(View.VISIBLE);
					
					timer1.cancel();
					flag = 0;
					btnAccidentes.setEnabled(true);
					btnAsalto.setEnabled(true);
					btnSospechoso.setEnabled(true);
				}
				
				return false;
			}
		});
		
		btnSospechoso = (Button) getActivity().findViewById(R.id.btnSospechoso);
		// Same pattern as the other buttons, with code 2 and the yellow border.
		btnSospechoso.setOnTouchListener(new View.OnTouchListener(){
			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
					myFrameAnimationImageView4.setVisibility(View.VISIBLE);
					R4.setBackground(getResources().getDrawable(R.drawable.borderradius_yellow));
					btnSospechoso.setVisibility(View.GONE);

					myFrameAnimation4.start();
					tipoAlerta = 2;
					if (flag == 0) {
						espera();
						flag = 1;
					}
					btnAccidentes.setEnabled(false);
					btnAsalto.setEnabled(false);
					btnRobo.setEnabled(false);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					myFrameAnimation4.stop();
					myFrameAnimationImageView4.setVisibility(View.GONE);
					btnSospechoso.setVisibility(View.VISIBLE);
					R4.setBackgroundColor(getResources().getColor(R.color.azulfondo));
					timer1.cancel();
					flag = 0;
					btnAccidentes.setEnabled(true);
					btnAsalto.setEnabled(true);
					btnRobo.setEnabled(true);
				}else {
					myFrameAnimation4.stop();
					myFrameAnimationImageView4.setVisibility(View.GONE);
					btnSospechoso.setVisibility(View.VISIBLE);
					
					timer1.cancel();
					flag = 0;
					btnAccidentes.setEnabled(true);
					btnAsalto.setEnabled(true);
					btnRobo.setEnabled(true);
				}
				
				return false;
			}
		});

	}
	
	

	@Override
	public void onDestroy() {
		
		super.onDestroy();
		Log.i("db-paso1","db-paso1");
		// Closes the database opened in onCreateView.
		daoAccess.closeDataBase();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.main_alertafeeds, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The item is consumed without any action, so the superclass never sees it.
		case R.id.puntos:
			
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	// Sends the alert once the button has been held for 1.5 seconds
	public void espera(){
		// Total of 1500 ms with a tick every 1000 ms: onTick logs once with 1500 / 1000 = 1 second
		// left (integer division), then onFinish runs about 500 ms later.
		timer1 = new CountDownTimer(1500,1000) {
		     @SuppressLint("NewApi")
			@Override
		     public void onTick(long millisUntilFinished) {
		         Log.i("timer","seconds remaining: " + millisUntilFinished / 1000);
		    
		     }

		     @Override
		     public void onFinish() {
		    	// Location availability is checked only at the moment of sending, not when the
		    	// press starts.
		    	gpsstatus = new GPSstatus(getActivity());
		    	if (gpsstatus.canGetLocation()) {
		    		// tipoAlerta is read here, at the end of the countdown, and copied into the
		    		// task so later presses cannot change what this post sends.
		    		new PostTask(token, tipoAlerta, gpstracker.getLatitude(), gpstracker.getLongitude()).execute();
				} else {
					turnGPSOn();
				}
		     }
		  }.start();
	}
	
	/**
	 * The parameter shadows the field of the same name; 1 means the post succeeded, any other
	 * value shows the failure text plus a call button.
	 */
	public void ShowMessage(int flag){

		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The dialog layout is inflated with a root looked up in the activity; the views below are
		// found in this inflated layout, not in the screen.
		View layout = inflater.inflate(R.layout.fragment_alertdialog,(ViewGroup) getActivity().findViewById(R.id.layout_root1));
		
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
			
			// Only the failure dialog offers the emergency call; the button is made visible here.
			Button call911 = (Button) layout.findViewById(R.id.btnCall911);
			call911.setVisibility(View.VISIBLE);
			call911.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Call();
				}
			});
		}
		
		// Only the accept button closes the dialog; the call button leaves it open.
		aceptarBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				alertDialog.dismiss();
			}
		});
		
		alertDialog.show();

	}
	
	private void Call() {
		try {
			// ACTION_CALL places the call directly rather than opening the dialer with the number
			// filled in.
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:" + "911"));
			startActivity(callIntent);	    
		} catch (ActivityNotFoundException activityException) {
			Log.e("dialing", "Call failed", activityException);
		}
	}
	
	public void turnGPSOn(){

		LocationManager lm = (LocationManager)
				getActivity().getSystemService(Context.LOCATION_SERVICE);
				boolean gps_enabled = false;
				boolean network_enabled = false;
				// Both providers are checked, so the prompt appears unless GPS and network
				// location are both on.
				gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
				network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
				
				// Both providers enabled: nothing is shown.
				if (gps_enabled && network_enabled) {
					
				}else{
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(R.string.titulopopup);
					builder.setMessage(R.string.cuerpopopup)
					       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
					           @Override
					           public void onClick(DialogInterface dialogInterface, int i) {
					               // Opens the system location settings; the user must return and
					               // press again to send the alert.
					               Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					               startActivity(myIntent);               
					           }
					       });
					AlertDialog alertDialog = builder.create();
					// Touching outside does not close the prompt, but the back key still can.
					alertDialog.setCanceledOnTouchOutside(false);
					alertDialog.show();
					
				}	
	}
	
	/**
	 * Runs the alert post off the UI thread, showing a progress dialog before it and a result
	 * dialog after it.
	 */
	public class PostTask extends AsyncTask<Void, Void, Void> {
		
		String token;
		int alerta;
		Double latitud, longitud;
		/**
		 * Starts at 3 so that any non-zero value left after the post counts as failure; only 0
		 * from the web service means success.
		 */
		int error = 3;
		
		
		/**
		 * The token parameter shadows the fragment's field; the values passed in are the ones
		 * posted.
		 */
		public PostTask(String token, int alerta, Double latitud, Double longitud) {
			this.token = token;
			this.alerta = alerta;
			this.latitud = latitud;
			this.longitud = longitud;
		}
		
		@Override
		protected void onPreExecute() {
			
			try {
				// The dialog is stored in the fragment's field so onPostExecute can dismiss it; a
				// failure to create or show it is only printed.
				loading = new ProgressDialog(getActivity());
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
			 // The alert code sent is the one handed to this task when the countdown finished.
			 postalerta = new ST04_PostAlertaRapida(token,
					alerta, latitud, longitud);
			 // Runs synchronously on the background thread; the error code is read from the poster
			 // right after it returns.
			 postalerta.PostSolicitud();
			 error = postalerta.error;
			 Log.i("AsynTask", ""+postalerta.error);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The screen was left meanwhile: there is no activity left to show the result in.
			if (getActivity() == null) {
				return;
			}
			// Example: a post leaving error 0 shows the success dialog; 1, 2 or the untouched
			// default 3 show the failure dialog with the call button.
			if (error == 0) {
				Log.d("POST", "DONEEEEEEEEEEEEEEEEEEEEEE");
				ShowMessage(1);
			}else{
				ShowMessage(2);
			}
			
			// Runs after the result dialog has been shown, so the progress dialog closes with the
			// result already on screen.
			loading.dismiss();
		}
	}
}
