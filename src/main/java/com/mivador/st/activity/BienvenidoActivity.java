/*
 * Welcome screen whose button stores a bienvenida row with id 1 and estado 1 through DaoAccess,
 * then opens MainActivity and finishes, so Back does not come back here.
 */
package com.mivador.st.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.mivador.st.R;
import com.mivador.st.dao.BDBienvenida;
import com.mivador.st.dao.DaoAccess;

public class BienvenidoActivity extends Activity {

	Button next;
	DaoAccess daoAccess;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bienvenida);
		
		daoAccess = new DaoAccess();
		// DaoInstantiate must run before bienvenidadao is used in the click handler.
		daoAccess.DaoInstantiate(this);
		
		next =  (Button) findViewById(R.id.next);
		next.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				BDBienvenida bienvenida = new BDBienvenida();
				bienvenida.setId(1l);
				bienvenida.setEstado(1l);
				daoAccess.bienvenidadao.insert(bienvenida);
				
				Intent intent = new Intent(BienvenidoActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
				
			}
		});
	}

}
