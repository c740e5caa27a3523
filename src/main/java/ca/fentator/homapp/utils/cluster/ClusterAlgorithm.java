/*
 * Groups map items into clusters by how close their points lie at a given zoom level. Each item is
 * wrapped and stored both in the insertion-ordered items list and in quadTree. Every read or write
 * of the two happens under a lock on quadTree, so they stay in step. getClusters walks items in
 * order and passes a square around each unvisited item to quadTree.search. It turns the returned
 * hits into a cluster centred on that item, and moves hits claimed earlier when this centre is at
 * least as near.
 */
package ca.fentator.homapp.utils.cluster;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ClusterAlgorithm<T extends com.google.maps.android.clustering.ClusterItem> implements com.google.maps.android.clustering.algo.Algorithm<T> {

	/**
	 * Any modifications should be synchronized on quadTree.
	 */
	private final com.google.maps.android.quadtree.PointQuadTree<ClusterItemWrapper<T>> quadTree = new com.google.maps.android.quadtree.PointQuadTree<ClusterItemWrapper<T>>(0, 1, 0, 1);

	/**
	 * Insertion order decides which items become cluster centres in getClusters, because earlier
	 * items claim their neighbours first.
	 */
	private final Collection<ClusterItemWrapper<T>> items = new ArrayList<ClusterItemWrapper<T>>();
	/**
	 * Side of the search square in pixels; getClusters converts it to point units for each zoom
	 * level.
	 */
	public static final int CLUSTER_SIZE_PX = 150;

	private static final com.google.maps.android.projection.SphericalMercatorProjection ORIGIN_POINT = new com.google.maps.android.projection.SphericalMercatorProjection(1);

	/**
	 * Adds an item to the algorithm
	 *
	 * @param item the item to be added
	 */
	@Override
	public void addItem(final T item) {
		// ArrayList allows duplicates, so adding the same item twice stores two entries.
		final ClusterItemWrapper<T> wrappedItem = new ClusterItemWrapper<T>(item);
		synchronized (quadTree) {
			items.add(wrappedItem);
			quadTree.add(wrappedItem);
		}
	}

	/**
	 * Removes an item from the algorithm
	 *
	 * @param item the item to be removed
	 */
	@Override
	public void removeItem(final T item) {
		// A fresh wrapper is enough for removal, because wrapper equality and hashing defer to the
		// wrapped item.
		final ClusterItemWrapper<T> wrappedItem = new ClusterItemWrapper<T>(item);
		synchronized (quadTree) {
			// ArrayList.remove drops only the first matching entry.
			items.remove(wrappedItem);
			quadTree.remove(wrappedItem);
		}
	}

	/**
	 * Adds a collection of items to the algorithm
	 */
	@Override
	public void addItems(final Collection<T> t_items) {
		// Each item goes through addItem and takes the lock separately, so other threads can act
		// between two items.
		for(T t:t_items){
			addItem(t);
		}
	}

	/**
	 * Removes all items from the algorithm
	 */
	@Override
	public void clearItems() {
		synchronized (quadTree) {
			items.clear();
			quadTree.clear();
		}
	}

	private com.google.maps.android.geometry.Bounds boundsAround(final com.google.maps.android.geometry.Point point, final double size) {
		// Square of side size centred on the point, built from its x and y coordinates.
		return new com.google.maps.android.geometry.Bounds(point.x - size / 2, point.x + size / 2, point.y - size / 2, point.y + size / 2);
	}

	private double distanceSquared(final com.google.maps.android.geometry.Point a, final com.google.maps.android.geometry.Point b) {
		// The squared distance avoids a square root; it is only ever compared, never reported.
		return (a.x - b.x) * (a.x - b.x) + (a.y - b.y) * (a.y - b.y);
	}

	@Override
	public Set<? extends com.google.maps.android.clustering.Cluster<T>> getClusters(double zoom) {
		// Clustering
		final double zoomSpecificSpan = CLUSTER_SIZE_PX / Math.pow(2, (int) zoom) / 256;
		final Set<ClusterItemWrapper<T>> visitedCandidates = new HashSet<ClusterItemWrapper<T>>();
		final Set<com.google.maps.android.clustering.Cluster<T>> results = new HashSet<com.google.maps.android.clustering.Cluster<T>>();
		final Map<ClusterItemWrapper<T>, Double> distanceToCluster = new HashMap<ClusterItemWrapper<T>, Double>();
		final Map<ClusterItemWrapper<T>, com.google.maps.android.clustering.algo.StaticCluster<T>> itemToCluster = new HashMap<ClusterItemWrapper<T>, com.google.maps.android.clustering.algo.StaticCluster<T>>();

		synchronized (quadTree) {

			for (final ClusterItemWrapper<T> item : items) {
				if (visitedCandidates.contains(item)) {
					// Candidate is already part of another cluster.
					continue;
				}

				final com.google.maps.android.geometry.Bounds searchBounds = boundsAround(item.getPoint(), zoomSpecificSpan);
				final Collection<ClusterItemWrapper<T>> clusterItems = quadTree.search(searchBounds);
				if (clusterItems.size() == 1) {
					// Only the current marker is in range. Just add the single item to the results.
					results.add(item);
					visitedCandidates.add(item);
					distanceToCluster.put(item, 0d);
					continue;
				}
				// The cluster is placed at the centre item's own position, not at the mean of its
				// members.
				final com.google.maps.android.clustering.algo.StaticCluster<T> cluster = new com.google.maps.android.clustering.algo.StaticCluster<T>(item.item.getPosition());
				results.add(cluster);

				for (final ClusterItemWrapper<T> clusterItem : clusterItems) {
					final Double existingDistance = distanceToCluster.get(clusterItem);
					final double distance = distanceSquared(clusterItem.getPoint(), item.getPoint());
					if (existingDistance != null) {
						// Item already belongs to another cluster. Check if it's closer to this
						// cluster.
						if (existingDistance < distance) {
							// An item strictly nearer its earlier centre stays there; an equal
							// distance falls through and moves it to this cluster.
							continue;
						}
						// Move item to the closer cluster.
						itemToCluster.get(clusterItem).remove(clusterItem.item);
					}
					// Recording the distance and owning cluster lets later centres compare against
					// this assignment.
					distanceToCluster.put(clusterItem, distance);
					cluster.add(clusterItem.item);
					itemToCluster.put(clusterItem, cluster);
				}
				// Every hit is marked visited, including those that stayed with an earlier
				// cluster, so none of them starts a cluster later.
				visitedCandidates.addAll(clusterItems);
			}
		}
		return results;
	}

	@Override
	public Collection<T> getItems() {
		// Copies the unwrapped items under the lock into a new list, so the caller can iterate it
		// without holding the lock.
		final List<T> items = new ArrayList<T>();
		synchronized (quadTree) {
			for (ClusterItemWrapper<T> item : this.items) {
				items.add(item.item);
			}
		}
		return items;
	}

	/**
	 * Presents one item as a one-member result and carries its point, derived once from the
	 * position by ORIGIN_POINT.toPoint.
	 */
	private static class ClusterItemWrapper<T extends com.google.maps.android.clustering.ClusterItem> implements com.google.maps.android.quadtree.PointQuadTree.Item, com.google.maps.android.clustering.Cluster<T> {
		private final T item;
		private final com.google.maps.android.geometry.Point point;
		private final LatLng position;
		private Set<T> items;

		private ClusterItemWrapper(T item) {
			this.item = item;
			position = item.getPosition();
			point = ORIGIN_POINT.toPoint(position);
			// Collections.singleton yields an immutable one-element set.
			items = Collections.singleton(item);
		}

		@Override
		public LatLng getPosition() {
			return position;
		}

		@Override
		public Set<T> getItems() {
			return items;
		}

		@Override
		public int getSize() {
			return 1;
		}

		@Override
		public com.google.maps.android.geometry.Point getPoint() {
			return point;
		}

		@Override
		public boolean equals(final Object other) {
			// Equality and hashCode follow only the wrapped item, which lets the HashSet and
			// HashMap lookups in getClusters and the removal in removeItem match wrappers created
			// separately.
			if (!(other instanceof ClusterItemWrapper)) {
				return false;
			}
			return ((ClusterItemWrapper) other).item.equals(item);
		}

		@Override
		public int hashCode() {
			return item.hashCode();
		}
	}
}
