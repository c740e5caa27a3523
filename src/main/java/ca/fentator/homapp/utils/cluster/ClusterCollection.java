package ca.fentator.homapp.utils.cluster;

import com.google.android.gms.maps.c_2;
import com.google.android.gms.maps.model.j;

import java.util.ArrayList;
import java.util.List;

/**
 * Fans each marker event out to every registered listener in registration order, ignores their
 * return values, and always returns true.
 */
public class ClusterCollection implements c_2.r {

	private List<c_2.r> listeners = new ArrayList<>();

	public void addListener(c_2.r listener) {
		listeners.add(listener);
	}

	public void removeLastListener() {
		listeners.remove(listeners.size() - 1);
	}

	@Override
	public boolean f(j marker) {
		for (c_2.r listener : listeners) {
			listener.f(marker);
		}
		return true;
	}
}
