/*
 * Runs a security screen where holding one of three alert buttons until a short countdown ends
 * sends a quick alert with the device's coordinates, while a fourth button and the bottom bar open
 * other screens. Pressing a hold button shows its frame animation, disables the other buttons and,
 * through espera, starts one CountDownTimer; lifting the finger cancels it. When the timer
 * finishes, onFinish either launches PostTask with the current tipoAlerta and the GPSTracker
 * coordinates, or calls turnGPSOn to prompt for location settings. PostTask shows a blocking
 * progress dialog, posts through ST04_PostAlertaRapida off the UI thread and maps the returned
 * error code to one of the ShowMessage dialogs. The flag field is shared by the touch listeners so
 * that one press starts at most one timer.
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
import com.mivador.st.ws.ST04_PostAlertaRapida;

public class SeguridadActivity extends ActionBarActivity {
	
	/**
	 * Each animation and its image view pair with one alert button; the animation only plays while
	 * that button is held.
	 */
	private AnimationDrawable myFrameAnimation,myFrameAnimation2,myFrameAnimation3,myFrameAnimation4;
	private View myFrameAnimationImageView,myFrameAnimationImageView2,myFrameAnimationImageView3,myFrameAnimationImageView4;
	DaoAccess daoAccess;	
	String token;
	/**
	 * Countdown of the current press, created by espera and cancelled by the touch listeners on
	 * release; it is null until the first press.
	 */
	CountDownTimer timer1;
	long down = 0;
	/**
	 * Guard shared by all hold buttons: 0 means no countdown is running for the current press, 1
	 * means espera has already been called.
	 */
	int flag=0;
	GPSTracker gpstracker;
	GPSstatus gpsstatus;
	ST04_PostAlertaRapida postalerta;
	Button btnHurtos,btnAsalto,btnPersona,btnViolencia;
	RelativeLayout R1,R2,R3,R4;
	int tipoAlerta;
	/**
	 * Created in PostTask.onPreExecute and dismissed in onPostExecute, so it only exists while an
	 * alert post is in flight.
	 */
	public ProgressDialog loading;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle("Seguridad");
        setContentView(R.layout.activity_seguridad);   
        
        // The DAO needs the context before getToken can read the stored token, and the token is
        // read once here and reused by every PostTask.
        daoAccess = new DaoAccess();
        daoAccess.DaoInstantiate(SeguridadActivity.this);
        token=daoAccess.getToken();
        
        // Both helpers are built once; gpsstatus decides whether a location can be had and
        // gpstracker supplies the coordinates read when the countdown ends.
        gpstracker=new GPSTracker(SeguridadActivity.this);
        gpsstatus=new GPSstatus(SeguridadActivity.this);
              
        LinearLayout btnStaTecla = (LinearLayout)this.findViewById(R.id.btnStaTecla);		
		LinearLayout btnPicker = (LinearLayout)this.findViewById(R.id.btnPicker);
		LinearLayout btnFeed = (LinearLayout)this.findViewById(R.id.btnFeed);
		
		btnStaTecla.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SeguridadActivity.this, PerfilActivity.class); 
	    		startActivity(intent);	
			}
		});
		
		btnFeed.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				Intent i = new Intent(SeguridadActivity.this,NotificacionesActivity.class);
				startActivity(i);
			}
		});
		
		btnPicker.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				Intent i = new Intent(SeguridadActivity.this,MapaActivity.class);
				startActivity(i);
			}
		});
          
   //**** seccion animacion img1 ****//
        
        myFrameAnimationImageView = findViewById(R.id.frameAnimationImageView);		
		// The background is set from R.drawable.animation first so that getBackground returns a
		// drawable that can be cast to AnimationDrawable.
		myFrameAnimationImageView.setBackgroundResource(R.drawable.animation);
		myFrameAnimation = (AnimationDrawable) myFrameAnimationImageView.getBackground();
        
      //**** seccion animacion img2 ****//
		
		R1=(RelativeLayout)findViewById(R.id.R1);
        
	   myFrameAnimationImageView2 = findViewById(R.id.frameAnimationImageView2);	
	   myFrameAnimationImageView2.setBackgroundResource(R.drawable.animation);
	   myFrameAnimation2 = (AnimationDrawable) myFrameAnimationImageView2.getBackground();
		
     //**** seccion animacion img3 ****//
	   R2=(RelativeLayout)findViewById(R.id.R2);		
		
	   myFrameAnimationImageView3 = findViewById(R.id.frameAnimationImageView3);	
	   myFrameAnimationImageView3.setBackgroundResource(R.drawable.animation);
	   myFrameAnimation3 = (AnimationDrawable) myFrameAnimationImageView3.getBackground();
		
     //**** seccion animacion img4 ****//
	   R3=(RelativeLayout)findViewById(R.id.R3);
        
        myFrameAnimationImageView4 = findViewById(R.id.frameAnimationImageView4);
        myFrameAnimationImageView4.setBackgroundResource(R.drawable.animation);
        myFrameAnimation4 = (AnimationDrawable) myFrameAnimationImageView4.getBackground();
        R4=(RelativeLayout)findViewById(R.id.R4);
        
        
        // btnAsalto, btnPersona and btnViolencia are assigned further down; this listener only
        // reads them when a touch arrives, after onCreate has run.
        btnHurtos = (Button) findViewById(R.id.btnHurtos);
        btnHurtos.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("NewApi") public boolean onTouch(View v, MotionEvent event) {
            	// Move events keep arriving while the finger stays down, so this branch runs many
            	// times per press; the flag check keeps espera to one call, while tipoAlerta and
            	// the visuals are simply reapplied.
            	if (event.getAction()== MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {                	
                    
            		myFrameAnimationImageView.setVisibility(View.VISIBLE);  
            		R1.setBackground(getResources().getDrawable(R.drawable.borderradius_rojo));
            		btnHurtos.setVisibility(View.GONE); 
            		myFrameAnimation.start();
            		// The alert type sent is taken from tipoAlerta when the countdown finishes: 1 Hurtos,
            		// 2 Asalto, 4 Violencia.
            		tipoAlerta=1;
            		if (flag==0){
            			espera();
            			flag=1;
            		}
            		
            		//deshabilitando otros botones
            		btnAsalto.setEnabled(false);
            		btnPersona.setEnabled(false);
            		btnViolencia.setEnabled(false);
                }
                else if(event.getAction() == MotionEvent.ACTION_UP){
                	// A release before the countdown ends cancels timer1, so no alert is posted; a
                	// release after it ended cancels nothing and the alert has already gone out.
                	myFrameAnimation.stop();
                	myFrameAnimationImageView.setVisibility(View.GONE);
                	btnHurtos.setVisibility(View.VISIBLE);  
                	R1.setBackgroundColor(getResources().getColor(R.color.azulfondo));
                	timer1.cancel();
                	// Resetting the flag lets the next press start a fresh countdown.
                	flag=0;
                	
                	//habilitando nuevamente otros botones
                	btnAsalto.setEnabled(true);
            		btnPersona.setEnabled(true);
            		btnViolencia.setEnabled(true);
                }
                else
                {
                	// Any other action, such as a cancel when the parent takes the gesture, also
                	// stops the animation and the countdown like a release.
                	Log.i("event","Moveeee");
                	myFrameAnimation.stop();
                	myFrameAnimationImageView.setVisibility(View.GONE);
                	btnHurtos.setVisibility(View.VISIBLE);
                	timer1.cancel();
                	flag=0;
                	
                	//habilitando nuevamente otros botones
                	btnAsalto.setEnabled(true);
            		btnPersona.setEnabled(true);
            		btnViolencia.setEnabled(true);
                	
                }
            	// Returning false leaves the event to the button's own touch handling as well.
            	return false;
            }
        });
        
        btnAsalto = (Button) findViewById(R.id.btnAsalto);
        
        // Same hold pattern as btnHurtos, with its own animation, the R2 frame and alert type 2.
        btnAsalto.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("NewApi") public boolean onTouch(View v, MotionEvent event) {
            	if (event.getAction()== MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {                	
                    
            		myFrameAnimationImageView2.setVisibility(View.VISIBLE); 
            		R2.setBackground(getResources().getDrawable(R.drawable.borderradius_rojo));
            		btnAsalto.setVisibility(View.GONE);            		
	            	myFrameAnimation2.start();
	            	tipoAlerta=2;
	            	if (flag==0){
           			 espera();
           			 flag=1;
           			}   
	            	btnHurtos.setEnabled(false);
	        		btnPersona.setEnabled(false);
	        		btnViolencia.setEnabled(false);
	            	
                }
                else if(event.getAction() == MotionEvent.ACTION_UP){
                	myFrameAnimation2.stop();
                	myFrameAnimationImageView2.setVisibility(View.GONE);
                	btnAsalto.setVisibility(View.VISIBLE);   
                	R2.setBackgroundColor(getResources().getColor(R.color.azulfondo));
                	timer1.cancel();
                	flag=0;
                	
                	//habilitando nuevamente otros botones
                	btnHurtos.setEnabled(true);
            		btnPersona.setEnabled(true);
            		btnViolencia.setEnabled(true);
                }
                else
            	{
            		myFrameAnimation2.stop();
            	   	myFrameAnimationImageView2.setVisibility(View.GONE);     
            	   	btnAsalto.setVisibility(View.VISIBLE);
            	   	timer1.cancel();
            		flag=0;
            		
            		//habilitando nuevamente otros botones
            		btnHurtos.setEnabled(true);
            		btnPersona.setEnabled(true);
            		btnViolencia.setEnabled(true);
            		
            	}
            	return false;
            }
        });
        
        // Unlike the other three, this button uses a plain click to open the written report
        // screen; it is disabled while another button is being held.
        btnPersona=(Button) findViewById(R.id.btnPersona);
        btnPersona.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
        		Intent i = new Intent(SeguridadActivity.this,DenunciaRedaccionActivity2.class);
    			startActivity(i);
        	}
		});
        
        btnViolencia=(Button) findViewById(R.id.btnViolencia);
        // Same hold pattern, using the fourth animation, the R4 frame and alert type 4.
        btnViolencia.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("NewApi") public boolean onTouch(View v, MotionEvent event) {
            	if (event.getAction()== MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {                	
                            		
            		myFrameAnimationImageView4.setVisibility(View.VISIBLE);  
            		R4.setBackground(getResources().getDrawable(R.drawable.borderradius_rojo));
            		btnViolencia.setVisibility(View.GONE);      		
	            	myFrameAnimation4.start();
	            	tipoAlerta=4;
	            	if (flag==0){
           			 espera();
           			 flag=1;
           			}     
	            	btnHurtos.setEnabled(false);
	        		btnAsalto.setEnabled(false);
	        		btnPersona.setEnabled(false);
                }
                else if(event.getAction() == MotionEvent.ACTION_UP){
                	myFrameAnimation4.stop();
                	myFrameAnimationImageView4.setVisibility(View.GONE);
                	btnViolencia.setVisibility(View.VISIBLE);          	
                	R4.setBackgroundColor(getResources().getColor(R.color.azulfondo));
                	timer1.cancel();
                	flag=0;
                	
                	//habilitando nuevamente otros botones
                	btnHurtos.setEnabled(true);
            		btnAsalto.setEnabled(true);
            		btnPersona.setEnabled(true);
                }
                else
            	{
                	myFrameAnimation4.stop();
                	myFrameAnimationImageView4.setVisibility(View.GONE);
                	btnViolencia.setVisibility(View.VISIBLE);  
                	timer1.cancel();
                	flag=0;
                	
                	//habilitando nuevamente otros botones
                	btnHurtos.setEnabled(true);
            		btnAsalto.setEnabled(true);
            		btnPersona.setEnabled(true);
            	}
            	return false;
            }
        });
        
    }
    
  /**
   * Inner class so it can reach loading, postalerta and ShowMessage of the activity; the
   * coordinates are the ones read when the countdown finished.
   */
  public class PostTask extends AsyncTask<Void, Void, Void>
  {
   
   String token;
   int alerta;
   Double latitud;
   Double longitud;
   /**
    * Starting value used if doInBackground never overwrites it; 3 matches no special case and
    * falls into the generic message branch.
    */
   int error=3;
   
   
   public PostTask(String token,int alerta,Double latitud,Double longitud){
    this.token=token;
    this.alerta=alerta;
    this.latitud=latitud;
    this.longitud=longitud;
   }

   @Override
   protected void onPreExecute(){
       // Runs on the UI thread before the post; the non-cancelable dialog blocks interaction until
       // onPostExecute dismisses it.
       try
      {
    	   loading = new ProgressDialog(SeguridadActivity.this);			
    	   loading.setMessage("Cargando");
    	   loading.setCancelable(false);
    	   loading.show();  
      }catch(Exception e){
       e.printStackTrace();
      }
   }

   @Override
   protected Void doInBackground(Void... params) {	    
	  // The alert type is the one handed to this task when the countdown finished.
	  Log.i("variable", "Alerta "+alerta);
	  // The request object is stored in the activity field and its error field is read right after
	  // PostSolicitud returns.
	  postalerta = new ST04_PostAlertaRapida(token,alerta,latitud,longitud);
	  postalerta.PostSolicitud();
	  error=postalerta.error;
	  Log.i("AsynTask",""+error);
      return null;
   }

   @Override
   protected void onPostExecute(Void result){
	   // Error codes map to dialog variants: 0 gives variant 1, 6 gives 3, 7 gives 4 and any other
	   // value gives 2; for example error 6 shows the police text with the call button.
	   if(error==0){
		   Log.d("POST","DONEEEEEEEEEEEEEEEEEEEEEE");
		   ShowMessage(1);
	   }
	   else if(error==6){
		   ShowMessage(3);
	   }
	   else if(error==7){
		   ShowMessage(4);
	   }
	   else{
		   ShowMessage(2);
	   }
	   
	   // The progress dialog is dismissed after the result dialog is requested, both on the UI
	   // thread.
	   loading.dismiss();
          
   }
  }
    
 public void espera(){
		
	// The alert fires about 900 ms after the press starts unless timer1 is cancelled first, so
	// that is how long a button must be held.
	timer1 =new CountDownTimer(900, 1000) {
		@SuppressLint("NewApi") public void onTick(long millisUntilFinished) {
			// Integer division: 850 ms remaining logs 0, and any value under 1000 does the same.
			Log.i("timer", "seconds remaining: " + millisUntilFinished / 1000);
					
		}
		public void onFinish() {				
			
			// Coordinates are read at finish time, so they reflect the latest fix the tracker
			// holds when the countdown ends.
			if (gpsstatus.canGetLocation()){									
			new PostTask(token, tipoAlerta, gpstracker.getLatitude(), gpstracker.getLongitude()).execute();
				
			}else{
					// No alert is posted in this branch; the user is only pointed to the location
					// settings.
					turnGPSOn();
			}
		}
	}.start();
		
 }
 public void turnGPSOn(){
        
	     LocationManager lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
	     // The prompt appears when either the GPS or the network provider is off; with both on,
	     // nothing is shown and the press ends without an alert.
	     if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
	    	 AlertDialog.Builder builder = new AlertDialog.Builder(SeguridadActivity.this);   
	    	 builder.setTitle(R.string.titulopopup);          
	         builder.setMessage(R.string.cuerpopopup);           
	         builder.setPositiveButton("OK", new DialogInterface.OnClickListener(){
	        	 @Override
	             public void onClick(DialogInterface dialogInterface, int i) { 
	            	 // Opens the system location settings screen; the dialog cannot be closed by
	            	 // touching outside it, only through OK or back.
	            	 Intent intent=new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);   		    
	            	 startActivity(intent);
	            }
	         });
	         Dialog alertDialog = builder.create();
	         alertDialog.setCanceledOnTouchOutside(false);
	         alertDialog.show(); 		    
	     }         	 
 }
 
 /**
  * The parameter flag shadows the field of the same name, so this method never touches the press
  * guard. Variants: 1 success text with an empty title, 3 police text with a call button, 4 its
  * own title and text, anything else a generic text with a call button.
  */
 public void ShowMessage(int flag){
	 
	 	LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout=inflater.inflate(R.layout.fragment_alertdialog, (ViewGroup)findViewById(R.id.layout_root1));
					
        AlertDialog.Builder builder=new AlertDialog.Builder(SeguridadActivity.this);
        builder.setView(layout);   
        // The dialog is created before the buttons are wired so the accept listener can capture
        // the final reference and dismiss it.
        final AlertDialog alertDialog = builder.create();
         
        TextView titu=(TextView)layout.findViewById(R.id.titulonoti);         
    	ImageView view = (ImageView)layout.findViewById(R.id.mRed);
    	TextView desc=(TextView)layout.findViewById(R.id.descripcion);
    	Button aceptarBtn=(Button)layout.findViewById(R.id.btnaceptar); 
		
		if(flag==1){
    		titu.setText("");
    		desc.setText(getResources().getString(R.string.desc6));
    		
    	}else if(flag==3){
    		titu.setText(getResources().getString(R.string.titulo2));
    		desc.setText(getResources().getString(R.string.descpoli));
    		// The call button is hidden by default in the layout and only made visible for variant
    		// 3 and the fallback.
    		Button call911= (Button) layout.findViewById(R.id.btnCall911); 
    		call911.setVisibility(View.VISIBLE);
    		call911.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
			    	Call();				
				}
			});
    	}else if(flag==4){
    		titu.setText(getResources().getString(R.string.titulo5));
    		desc.setText(getResources().getString(R.string.desc5));
		}else{		
    		titu.setText(getResources().getString(R.string.titulo2));
    		desc.setText(getResources().getString(R.string.desc2));
    		Button call911= (Button) layout.findViewById(R.id.btnCall911); 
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
            public void onClick(View v){
                alertDialog.dismiss();
            }
        });
		alertDialog.show();		  
}
 /**
  * ACTION_CALL places the call directly rather than opening the dialer; "tel:" + 911 builds the
  * URI tel:911.
  */
 private void Call(){
		 try {
	            Intent callIntent = new Intent(Intent.ACTION_CALL);         
	            callIntent.setData(Uri.parse("tel:" + 911));
	            startActivity(callIntent);
		 } 
		 catch (ActivityNotFoundException activityException) 
		 {
	          Log.e("dialing", "Call failed", activityException);  	          
	     }
		 
 }
 
 @Override
 public boolean onCreateOptionsMenu(Menu menu) {
     // Adds the main_feed menu items and then lets the superclass finish building the menu.
     getMenuInflater().inflate(R.menu.main_feed,menu);
     return super.onCreateOptionsMenu(menu);
 }
 
 @Override
 public boolean onOptionsItemSelected(MenuItem item) {
     boolean result=true;
     switch (item.getItemId())
     {
         // The up arrow enabled in onCreate closes this screen and returns to the previous one.
         case android.R.id.home:
         	finish();
         	break;         	
         // The puntos item opens the notification settings screen.
         case R.id.puntos:   
        	 Intent i = new Intent(SeguridadActivity.this,ConfiguracionNotificacionActivity.class);
     		startActivity(i);
     		break;
     		default:
         	// Unhandled items go to the superclass, whose return value is passed back; handled
         	// ones report true.
         	result = super.onOptionsItemSelected(item);
         break;
     }
     return result;
 }
}
