package com.telmezo.android.studio.tutorial.console;

/**
 * Defines identifiers for each coachmark (tutorial dialog) available.
 */
public enum CoachMark {
	/**
	 * Each constant gets its own layout and completion rule in CoachMarkDialogFactory.
	 */
	CONSOLE_TUTORIAL_1_WELCOME, 
	CONSOLE_TUTORIAL_2_REC_OFFLINE,
	CONSOLE_TUTORIAL_3_SPEAK,
	CONSOLE_TUTORIAL_4_EFFECTS,
	CONSOLE_TUTORIAL_5_PAUSE,
	CONSOLE_TUTORIAL_6_STOP,
	CONSOLE_TUTORIAL_7_SHARE
}
