// Stand-in for Play Games' Achievement: one of the player's achievements as loaded. There are no
// console definitions here, so its name is its id and its description is empty.
package com.google.android.gms.games.achievement;

public class Achievement {
	public static final int STATE_UNLOCKED = 0;
	public static final int STATE_REVEALED = 1;
	public static final int STATE_HIDDEN = 2;

	private final String id;
	private final int state;
	private final int steps;
	private final long lastUpdated;

	Achievement(String id, int state, int steps, long lastUpdated) {
		this.id = id;
		this.state = state;
		this.steps = steps;
		this.lastUpdated = lastUpdated;
	}

	/** Reads one achievement as Achievements stores it: "state,steps,lastUpdated". */
	static Achievement read(String id, String stored) {
		String[] fields = stored.split(",");
		return new Achievement(id, Integer.parseInt(fields[0]), Integer.parseInt(fields[1]), Long.parseLong(fields[2]));
	}

	String stored() {
		return state + "," + steps + "," + lastUpdated;
	}

	int getSteps() {
		return steps;
	}

	public String getAchievementId() {
		return id;
	}

	public String getName() {
		return id;
	}

	public String getDescription() {
		return "";
	}

	public int getState() {
		return state;
	}

	public long getLastUpdatedTimestamp() {
		return lastUpdated;
	}
}
