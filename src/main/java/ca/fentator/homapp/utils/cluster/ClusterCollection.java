package ca.fentator.homapp.utils.cluster;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * Fans each marker event out to every registered listener in registration order, ignores their
 * return values, and always returns true.
 */
public class ClusterCollection implements GoogleMap.OnMarkerClickListener {

	private List<GoogleMap.OnMarkerClickListener> listeners = new ArrayList<>();

	public void addListener(GoogleMap.OnMarkerClickListener listener) {
		listeners.add(listener);
	}

	public void removeLastListener() {
		listeners.remove(listeners.size() - 1);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		for (GoogleMap.OnMarkerClickListener listener : listeners) {
			listener.onMarkerClick(marker);
		}
		return true;
	}
}
