// Stand-in for the AChartEngine chart library: a titled list of values; as an XYSeries the
// values sit at x = 1..n.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class CategorySeries {
	private final String title;
	private final List<Double> values = new ArrayList<>();

	public CategorySeries(String title) {
		this.title = title;
	}

	public synchronized void add(double value) {
		values.add(value);
	}

	/** The values as points (1, v0), (2, v1), ... */
	public synchronized XYSeries toXYSeries() {
		XYSeries s = new XYSeries(title);
		for (int i = 0; i < values.size(); i++) {
			s.add(i + 1, values.get(i));
		}
		return s;
	}
}
