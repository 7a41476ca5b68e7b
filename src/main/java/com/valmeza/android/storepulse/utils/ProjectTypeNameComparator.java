/*
 * Orders project types alphabetically by name, ignoring case, so "alpha" sorts before "Beta".
 */
package com.valmeza.android.storepulse.utils;

import com.valmeza.android.storepulse.model.pulse.projtype.RSPPulseProjectType;

import java.util.Comparator;

public class ProjectTypeNameComparator implements Comparator<RSPPulseProjectType> {
	@Override
	public int compare(RSPPulseProjectType left, RSPPulseProjectType right) {
		return left.getProjectTypeName().compareToIgnoreCase(right.getProjectTypeName());
	}

}
