package app.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import kotlin.jvm.functions.Function1;

/**
 * Keeps, per feature, the set of objects that use it.
 * onFeatureStart is called when a feature gains its first user, onFeatureStop when it loses its last one.
 */
public final class ChangeTracker {

	public static final Companion Companion = new Companion();

	private final java.util.HashMap<Object, java.util.HashSet<Object>> featureSets;
	private Function1 onFeatureStart;
	private Function1 onFeatureStop;

	public ChangeTracker(Function1 onFeatureStart, Function1 onFeatureStop) {
		this.onFeatureStart = onFeatureStart;
		this.onFeatureStop = onFeatureStop;
		featureSets = new java.util.HashMap<Object, java.util.HashSet<Object>>();
	}

	/**
	 * feature2 is the key and feature the user. onFeatureStart fires before the user is stored,
	 * and only while the set is empty; adding a user already present fires nothing.
	 */
	public void add(Object feature, Object feature2) {
		HashSet<Object> featureSet = featureSets.get(feature2);
		if (featureSet == null) {
			featureSet = new HashSet<>();
			featureSets.put(feature2, featureSet);
		}

		if (featureSet.isEmpty()) {
			onFeatureStart.invoke(feature2);
		}

		if (!featureSet.contains(feature)) {
			featureSet.add(feature);
		}

	}

	/**
	 * Unknown keys or users are ignored. The emptied set stays in the map, so a later add finds it
	 * empty and fires onFeatureStart again.
	 */
	public void remove(Object feature, Object feature2) {
		java.util.HashSet<Object> featureSet = (java.util.HashSet<Object>) featureSets.get(feature2);
		if (featureSet != null && featureSet.contains(feature)) {
			featureSet.remove(feature);
			if (featureSet.isEmpty()) {
				onFeatureStop.invoke(feature2);
			}
		}

	}

	public void removeFromAll(Object feature) {
		ArrayList<Object> keys = new ArrayList<>();
		for (Object key : featureSets.keySet()) {
			HashSet<Object> featureSet = featureSets.get(key);
			if (featureSet != null && featureSet.contains(feature)) {
				keys.add(key);
			}
		}

		// Removal goes through a copy of the keys so the map is not changed while it is iterated
		Iterator<Object> iterator = keys.iterator();

		while (iterator.hasNext()) {
			remove(feature, iterator.next());
		}

	}

	public static final class Companion {
		private Companion() {
		}
	}
}
