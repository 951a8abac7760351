package com.belnonex.hidrive.views.entity_view.screen.search.navigation_view_wrapper;

import java.util.ArrayList;
import java.util.List;

public class SearchFilePathBuilder {
	// Keeps the intermediate entries of the new path that already exist in the old one, then appends the target
	public List<String> buildNewPathAccordingToOld(List<String> oldPath, List<String> newPath) {
		List<String> builtPath = new ArrayList<>();
		if (!newPath.isEmpty()) {
			// Every entry but the last is kept only if the old path contains it. Example: old [/,
			// /a] and new [/, /b, /b/c] give [/, /b/c].
			for (int i = 0, lastIndex = newPath.size() - 1; i < lastIndex; i++) {
				String current = newPath.get(i);
				if (oldPath.contains(current)) {
					builtPath.add(current);
				}
			}
			// The target is always appended, even if the old path lacks it. An empty new path
			// gives an empty result.
			builtPath.add(newPath.get(newPath.size() - 1));
		}
		return builtPath;
	}
}
