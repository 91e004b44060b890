// Stand-in for Google Play services maps MapView (not served by any registry here): a view that
// holds one GoogleMap, made by onCreate. It draws no map: it shows what it was given, the camera's
// centre and one line per marker (its icon, title, snippet and position).
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapView extends FrameLayout {

	private GoogleMap map;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public void onCreate(Bundle savedInstanceState) {
		if (map == null) {
			map = new GoogleMap();
			map.vista = this;
		}
	}

	/** Null before onCreate, as with the real view. */
	public GoogleMap getMap() {
		return map;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (map == null) {
			return;
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(14 * getResources().getDisplayMetrics().density);
		int linea = (int) (paint.getTextSize() * 1.6f);
		int y = linea;
		LatLng centro = map.getCameraPosition().target;
		canvas.drawText("Mapa: " + centro.latitude + ", " + centro.longitude, 8, y, paint);
		for (MarkerOptions m : map.getMarkers()) {
			y += linea;
			if (m.getIcon() != null) {
				Drawable icono = getResources().getDrawable(m.getIcon().getResourceId());
				icono.setBounds(8, y - linea * 3 / 4, 8 + linea * 3 / 4, y);
				icono.draw(canvas);
			}
			canvas.drawText(m.getTitle() + " - " + m.getSnippet() + " (" + m.getPosition().latitude + ", "
					+ m.getPosition().longitude + ")", 8 + linea, y, paint);
		}
	}

	// Nothing is rendered or downloaded, so the lifecycle below has nothing to start or free.
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onLowMemory() {
	}
}
