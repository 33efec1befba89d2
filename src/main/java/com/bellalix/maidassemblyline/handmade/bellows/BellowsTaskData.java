/*
 * A static slot for the bellows task's data key, null until something assigns it.
 */
package com.bellalix.maidassemblyline.handmade.bellows;

import com.github.tartaricacid.touhoulittlemaid.api.entity.data.TaskDataKey;

/**
 * The bellows task's data key.
 */
public final class BellowsTaskData {

	public static TaskDataKey<BellowsData> BELLOWS;

	private BellowsTaskData() {
	}
}
