// Stand-in for Play Games' AchievementBuffer: the achievements one load gave, until released.
package com.google.android.gms.games.achievement;

import java.util.Collections;
import java.util.List;

public class AchievementBuffer {
	private List<Achievement> achievements;

	AchievementBuffer(List<Achievement> achievements) {
		this.achievements = achievements;
	}

	public int getCount() {
		return achievements.size();
	}

	public Achievement get(int position) {
		return achievements.get(position);
	}

	public void release() {
		achievements = Collections.emptyList();
	}
}
