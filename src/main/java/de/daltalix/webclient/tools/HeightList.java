package de.daltalix.webclient.tools;

import de.daltalix.webclient.rest.portal.generated.model.Mannschaftsart;

import java.util.ArrayList;
import java.util.List;

/**
 * Height lists (in cm) for height disciplines (high jump): a start height raised by a fixed step, with
 * {@link HeightListHelper#getNumberOfHeights()} heights. DEFAULT serves height disciplines that have no list of their
 * own; the others are the lists of a competition class and team gender ({@link HeightListHelper#specialHeightList}).
 */
public enum HeightList {

	/**
	 * Heights are startHeight + i·step for i in 0..15. DEFAULT gives 80, 84, …, 140; WK II male
	 * gives 120, 124, …, 180. DEFAULT has no class or gender, so specialHeightList never returns
	 * it.
	 */
	DEFAULT(null, null, 80, 4),
	WK_II_MAENNLICH("WK II", Mannschaftsart.MAENNLICH, 120, 4),
	WK_II_WEIBLICH("WK II", Mannschaftsart.WEIBLICH, 105, 4),
	WK_III_MAENNLICH("WK III", Mannschaftsart.MAENNLICH, 110, 4),
	WK_III_WEIBLICH("WK III", Mannschaftsart.WEIBLICH, 100, 4),
	WK_IV_MAENNLICH("WK IV", Mannschaftsart.MAENNLICH, 100, 4),
	WK_IV_WEIBLICH("WK IV", Mannschaftsart.WEIBLICH, 90, 4);

	private final String wettkampfklasse;
	private final Mannschaftsart mannschaftsart;
	private final int startHeight;
	private final int step;

	HeightList(String wettkampfklasse, Mannschaftsart mannschaftsart, int startHeight, int step) {
		this.wettkampfklasse = wettkampfklasse;
		this.mannschaftsart = mannschaftsart;
		this.startHeight = startHeight;
		this.step = step;
	}

	String getWettkampfklasse() {
		return wettkampfklasse;
	}

	Mannschaftsart getMannschaftsart() {
		return mannschaftsart;
	}

	/**
	 * A new list on each call. Its length always equals HeightListHelper.getNumberOfHeights().
	 */
	List<Integer> getHeights() {
		List<Integer> heights = new ArrayList<>();
		for (int i = 0; i < HeightListHelper.getNumberOfHeights(); i++) {
			heights.add(startHeight + i * step);
		}
		return heights;
	}
}
