/*
 * An Android activity that runs a five-page wizard in a ViewPager, with a row of five buttons
 * above it as a step indicator. onCreate styles the row for step 1 and wires buttons 1–4 to jump
 * back to earlier pages. It then builds the five fragments in a fixed order and hands them to the
 * pager adapter. Each mostrarPasoN method only restyles the row, so the pager page and the
 * highlighted button stay in step only when a caller moves the pager and calls the matching method
 * together. The activity also keeps public department and municipality values, reachable through
 * getters and setters, and it consumes the back key.
 */
package com.mivador.st.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mivador.st.R;
import com.mivador.st.adapter.MyPagerAdapter;
import com.mivador.st.fragment.FragmentA;
import com.mivador.st.fragment.FragmentB;
import com.mivador.st.fragment.FragmentC;
import com.mivador.st.fragment.FragmentD;
import com.mivador.st.fragment.FragmentE;

import java.util.ArrayList;
import java.util.List;

public class WizardContentActivity extends ActionBarActivity{
       /**
        * Built in onCreate from listaFragments; the page count and order come from that list.
        */
       MyPagerAdapter mPagerAdapter;
       /**
        * The five indicator buttons are looked up in onCreate, and every mostrarPaso method writes
        * to all five, so none of those methods may run before onCreate has assigned them.
        */
       Button button1, button2, button3, button4,button5;
       /**
        * Each instance is set on several buttons at once, so changing one in place would resize
        * every button that holds it rather than just one.
        */
       ViewGroup.LayoutParams buttonParams, buttonParams1;
       /**
        * Assigned near the end of onCreate, or lazily by getViewPager; it is null before that.
        */
       ViewPager mviewPager;
       private List<Fragment> listaFragments;
       public int variableAtras;
       /**
        * Plain public fields with pass-through accessors below; nothing validates or clears them.
        */
       public String iddepartamento,departamento,idmunicipio,municipio;
       /**
        * Starts as an empty list, so getMunicipios returns non-null unless setMunicipios is given
        * null.
        */
       public ArrayList <String>municipios = new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);
        getSupportActionBar().setTitle(R.string.bienvenido);
        if (variableAtras==1){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true); }

        // These lookups only work after setContentView; an id missing from the layout leaves a
        // null button, and the first setLayoutParams below would then throw NullPointerException.
        button1 = (Button) findViewById(R.id.button1);
        button2 = (Button)findViewById(R.id.button2);
        button3 = (Button)findViewById(R.id.button3);
        button4 = (Button)findViewById(R.id.button4);
        button5 = (Button)findViewById(R.id.button5);


        // Both params fill the parent and differ only in layout weight, 1 against 0.6, so swapping
        // which one a button holds is the only size cue for the current step.
        buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        buttonParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,0.6f);
        // This setup repeats mostrarPaso1, so step 1 looks the same before any move; keep the two in
        // step.
        button1.setLayoutParams(buttonParams1);
        button2.setLayoutParams(buttonParams);
        button3.setLayoutParams(buttonParams);
        button4.setLayoutParams(buttonParams);
        button5.setLayoutParams(buttonParams);

        // A left padding of 5 pixels is set only here. The mostrarPaso methods never touch
        // padding, so it lasts for the life of the activity.
        button1.setPadding(5, 0, 0, 0);
        button2.setPadding(5, 0, 0, 0);
        button3.setPadding(5, 0, 0, 0);
        button4.setPadding(5, 0, 0, 0);
        button5.setPadding(5, 0, 0, 0);
        // The argument order is left, top, right, bottom, and 0 means no drawable. Each button
        // shows its numbered circle on the left and an arrow on the right, except button5, which
        // has no arrow.
        button1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_circ_uno, 0, R.drawable.arrow_a, 0);
        button2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_circ_dos, 0, R.drawable.arrow_b, 0);
        button3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_circ_tres, 0, R.drawable.arrow_b, 0);
        button4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_circ_cuatro, 0, R.drawable.arrow_b, 0);
        button5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_circ_cinco, 0, 0, 0);

        button1.setBackgroundColor(getResources().getColor(R.color.azulfondo));
        button2.setBackgroundColor(getResources().getColor(R.color.gray1));
        button3.setBackgroundColor(getResources().getColor(R.color.gray1));
        button4.setBackgroundColor(getResources().getColor(R.color.gray1));
        button5.setBackgroundColor(getResources().getColor(R.color.gray1));

        button1.setText("Paso 1");
        button2.setText("");
        button3.setText("");
        button4.setText("");
        button5.setText("");

        // These listeners only move backward: button N acts only when the current index is at
        // least N, which means the user is already past step N. For example, on index 3 (step 4),
        // tapping button2 goes to index 1 and calls mostrarPaso2, while tapping button4 does
        // nothing because 3 < 4. No listener here moves forward, and button5 has none. mviewPager
        // is still null at this point, but it is assigned later in onCreate, before any click can
        // be delivered.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mviewPager.getCurrentItem()>=1){
                    mviewPager.setCurrentItem(0);
                    // setCurrentItem does not restyle the strip, so the matching mostrarPaso call has
                    // to follow.
                    mostrarPaso1();
                }
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requires index 2 or more, meaning step 3 or a later step is showing.
                if(mviewPager.getCurrentItem()>=2){
                    mviewPager.setCurrentItem(1);
                    mostrarPaso2();
                }
            }
        });
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mviewPager.getCurrentItem()>=3){
                    mviewPager.setCurrentItem(2);
                    mostrarPaso3();
                }
            }
        });
        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only on index 4, the last page, does this go back to step 4.
                if(mviewPager.getCurrentItem()>=4){
                    mviewPager.setCurrentItem(3);
                    mostrarPaso4();
                }
            }
        });


        // List order fixes the page index: page 0 through 4 match button1 through button5 and
        // mostrarPaso1 through mostrarPaso5.
        listaFragments = new ArrayList<Fragment>();
        // New fragment instances are made on every onCreate call, and the adapter receives this
        // list.
        listaFragments.add(new FragmentA());
        listaFragments.add(new FragmentB());
        listaFragments.add(new FragmentC());
        listaFragments.add(new FragmentD());
        listaFragments.add(new FragmentE());

        mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(),listaFragments);

        mviewPager = (ViewPager)findViewById(R.id.viewPager);
        // The adapter must be set before setCurrentItem so the pager has pages to select.
        mviewPager.setAdapter(mPagerAdapter);
        // Index 0 matches the step-1 styling applied to the button row above.
        mviewPager.setCurrentItem(0);
    }
    /**
     * Returns the field as it stands. If it is still null, the view is looked up again, which
     * yields null when called before setContentView.
     */
    public ViewPager getViewPager() {
        if (mviewPager == null) {
            mviewPager = (ViewPager) findViewById(R.id.viewPager);
        }
        return mviewPager;
    }
    /**
     * Each mostrarPasoN restyles the strip for step N only and never changes the pager page. Pattern:
     * button N gets buttonParams1, azulfondo, "Paso N" and arrow_a; button N-1 gets arrow_d; the
     * others get arrow_b, gray1 and empty text. button5 never has a right-hand arrow.
     */
    public void mostrarPaso1(){
        button1.setLayoutParams(buttonParams1);
        button2.setLayoutParams(buttonParams);
        button3.setLayoutParams(buttonParams);
        button4.setLayoutParams(buttonParams);
        button5.setLayoutParams(buttonParams);

        button1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_circ_uno, 0, R.drawable.arrow_a, 0);
        button2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_circ_dos, 0, R.drawable.arrow_b, 0);
        button3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_circ_tres, 0, R.drawable.arrow_b, 0);
        button4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_circ_cuatro, 0, R.drawable.arrow_b, 0);
        button5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_circ_cinco, 0, 0, 0);

        button1.setBackgroundColor(getResources().getColor(R.color.azulfondo));
        button2.setBackgroundColor(getResources().getColor(R.color.gray1));
        button3.setBackgroundColor(getResources().getColor(R.color.gray1));
        button4.setBackgroundColor(getResources().getColor(R.color.gray1));
        button5.setBackgroundColor(getResources().getColor(R.color.gray1));

        button1.setText("Paso 1");
        button2.setText("");
        button3.setText("");
        button4.setText("");
        button5.setText("");

    }
    /**
     * Moving here from step 1 demotes button1 from arrow_a to arrow_d and grey, and promotes
     * button2 to the 0.6 weight and the blue background.
     */
    public void mostrarPaso2(){
        button1.setLayoutParams(buttonParams);
        button2.setLayoutParams(buttonParams1);
        button3.setLayoutParams(buttonParams);
        button4.setLayoutParams(buttonParams);
        button5.setLayoutParams(buttonParams);

        button1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_circ_uno, 0, R.drawable.arrow_d, 0);
        button2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_circ_dos, 0, R.drawable.arrow_a, 0);
        button3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_circ_tres, 0, R.drawable.arrow_b, 0);
        button4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_circ_cuatro, 0, R.drawable.arrow_b, 0);
        button5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_circ_cinco, 0, 0, 0);
        button1.setBackgroundColor(getResources().getColor(R.color.gray1));
        button2.setBackgroundColor(getResources().getColor(R.color.azulfondo));
        button3.setBackgroundColor(getResources().getColor(R.color.gray1));
        button4.setBackgroundColor(getResources().getColor(R.color.gray1));
        button5.setBackgroundColor(getResources().getColor(R.color.gray1));

        button1.setText("");
        button2.setText("Paso 2");
        button3.setText("");
        button4.setText("");
        button5.setText("");

    }
    /**
     * button1 goes back to arrow_b here, so only the step just before the current one carries
     * arrow_d. Coming from step 2, that moves arrow_d from button1 to button2.
     */
    public void mostrarPaso3(){
        button1.setLayoutParams(buttonParams);
        button2.setLayoutParams(buttonParams);
        button3.setLayoutParams(buttonParams1);
        button4.setLayoutParams(buttonParams);
        button5.setLayoutParams(buttonParams);

        button1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_circ_uno, 0, R.drawable.arrow_b, 0);
        button2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_circ_dos, 0, R.drawable.arrow_d, 0);
        button3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_circ_tres, 0, R.drawable.arrow_a, 0);
        button4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_circ_cuatro, 0, R.drawable.arrow_b, 0);
        button5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_circ_cinco, 0, 0, 0);
        button1.setBackgroundColor(getResources().getColor(R.color.gray1));
        button2.setBackgroundColor(getResources().getColor(R.color.gray1));
        button3.setBackgroundColor(getResources().getColor(R.color.azulfondo));
        button4.setBackgroundColor(getResources().getColor(R.color.gray1));
        button5.setBackgroundColor(getResources().getColor(R.color.gray1));

        button1.setText("");
        button2.setText("");
        button3.setText("Paso 3");
        button4.setText("");
        button5.setText("");

    }
    /**
     * Sets button3's arrow_d and button4's arrow_a; button1 and button2 both fall back to arrow_b.
     */
    public void mostrarPaso4(){
        button1.setLayoutParams(buttonParams);
        button2.setLayoutParams(buttonParams);
        button3.setLayoutParams(buttonParams);
        button4.setLayoutParams(buttonParams1);
        button5.setLayoutParams(buttonParams);

        button1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_circ_uno, 0, R.drawable.arrow_b, 0);
        button2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_circ_dos, 0, R.drawable.arrow_b, 0);
        button3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_circ_tres, 0, R.drawable.arrow_d, 0);
        button4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_circ_cuatro, 0, R.drawable.arrow_a, 0);
        button5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_circ_cinco, 0, 0, 0);
        button1.setBackgroundColor(getResources().getColor(R.color.gray1));
        button2.setBackgroundColor(getResources().getColor(R.color.gray1));
        button3.setBackgroundColor(getResources().getColor(R.color.gray1));
        button4.setBackgroundColor(getResources().getColor(R.color.azulfondo));
        button5.setBackgroundColor(getResources().getColor(R.color.gray1));

        button1.setText("");
        button2.setText("");
        button3.setText("");
        button4.setText("Paso 4");
        button5.setText("");

    }
    /**
     * button5 has no right-hand drawable, so on this step no button shows arrow_a; button4 holds
     * arrow_d as the previous step.
     */
    public void mostrarPaso5(){
        button1.setLayoutParams(buttonParams);
        button2.setLayoutParams(buttonParams);
        button3.setLayoutParams(buttonParams);
        button4.setLayoutParams(buttonParams);
        // This is the only method that gives button5 the 0.6-weight params, so every other button
        // returns to weight 1.
        button5.setLayoutParams(buttonParams1);

        button1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_circ_uno, 0, R.drawable.arrow_b, 0);
        button2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_circ_dos, 0, R.drawable.arrow_b, 0);
        button3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_circ_tres, 0, R.drawable.arrow_b, 0);
        button4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_circ_cuatro, 0, R.drawable.arrow_d, 0);
        button5.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_circ_cinco, 0, 0, 0);
        button1.setBackgroundColor(getResources().getColor(R.color.gray1));
        button2.setBackgroundColor(getResources().getColor(R.color.gray1));
        button3.setBackgroundColor(getResources().getColor(R.color.gray1));
        button4.setBackgroundColor(getResources().getColor(R.color.gray1));
        button5.setBackgroundColor(getResources().getColor(R.color.azulfondo));

        button1.setText("");
        button2.setText("");
        button3.setText("");
        button4.setText("");
        button5.setText("Paso 5");

    }
    public String getIddepartamento() {
        return iddepartamento;
    }
    public void setIddepartamento(String iddepartamento) {
        this.iddepartamento = iddepartamento;
    }
    public String getDepartamento() {
        return departamento;
    }
    public void setDepartamento(String departamento) {
        this.departamento = departamento;
    }
    public String getIdmunicipio() {
        return idmunicipio;
    }
    public void setIdmunicipio(String idmunicipio) {
        this.idmunicipio = idmunicipio;
    }
    public String getMunicipio() {
        return municipio;
    }
    public void setMunicipio(String municipio) {
        this.municipio = municipio;
    }
    /**
     * Returns the list object held by this activity, so any changes made through the result show
     * up in the field.
     */
    public ArrayList<String> getMunicipios() {
        return municipios;
    }
    /**
     * Replaces the reference, so lists returned by earlier getMunicipios calls no longer track the
     * field.
     */
    public void setMunicipios(ArrayList<String> municipios) {
        this.municipios = municipios;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Swallow the back key so the wizard can't be left this way
        if(keyCode == KeyEvent.KEYCODE_BACK) {

            // Each press logs under tag "back" and is then consumed by returning true.
            Log.d("back","back");
            return true;
        }

        // Every other key goes to the default handling.
        return super.onKeyDown(keyCode, event);
    }


}
