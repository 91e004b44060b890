// Stand-in for Google Play services maps SupportMapFragment (not served by any registry here): the
// callers only look it up and cast it; it adds nothing to a support Fragment.
package com.google.android.gms.maps;

import android.support.v4.app.Fragment;

public class SupportMapFragment extends Fragment {
}
