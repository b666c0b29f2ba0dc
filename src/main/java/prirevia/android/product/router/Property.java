/*
 * Holds the game's state in static fields and exposes it through static methods. Building a
 * Property turns the level tables at the end of the class into one board and one base score per
 * stage. loadAll then restores settings, progress sets, star points and the ID from a single
 * private preferences file, and reads each chapter's routes from that chapter's own serialized
 * file onto those boards. loadAll restores routes only when the boards already exist, so the
 * constructor must run first, and a later rebuild drops any routes already on the boards. Changes
 * made in memory persist only when the matching save method is called.
 */
package prirevia.android.product.router;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.FileNotFoundException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import prirevia.android.product.router.pcb.Board;
import prirevia.android.product.router.pcb.Pcb;
import prirevia.android.product.router.util.DataUtil;
import prirevia.android.product.router.util.Dot;
import prirevia.android.product.router.util.XHashMap;

/**
 * The app's state: settings, progress, star points and the boards of every chapter, kept in static
 * fields. Plain values are stored in private SharedPreferences, the routes in private files.
 */
public class Property {
	/**
	 * The store this build is for: 0 T store, 1 KT, 2 LG, 3 Google Play, 4 Amazon, 5 Samsung, 6
	 * one more store.
	 */
	public static final int BUILD_FOR_STORE = 3;
	/**
	 * Values for graphicQuality, which is stored as a plain int; HIGH is the default when nothing
	 * has been saved.
	 */
	public static final int GRAPHIC_QUALITY_HIGH = 0;
	public static final int GRAPHIC_QUALITY_LOW = 1;

	/**
	 * Name of the one private SharedPreferences file that holds every plain value; each key used
	 * below lives in this file.
	 */
	private static final String PREFERENCES_NAME = "router";
	/**
	 * The chapter number is appended to this prefix to name the route file, so chapter 2's routes
	 * go to "routes_chapter2" in the app's private files.
	 */
	private static final String ROUTES_FILE_PREFIX = "routes_chapter";

	/**
	 * The screens registered through addActivity, in the order they were added, so that
	 * finishAllActivities can close them all together.
	 */
	private static Vector<Activity> activities = new Vector<Activity>();

	private static boolean soundOn = true;
	private static boolean bgmOn = true;
	private static boolean bgmRepeated = true;
	/**
	 * Percent from 0 to 100; getExecutableBGMVolume scales it down for playback.
	 */
	private static int bgmVolumeRate = 50;
	private static boolean maintainStageRoute;
	private static boolean autoMoveToChapterOn;
	private static boolean hiddenChapterLine;
	/**
	 * Percent width of a drawn route; the getter documents the 20 to 80 range.
	 */
	private static int routeWidthRate = 50;
	private static int graphicQuality = GRAPHIC_QUALITY_HIGH;

	/**
	 * Index chapter-1, then stage-1. Null until a Property has been built.
	 */
	private static Pcb[][] pcbs;
	/**
	 * Parallel to pcbs: stageScores[c][s] is the base score of the board pcbs[c][s]. It is filled
	 * only by the constructor, so it stays null until then.
	 */
	private static int[][] stageScores;
	/**
	 * Starts true for each process and is set to false once by initIsNeedToLoadRoutingNumberCheck,
	 * so the restart check runs only the first time it is asked.
	 */
	private static boolean isNeedToLoadRoutingNumberCheck = true;

	/**
	 * Each entry has the form "chapter:stage" built by toKey. The colon keeps keys such as chapter
	 * 1 stage 12 ("1:12") and chapter 11 stage 2 ("11:2") apart.
	 */
	private static Set<String> passedStages = new HashSet<String>();
	private static Set<String> perfectStages = new HashSet<String>();
	/**
	 * These two sets key chapters by the plain chapter number as a string, for example "3".
	 */
	private static Set<String> onceApplaudChapters = new HashSet<String>();
	private static Set<String> entrancePermittedChapters = new HashSet<String>();
	/**
	 * This can go below zero, because purchases are credited by lowering it (see
	 * decreaseUsedStarPoint).
	 */
	private static int usedStarPoint;
	/**
	 * A running total of bought points, kept apart from usedStarPoint; getAvailableStarPoint does
	 * not read it.
	 */
	private static int purchasedStarPoint;
	private static boolean hasBeenNotifiedAvailableStarPoint;
	/**
	 * Filled by loadAll or setApplicationUniqueID. When nothing is saved it reads back as null.
	 */
	private static String applicationUniqueID;

	/**
	 * Builds every chapter's boards afresh from the level data, with no routes.
	 */
	public Property(Activity activity) {
		// The boards and scores are built into locals and assigned only after both loops finish.
		// If a stage's data fails partway through, the previous boards and scores remain in the
		// static fields.
		Pcb[][] newPcbs = new Pcb[CHAPTERS.length][];
		int[][] newStageScores = new int[CHAPTERS.length][];
		for (int c = 0; c < CHAPTERS.length; c++) {
			// The stage layout is described by the comment above the level tables: index 0 is the
			// outline, 1 the holes, 2 the pad pairs, and 3 onward one hint route per pair.
			int[][][][] stages = CHAPTERS[c];
			newPcbs[c] = new Pcb[stages.length];
			newStageScores[c] = new int[stages.length];
			for (int s = 0; s < stages.length; s++) {
				int[][][] stage = stages[s];
				Board board = new Board();
				// The outline is passed as its x array and its y array. For example, {{0, 4, 4,
				// 0}, {0, 0, 4, 4}} gives the corners (0,0), (4,0), (4,4) and (0,4) of a 4 by 4
				// board.
				board.add(stage[0][0], stage[0][1]);
				// A stage without holes passes an empty array here, because its row in the table
				// is {}.
				board.addHoles(stage[1]);
				Pcb pcb = new Pcb();
				pcb.setBoard(board);
				// Each entry in the pads row is {x1, y1, x2, y2}, the two ends of one pair.
				pcb.addPads(stage[2]);
				newPcbs[c][s] = pcb;
				// Routing as the hints do scores 10.
				int score = 10;
				// The base is 10 plus the summed hint lengths. In chapter 1, stage 1 has the
				// single hint (3,2)-(3,3)-(1,3), whose steps measure 1 and 2 on the grid. That
				// gives 3, so the base is 13, and a complete route of total length 5 later scores
				// 13 - 5 = 8.
				for (int h = 3; h < stage.length; h++) {
					score += Pcb.getRouteLength(DataUtil.generateDotVectorFromArrays(stage[h]));
				}
				newStageScores[c][s] = score;
			}
		}
		// Any boards built earlier are replaced by new Pcb objects with no routes. Call loadAll
		// after this to bring saved routes back.
		stageScores = newStageScores;
		pcbs = newPcbs;
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	private static String toKey(int chapter, int stage) {
		// Joins the two numbers with a colon; for example, chapter 2, stage 5 becomes "2:5".
		return chapter + ":" + stage;
	}

	private static void saveSet(Context context, String key, Set<String> values) {
		// The set is copied so the stored value is a separate object from the live static set,
		// which the add methods keep changing after the save. commit writes synchronously, and its
		// boolean result is ignored.
		getPreferences(context).edit().putStringSet(key, new HashSet<String>(values)).commit();
	}

	private static Set<String> loadSet(SharedPreferences preferences, String key) {
		// The documentation of getStringSet warns callers not to modify the set it returns.
		// Copying it into a new HashSet lets addPassedStage and the other add methods change the
		// loaded set freely.
		return new HashSet<String>(preferences.getStringSet(key, new HashSet<String>()));
	}

	/**
	 * Reads back everything that is saved, routes included. What was never saved gets its default.
	 */
	public static void loadAll(Context context) {
		SharedPreferences preferences = getPreferences(context);
		// Each default here matches the field's initial value, so a first launch with empty
		// preferences behaves as if loadAll had not run.
		soundOn = preferences.getBoolean("soundOn", true);
		bgmOn = preferences.getBoolean("bgmOn", true);
		bgmRepeated = preferences.getBoolean("bgmRepeated", true);
		bgmVolumeRate = preferences.getInt("bgmVolumeRate", 50);
		maintainStageRoute = preferences.getBoolean("maintainStageRoute", false);
		autoMoveToChapterOn = preferences.getBoolean("autoMoveToChapterOn", false);
		hiddenChapterLine = preferences.getBoolean("hiddenChapterLine", false);
		routeWidthRate = preferences.getInt("routeWidthRate", 50);
		graphicQuality = preferences.getInt("graphicQuality", GRAPHIC_QUALITY_HIGH);

		passedStages = loadSet(preferences, "passedStages");
		perfectStages = loadSet(preferences, "perfectStages");
		onceApplaudChapters = loadSet(preferences, "onceApplaudChapters");
		entrancePermittedChapters = loadSet(preferences, "entrancePermittedChapters");
		usedStarPoint = preferences.getInt("usedStarPoint", 0);
		purchasedStarPoint = preferences.getInt("purchasedStarPoint", 0);
		// This key has to match, letter for letter, the one written in
		// saveHasBeenNotificationOfAvailableStarPoint, or the flag would never load.
		hasBeenNotifiedAvailableStarPoint = preferences.getBoolean("hasBeenNotifedAvailableStarPoint", false);
		applicationUniqueID = preferences.getString("applicationUniqueID", null);

		// The null check skips route loading when no Property has been built yet. In that case the
		// routes stay on disk and arrive only on a later loadAll that runs after the constructor.
		for (int chapter = 1; pcbs != null && chapter <= pcbs.length; chapter++) {
			loadRoutes(context, chapter);
		}
	}

	private static void loadRoutes(Context context, int chapter) {
		// Called only from loadAll, inside its range check, so chapterPcbs is never null here.
		Pcb[] chapterPcbs = getPcbs(chapter);
		try {
			ObjectInputStream in = new ObjectInputStream(context.openFileInput(ROUTES_FILE_PREFIX + chapter));
			try {
				// The cast is unchecked: the file holds exactly the array that saveRoutes wrote,
				// one entry per stage, and a file of any other type fails here and is logged
				// below.
				XHashMap<Integer, Vector<Dot>>[] routes = (XHashMap<Integer, Vector<Dot>>[]) in.readObject();
				// Only the stages present both on disk and in the current data are restored. A
				// file written when the chapter had 9 stages still fills the first 9 of a 10-stage
				// chapter.
				for (int i = 0; i < chapterPcbs.length && i < routes.length; i++) {
					chapterPcbs[i].setRouteByPadNumber(routes[i]);
				}
			} finally {
				// The finally block closes the stream even when reading or applying the routes
				// throws.
				in.close();
			}
		} catch (FileNotFoundException e) {
			// Nothing saved for this chapter yet.
		} catch (Exception e) {
			// Any other failure, such as a bad class or stream format, is logged. Routes already
			// on the boards for this chapter are then left as they were.
			android.util.Log.w("Property", "loadRoutes " + chapter, e);
		}
	}

	/**
	 * Writes the chapter's routes, one XHashMap per stage (null where none), with Java
	 * serialization.
	 */
	public static void saveRoutes(Context context, int chapter) {
		Pcb[] chapterPcbs = getPcbs(chapter);
		// This is an unknown chapter, or no boards have been built, so there is nothing to write.
		if (chapterPcbs == null) {
			return;
		}
		// A raw array, because Java cannot create an array of a generic type. Index i holds stage
		// i+1, which is the order loadRoutes reads back.
		XHashMap[] routes = new XHashMap[chapterPcbs.length];
		for (int i = 0; i < chapterPcbs.length; i++) {
			routes[i] = chapterPcbs[i].getRouteByPadNumber();
		}
		try {
			// MODE_PRIVATE replaces any existing file for this chapter, so each save writes the
			// chapter's whole set of routes.
			ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(ROUTES_FILE_PREFIX + chapter, Context.MODE_PRIVATE));
			try {
				out.writeObject(routes);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			// Failures are only logged; the game's in-memory routes are left as they are.
			android.util.Log.w("Property", "saveRoutes " + chapter, e);
		}
	}

	// Screens

	public static void addActivity(Activity activity) {
		// Nothing here prevents duplicates, so an activity added twice gets finish called on it
		// twice.
		activities.add(activity);
	}

	public static Vector<Activity> getActivities() {
		// Returns the live vector, not a copy, so changes made by the caller affect the registry.
		return activities;
	}

	public static void finishAllActivities() {
		// The loop walks a copy, so if the shared vector changes while activities finish, the
		// iteration is not disturbed.
		for (Activity activity : new Vector<Activity>(activities)) {
			activity.finish();
		}
		// Clearing afterwards leaves the registry empty for the next screen that registers.
		activities.clear();
	}

	/**
	 * ChapterActivity asks this when it is created: while true, it checks that the boards exist,
	 * since Android may restart the app straight into a chapter screen with the static state gone.
	 */
	public static boolean isNeedToLoadRoutingNumberCheck() {
		return isNeedToLoadRoutingNumberCheck;
	}

	public static void initIsNeedToLoadRoutingNumberCheck() {
		// After this call isNeedToLoadRoutingNumberCheck returns false until the process restarts
		// and the field is true again.
		isNeedToLoadRoutingNumberCheck = false;
	}

	public static boolean hasRoutes() {
		// True once a Property has been built. It means the boards exist, not that any saved route
		// has been loaded onto them.
		return pcbs != null;
	}

	// Settings

	public static void saveSetting(Context context) {
		// Only the nine settings are written here; progress, star points and the ID each have
		// their own save method. All of them go in one commit.
		getPreferences(context).edit()
			.putBoolean("soundOn", soundOn)
			.putBoolean("bgmOn", bgmOn)
			.putBoolean("bgmRepeated", bgmRepeated)
			.putInt("bgmVolumeRate", bgmVolumeRate)
			.putBoolean("maintainStageRoute", maintainStageRoute)
			.putBoolean("autoMoveToChapterOn", autoMoveToChapterOn)
			.putBoolean("hiddenChapterLine", hiddenChapterLine)
			.putInt("routeWidthRate", routeWidthRate)
			.putInt("graphicQuality", graphicQuality)
			.commit();
	}

	public static boolean isSoundOn() {
		return soundOn;
	}

	public static void setSoundOn(boolean on) {
		soundOn = on;
	}

	public static boolean isBGMOn() {
		return bgmOn;
	}

	public static void setBGMOn(boolean on) {
		bgmOn = on;
	}

	public static boolean isBGMRepeated() {
		return bgmRepeated;
	}

	public static void setBGMRepeated(boolean repeated) {
		bgmRepeated = repeated;
	}

	/**
	 * The music volume in percent, 0 to 100.
	 */
	public static int getBGMVolumeRate() {
		return bgmVolumeRate;
	}

	public static void setBGMVolumeRate(int rate) {
		bgmVolumeRate = rate;
	}

	/**
	 * The music volume as MediaPlayer takes it, 0.0 to 1.0.
	 */
	public static float getExecutableBGMVolume() {
		// Scales the percent to a fraction, for example 50 becomes 0.5 and 100 becomes 1.0.
		return bgmVolumeRate / 100.0f;
	}

	public static boolean isMaintainStageRoute() {
		return maintainStageRoute;
	}

	public static void setMaintainStageRoute(boolean maintain) {
		maintainStageRoute = maintain;
	}

	public static boolean isAutoMoveToChapterOn() {
		return autoMoveToChapterOn;
	}

	public static void setAutoMoveToChapterOn(boolean on) {
		autoMoveToChapterOn = on;
	}

	public static boolean isHiddenChapterLine() {
		return hiddenChapterLine;
	}

	public static void setHiddenChapterLine(boolean hidden) {
		hiddenChapterLine = hidden;
	}

	/**
	 * 20 to 80; 50 is the normal route width.
	 */
	public static int getRouteWidthRate() {
		return routeWidthRate;
	}

	public static void setRouteWidthRate(int rate) {
		routeWidthRate = rate;
	}

	public static int getGraphicQuality() {
		return graphicQuality;
	}

	public static void setGraphicQuality(int quality) {
		graphicQuality = quality;
	}

	// Chapters and stages

	public static int getLastChapterNumber() {
		// Comes from the level tables, so it works even before any boards are built.
		return CHAPTERS.length;
	}

	/**
	 * Null for a chapter that has no data.
	 */
	public static Pcb[] getPcbs(int chapter) {
		// Chapters are counted from 1, so chapter 1 is pcbs[0]. Chapter 0, or one past the last,
		// returns null instead of throwing.
		if (pcbs == null || chapter < 1 || chapter > pcbs.length) {
			return null;
		}
		return pcbs[chapter - 1];
	}

	public static Pcb getPcb(int chapter, int stage) {
		// Has no range check: a chapter outside the valid range throws a NullPointerException, and
		// a stage outside 1 to the stage count throws an index exception.
		return getPcbs(chapter)[stage - 1];
	}

	public static int getTotalStageNumber(int chapter) {
		Pcb[] chapterPcbs = getPcbs(chapter);
		// Gives 0 both for an unknown chapter and before any boards exist, so loops over stages
		// simply run zero times.
		return chapterPcbs == null ? 0 : chapterPcbs.length;
	}

	/**
	 * Each stage's base score.
	 */
	public static int[] getStageScores(int chapter) {
		// Needs the constructor to have run and the chapter to be in range; otherwise the access
		// throws.
		return stageScores[chapter - 1];
	}

	/**
	 * The base score less the total route length once every pair is routed, else 0. A stage the
	 * chapter does not have scores 0.
	 */
	public static int getStageScore(int chapter, int stage) {
		Pcb[] chapterPcbs = getPcbs(chapter);
		// Unlike getPcb, this method checks the range and answers 0 for any stage outside it.
		if (chapterPcbs == null || stage < 1 || stage > chapterPcbs.length) {
			return 0;
		}
		Pcb pcb = chapterPcbs[stage - 1];
		// The subtraction is not clamped. With a base of 13, a finished route of total length 15
		// gives -2.
		return pcb.isAllRouted() ? getStageScores(chapter)[stage - 1] - pcb.getTotalRouteLength() : 0;
	}

	public static int getTotalRouteScore() {
		int total = 0;
		// Sums getStageScore over every stage, so unfinished stages add 0, and before any boards
		// exist the total is 0.
		for (int chapter = 1; chapter <= getLastChapterNumber(); chapter++) {
			for (int stage = 1; stage <= getTotalStageNumber(chapter); stage++) {
				total += getStageScore(chapter, stage);
			}
		}
		return total;
	}

	public static int getMaxHintSize(int chapter, int stage) {
		// The number of hint rows comes after the first three rows. Chapter 1, stage 2 has five
		// rows, so it has 2 hints.
		return CHAPTERS[chapter - 1][stage - 1].length - 3;
	}

	/**
	 * The hint route of the given order, counted from 1, as a new Vector each call.
	 */
	public static Vector<Dot> getHints(int chapter, int stage, int order) {
		// An order of 0, or one past the last hint, returns null. chapter and stage must already
		// be valid, or the table access throws.
		if (order < 1 || order > getMaxHintSize(chapter, stage)) {
			return null;
		}
		// Hint order 1 is at table index 3, the first row after the outline, holes and pads.
		return DataUtil.generateDotVectorFromArrays(CHAPTERS[chapter - 1][stage - 1][order + 2]);
	}

	/**
	 * A chapter with no boards counts as all routed.
	 */
	public static boolean isAllPcbsRouted(int chapter) {
		// Returns true when no stage is unfinished, and also when the chapter has no boards,
		// because that case also gives 0.
		return getNotCompletedFirstStageNumber(chapter) == 0;
	}

	/**
	 * The first stage that is not fully routed, or 0 when there is none.
	 */
	public static int getNotCompletedFirstStageNumber(int chapter) {
		Pcb[] chapterPcbs = getPcbs(chapter);
		// A scan in stage order. If stages 1 and 2 are complete and stage 3 is not, the result is
		// 3.
		for (int i = 0; chapterPcbs != null && i < chapterPcbs.length; i++) {
			if (!chapterPcbs[i].isAllRouted()) {
				return i + 1;
			}
		}
		return 0;
	}

	// Progress

	/**
	 * Stage 0 means the chapter screen.
	 */
	public static void saveLatestPlayChapterAndStage(Context context, int chapter, int stage) {
		// Both values go in one commit, so latestStage exists whenever latestChapter was written
		// by this method.
		getPreferences(context).edit().putInt("latestChapter", chapter).putInt("latestStage", stage).commit();
	}

	/**
	 * {chapter, stage}, or null when nothing was saved.
	 */
	public static int[] loadLatestPlayChapterAndStage(Context context) {
		SharedPreferences preferences = getPreferences(context);
		// Tests only latestChapter. The default of 1 for it is never used, because the method
		// returns early when the key is absent.
		if (!preferences.contains("latestChapter")) {
			return null;
		}
		return new int[] { preferences.getInt("latestChapter", 1), preferences.getInt("latestStage", 0) };
	}

	public static boolean addPassedStage(int chapter, int stage) {
		// Set.add returns false when the stage was already recorded, which lets a caller tell a
		// first pass from a repeat. Nothing persists until savePassedStages.
		return passedStages.add(toKey(chapter, stage));
	}

	public static void savePassedStages(Context context) {
		saveSet(context, "passedStages", passedStages);
	}

	public static boolean isPassedStage(Context context, int chapter, int stage) {
		return passedStages.contains(toKey(chapter, stage));
	}

	public static boolean addPerfectStage(int chapter, int stage) {
		// Each perfect stage is worth one star point in getAvailableStarPoint, and a stage is
		// counted once however many times it is added.
		return perfectStages.add(toKey(chapter, stage));
	}

	public static void savePerfectStages(Context context) {
		saveSet(context, "perfectStages", perfectStages);
	}

	public static boolean addOnceApplaudChapter(int chapter) {
		return onceApplaudChapters.add(String.valueOf(chapter));
	}

	public static void saveOnceApplaudChapters(Context context) {
		saveSet(context, "onceApplaudChapters", onceApplaudChapters);
	}

	public static boolean isOnceApplaudChapter(Context context, int chapter) {
		return onceApplaudChapters.contains(String.valueOf(chapter));
	}

	public static boolean addEntrancePermittedChapter(int chapter) {
		return entrancePermittedChapters.add(String.valueOf(chapter));
	}

	public static void saveEntrancePermittedChapters(Context context) {
		saveSet(context, "entrancePermittedChapters", entrancePermittedChapters);
	}

	public static boolean isEntrancePermittedChapter(Context context, int chapter) {
		return entrancePermittedChapters.contains(String.valueOf(chapter));
	}

	// Star points

	/**
	 * One star point per perfect stage, less those used. A purchase lowers the used count.
	 */
	public static int getAvailableStarPoint() {
		// For example, 5 perfect stages and 2 used points leave 3 available. With no perfect
		// stages and a purchase of 10 credited, the used count is -10, so 10 are available.
		return perfectStages.size() - usedStarPoint;
	}

	/**
	 * Spends amount star points; false, spending nothing, when fewer are available.
	 */
	public static synchronized boolean increaseUsedStarPoint(int amount) {
		// The check and the update run under the class lock shared by the other synchronized star
		// point methods. With 3 available, asking for 4 returns false and changes nothing.
		if (getAvailableStarPoint() < amount) {
			return false;
		}
		usedStarPoint += amount;
		return true;
	}

	/**
	 * Gives amount star points back. A purchase credits its star points this way, so the used
	 * count may go below zero.
	 */
	public static synchronized void decreaseUsedStarPoint(int amount) {
		// Subtracts with no floor, which is how purchased points become available.
		usedStarPoint -= amount;
	}

	public static synchronized void increasePurchasedStarPoint(int amount) {
		purchasedStarPoint += amount;
	}

	public static int getPurchasedStarPoint() {
		return purchasedStarPoint;
	}

	public static synchronized void saveStarPoints(Context context) {
		// Synchronized with the methods that change the counters, so the two values written are
		// read together under the class lock.
		getPreferences(context).edit().putInt("usedStarPoint", usedStarPoint).putInt("purchasedStarPoint", purchasedStarPoint).commit();
	}

	public static boolean hasBeenNotifiedAvailableStarPoint() {
		return hasBeenNotifiedAvailableStarPoint;
	}

	public static void setHasBeenNotifiedAvailableStarPoint() {
		hasBeenNotifiedAvailableStarPoint = true;
	}

	public static void saveHasBeenNotificationOfAvailableStarPoint(Context context) {
		// Stores the current flag; setHasBeenNotifiedAvailableStarPoint only changes memory until
		// this method runs.
		getPreferences(context).edit().putBoolean("hasBeenNotifedAvailableStarPoint", hasBeenNotifiedAvailableStarPoint).commit();
	}

	// Ranking

	/**
	 * Null until set.
	 */
	public static String getApplicationUniqueID() {
		return applicationUniqueID;
	}

	public static void setApplicationUniqueID(String id) {
		applicationUniqueID = id;
	}

	public static void saveRankingInformation(Context context) {
		// Writes the ID as it currently stands. If the ID is null, putString stores null, and the
		// next loadAll reads null again.
		getPreferences(context).edit().putString("applicationUniqueID", applicationUniqueID).commit();
	}

	// Language of the context's current locale

	private static boolean isLanguage(Context context, String language) {
		// Compares the two-letter language code of the context's current locale with the given
		// code, for example "ko". A region such as "ko_KR" does not change the language part.
		return language.equals(context.getResources().getConfiguration().locale.getLanguage());
	}

	public static boolean isKorean(Context context) {
		return isLanguage(context, "ko");
	}

	public static boolean isJapanese(Context context) {
		return isLanguage(context, "ja");
	}

	public static boolean isGermany(Context context) {
		return isLanguage(context, "de");
	}

	public static boolean isSpanish(Context context) {
		return isLanguage(context, "es");
	}

	public static boolean isArab(Context context) {
		return isLanguage(context, "ar");
	}

	// Level data. A stage is {outline {xs}, {ys}}, {holes: {xs}, {ys} per hole}, {pad pairs
	// {x1, y1, x2, y2}}, then one hint route of {x, y} corner points per pair, in pair order.

	private static final int[][][][] CHAPTER_1_STAGES = {
		// stage 1: 4x4, 1 pair, hint length 3
		{
			{{0, 4, 4, 0}, {0, 0, 4, 4}},
			{},
			{{3, 2, 1, 3}},
			{{3, 2}, {3, 3}, {1, 3}}
		},
		// stage 2: 4x4, 2 pairs, hint length 7
		{
			{{0, 4, 4, 0}, {0, 0, 4, 4}},
			{},
			{{2, 2, 3, 3}, {1, 3, 3, 2}},
			{{2, 2}, {2, 3}, {3, 3}},
			{{1, 3}, {1, 1}, {3, 1}, {3, 2}}
		},
		// stage 3: 5x5, 3 pairs, hint length 11
		{
			{{0, 5, 5, 0}, {0, 0, 5, 5}},
			{},
			{{3, 3, 1, 2}, {2, 3, 4, 1}, {1, 1, 3, 1}},
			{{3, 3}, {3, 2}, {1, 2}},
			{{2, 3}, {2, 4}, {4, 4}, {4, 1}},
			{{1, 1}, {3, 1}}
		},
		// stage 4: 5x5, 3 pairs, hint length 12
		{
			{{0, 5, 5, 0}, {0, 0, 5, 5}},
			{},
			{{3, 4, 2, 1}, {1, 1, 2, 4}, {2, 3, 3, 2}},
			{{3, 4}, {4, 4}, {4, 1}, {2, 1}},
			{{1, 1}, {1, 4}, {2, 4}},
			{{2, 3}, {2, 2}, {3, 2}}
		},
		// stage 5: 5x6, 4 pairs, hint length 14
		{
			{{0, 5, 5, 0}, {0, 0, 6, 6}},
			{},
			{{4, 2, 2, 1}, {4, 1, 2, 2}, {2, 4, 3, 5}, {2, 5, 1, 4}},
			{{4, 2}, {4, 3}, {1, 3}, {1, 1}, {2, 1}},
			{{4, 1}, {3, 1}, {3, 2}, {2, 2}},
			{{2, 4}, {3, 4}, {3, 5}},
			{{2, 5}, {1, 5}, {1, 4}}
		},
		// stage 6: 6x6, 4 pairs, hint length 17
		{
			{{0, 6, 6, 0}, {0, 0, 6, 6}},
			{},
			{{4, 3, 1, 3}, {4, 1, 5, 5}, {2, 4, 2, 2}, {3, 1, 3, 4}},
			{{4, 3}, {4, 5}, {1, 5}, {1, 3}},
			{{4, 1}, {5, 1}, {5, 5}},
			{{2, 4}, {2, 2}},
			{{3, 1}, {3, 4}}
		},
		// stage 7: 6x6, 5 pairs, hint length 19
		{
			{{0, 6, 6, 0}, {0, 0, 6, 6}},
			{},
			{{1, 2, 4, 3}, {4, 4, 3, 1}, {2, 5, 5, 5}, {1, 1, 4, 2}, {2, 4, 1, 5}},
			{{1, 2}, {1, 3}, {4, 3}},
			{{4, 4}, {5, 4}, {5, 1}, {3, 1}},
			{{2, 5}, {5, 5}},
			{{1, 1}, {2, 1}, {2, 2}, {4, 2}},
			{{2, 4}, {1, 4}, {1, 5}}
		},
		// stage 8: 6x7, 5 pairs, hint length 24
		{
			{{0, 6, 6, 0}, {0, 0, 7, 7}},
			{},
			{{1, 5, 3, 2}, {5, 6, 1, 6}, {5, 3, 4, 5}, {5, 5, 3, 4}, {1, 1, 5, 2}},
			{{1, 5}, {1, 2}, {3, 2}},
			{{5, 6}, {1, 6}},
			{{5, 3}, {2, 3}, {2, 5}, {4, 5}},
			{{5, 5}, {5, 4}, {3, 4}},
			{{1, 1}, {5, 1}, {5, 2}}
		},
		// stage 9: 7x7, 5 pairs, hint length 21
		{
			{{0, 7, 7, 0}, {0, 0, 7, 7}},
			{},
			{{5, 3, 3, 5}, {4, 5, 6, 5}, {2, 4, 2, 6}, {3, 1, 3, 4}, {6, 1, 4, 1}},
			{{5, 3}, {5, 6}, {3, 6}, {3, 5}},
			{{4, 5}, {4, 2}, {6, 2}, {6, 5}},
			{{2, 4}, {2, 6}},
			{{3, 1}, {3, 4}},
			{{6, 1}, {4, 1}}
		}
	};
	/**
	 * The same layout as chapter 1. Stage numbers are the array index plus 1, and saved progress
	 * keys and route files depend on that order.
	 */
	private static final int[][][][] CHAPTER_2_STAGES = {
		// stage 1: 6x6, 4 pairs, hint length 17
		{
			{{0, 6, 6, 0}, {0, 0, 6, 6}},
			{},
			{{2, 5, 2, 1}, {4, 2, 3, 4}, {3, 3, 5, 4}, {3, 1, 5, 2}},
			{{2, 5}, {1, 5}, {1, 1}, {2, 1}},
			{{4, 2}, {2, 2}, {2, 4}, {3, 4}},
			{{3, 3}, {5, 3}, {5, 4}},
			{{3, 1}, {5, 1}, {5, 2}}
		},
		// stage 2: 6x7, 5 pairs, hint length 24
		{
			{{0, 6, 6, 0}, {0, 0, 7, 7}},
			{},
			{{4, 4, 1, 1}, {5, 5, 2, 3}, {4, 6, 1, 6}, {5, 1, 2, 1}, {4, 3, 2, 4}},
			{{4, 4}, {5, 4}, {5, 2}, {1, 2}, {1, 1}},
			{{5, 5}, {1, 5}, {1, 3}, {2, 3}},
			{{4, 6}, {1, 6}},
			{{5, 1}, {2, 1}},
			{{4, 3}, {3, 3}, {3, 4}, {2, 4}}
		},
		// stage 3: 7x7, 6-corner outline, 4 pairs, hint length 20
		{
			{{0, 4, 4, 7, 7, 0}, {0, 0, 3, 3, 7, 7}},
			{},
			{{3, 6, 5, 5}, {5, 6, 3, 4}, {1, 1, 2, 6}, {1, 4, 2, 2}},
			{{3, 6}, {3, 5}, {5, 5}},
			{{5, 6}, {6, 6}, {6, 4}, {3, 4}},
			{{1, 1}, {3, 1}, {3, 3}, {2, 3}, {2, 6}},
			{{1, 4}, {1, 2}, {2, 2}}
		},
		// stage 4: 7x6, 5 pairs, hint length 24
		{
			{{0, 7, 7, 0}, {0, 0, 6, 6}},
			{},
			{{5, 2, 2, 4}, {1, 5, 6, 4}, {5, 3, 4, 1}, {2, 3, 1, 1}, {1, 4, 2, 2}},
			{{5, 2}, {4, 2}, {4, 4}, {2, 4}},
			{{1, 5}, {6, 5}, {6, 4}},
			{{5, 3}, {6, 3}, {6, 1}, {4, 1}},
			{{2, 3}, {3, 3}, {3, 1}, {1, 1}},
			{{1, 4}, {1, 2}, {2, 2}}
		},
		// stage 5: 7x7, 5 pairs, hint length 26
		{
			{{0, 7, 7, 0}, {0, 0, 7, 7}},
			{},
			{{1, 4, 1, 1}, {3, 6, 2, 3}, {5, 2, 4, 4}, {3, 5, 5, 1}, {4, 2, 5, 5}},
			{{1, 4}, {1, 1}},
			{{3, 6}, {2, 6}, {2, 3}},
			{{5, 2}, {6, 2}, {6, 6}, {4, 6}, {4, 4}},
			{{3, 5}, {3, 1}, {5, 1}},
			{{4, 2}, {4, 3}, {5, 3}, {5, 5}}
		},
		// stage 6: 7x7, 6 pairs, hint length 30
		{
			{{0, 7, 7, 0}, {0, 0, 7, 7}},
			{},
			{{1, 2, 2, 6}, {4, 3, 5, 5}, {3, 1, 6, 1}, {2, 3, 5, 3}, {3, 6, 6, 6}, {1, 1, 3, 4}},
			{{1, 2}, {1, 6}, {2, 6}},
			{{4, 3}, {4, 2}, {6, 2}, {6, 5}, {5, 5}},
			{{3, 1}, {6, 1}},
			{{2, 3}, {2, 5}, {4, 5}, {4, 4}, {5, 4}, {5, 3}},
			{{3, 6}, {6, 6}},
			{{1, 1}, {2, 1}, {2, 2}, {3, 2}, {3, 4}}
		},
		// stage 7: 8x7, 8-corner outline, 5 pairs, hint length 21
		{
			{{0, 8, 8, 6, 6, 2, 2, 0}, {0, 0, 3, 3, 7, 7, 3, 3}},
			{},
			{{2, 2, 7, 2}, {4, 1, 7, 1}, {5, 3, 3, 4}, {4, 5, 3, 3}, {1, 2, 3, 1}},
			{{2, 2}, {7, 2}},
			{{4, 1}, {7, 1}},
			{{5, 3}, {5, 6}, {3, 6}, {3, 4}},
			{{4, 5}, {4, 3}, {3, 3}},
			{{1, 2}, {1, 1}, {3, 1}}
		},
		// stage 8: 7x7, 1 hole, 6 pairs, hint length 24
		{
			{{0, 7, 7, 0}, {0, 0, 7, 7}},
			{{3, 4, 4, 3}, {3, 3, 4, 4}},
			{{5, 1, 5, 6}, {2, 4, 3, 6}, {3, 1, 2, 3}, {6, 4, 6, 1}, {4, 1, 2, 2}, {4, 6, 2, 5}},
			{{5, 1}, {5, 6}},
			{{2, 4}, {1, 4}, {1, 6}, {3, 6}},
			{{3, 1}, {1, 1}, {1, 3}, {2, 3}},
			{{6, 4}, {6, 1}},
			{{4, 1}, {4, 2}, {2, 2}},
			{{4, 6}, {4, 5}, {2, 5}}
		},
		// stage 9: 8x7, 6 pairs, hint length 34
		{
			{{0, 8, 8, 0}, {0, 0, 7, 7}},
			{},
			{{7, 4, 5, 1}, {3, 6, 4, 1}, {5, 5, 3, 4}, {5, 3, 4, 5}, {2, 2, 3, 5}, {4, 6, 7, 6}},
			{{7, 4}, {7, 1}, {5, 1}},
			{{3, 6}, {1, 6}, {1, 1}, {4, 1}},
			{{5, 5}, {6, 5}, {6, 2}, {3, 2}, {3, 4}},
			{{5, 3}, {4, 3}, {4, 5}},
			{{2, 2}, {2, 5}, {3, 5}},
			{{4, 6}, {7, 6}}
		},
		// stage 10: 8x8, 6 pairs, hint length 36
		{
			{{0, 8, 8, 0}, {0, 0, 8, 8}},
			{},
			{{2, 6, 5, 6}, {5, 5, 1, 5}, {6, 3, 2, 5}, {2, 4, 6, 2}, {7, 5, 7, 1}, {4, 3, 2, 2}},
			{{2, 6}, {5, 6}},
			{{5, 5}, {6, 5}, {6, 7}, {1, 7}, {1, 5}},
			{{6, 3}, {6, 4}, {3, 4}, {3, 5}, {2, 5}},
			{{2, 4}, {1, 4}, {1, 1}, {6, 1}, {6, 2}},
			{{7, 5}, {7, 1}},
			{{4, 3}, {4, 2}, {2, 2}}
		},
		// stage 11: 8x8, 6-corner outline, 6 pairs, hint length 31
		{
			{{0, 5, 5, 8, 8, 0}, {0, 0, 4, 4, 8, 8}},
			{},
			{{7, 6, 2, 5}, {7, 7, 3, 7}, {2, 3, 4, 4}, {2, 4, 2, 7}, {4, 5, 7, 5}, {3, 5, 2, 2}},
			{{7, 6}, {2, 6}, {2, 5}},
			{{7, 7}, {3, 7}},
			{{2, 3}, {1, 3}, {1, 1}, {4, 1}, {4, 4}},
			{{2, 4}, {1, 4}, {1, 7}, {2, 7}},
			{{4, 5}, {7, 5}},
			{{3, 5}, {3, 2}, {2, 2}}
		},
		// stage 12: 8x8, 7 pairs, hint length 36
		{
			{{0, 8, 8, 0}, {0, 0, 8, 8}},
			{},
			{{6, 1, 1, 4}, {6, 6, 7, 1}, {3, 5, 4, 7}, {5, 1, 5, 4}, {3, 6, 5, 7}, {4, 1, 1, 2}, {1, 1, 3, 2}},
			{{6, 1}, {6, 5}, {4, 5}, {4, 4}, {1, 4}},
			{{6, 6}, {7, 6}, {7, 1}},
			{{3, 5}, {2, 5}, {2, 7}, {4, 7}},
			{{5, 1}, {5, 4}},
			{{3, 6}, {5, 6}, {5, 7}},
			{{4, 1}, {4, 3}, {1, 3}, {1, 2}},
			{{1, 1}, {3, 1}, {3, 2}}
		},
		// stage 13: 8x9, 1 hole, 7 pairs, hint length 36
		{
			{{0, 8, 8, 0}, {0, 0, 9, 9}},
			{{3, 5, 5, 3}, {4, 4, 5, 5}},
			{{7, 8, 6, 6}, {6, 4, 4, 1}, {3, 8, 4, 2}, {1, 3, 1, 8}, {3, 3, 6, 2}, {1, 2, 3, 1}, {7, 5, 6, 7}},
			{{7, 8}, {5, 8}, {5, 6}, {6, 6}},
			{{6, 4}, {7, 4}, {7, 1}, {4, 1}},
			{{3, 8}, {2, 8}, {2, 2}, {4, 2}},
			{{1, 3}, {1, 8}},
			{{3, 3}, {6, 3}, {6, 2}},
			{{1, 2}, {1, 1}, {3, 1}},
			{{7, 5}, {7, 7}, {6, 7}}
		},
		// stage 14: 8x9, 7 pairs, hint length 40
		{
			{{0, 8, 8, 0}, {0, 0, 9, 9}},
			{},
			{{6, 6, 3, 5}, {4, 1, 4, 4}, {1, 7, 6, 7}, {5, 4, 7, 7}, {4, 2, 2, 3}, {6, 5, 6, 2}, {1, 5, 2, 7}},
			{{6, 6}, {3, 6}, {3, 5}},
			{{4, 1}, {1, 1}, {1, 4}, {4, 4}},
			{{1, 7}, {1, 8}, {6, 8}, {6, 7}},
			{{5, 4}, {5, 1}, {7, 1}, {7, 7}},
			{{4, 2}, {4, 3}, {2, 3}},
			{{6, 5}, {6, 2}},
			{{1, 5}, {2, 5}, {2, 7}}
		},
		// stage 15: 8x9, 8-corner outline, 7 pairs, hint length 32
		{
			{{0, 3, 3, 5, 5, 8, 8, 0}, {0, 0, 4, 4, 0, 0, 9, 9}},
			{},
			{{6, 1, 7, 4}, {2, 4, 1, 8}, {4, 7, 6, 4}, {2, 1, 1, 3}, {4, 5, 4, 8}, {1, 7, 1, 4}, {6, 7, 5, 5}},
			{{6, 1}, {7, 1}, {7, 4}},
			{{2, 4}, {2, 8}, {1, 8}},
			{{4, 7}, {5, 7}, {5, 8}, {7, 8}, {7, 5}, {6, 5}, {6, 4}},
			{{2, 1}, {2, 3}, {1, 3}},
			{{4, 5}, {3, 5}, {3, 8}, {4, 8}},
			{{1, 7}, {1, 4}},
			{{6, 7}, {6, 6}, {5, 6}, {5, 5}}
		},
		// stage 16: 9x9, 8 pairs, hint length 45
		{
			{{0, 9, 9, 0}, {0, 0, 9, 9}},
			{},
			{{6, 2, 6, 7}, {4, 2, 2, 4}, {2, 7, 1, 5}, {5, 7, 3, 6}, {5, 4, 7, 8}, {4, 5, 2, 3}, {8, 1, 8, 8}, {5, 5, 4, 7}},
			{{6, 2}, {6, 7}},
			{{4, 2}, {1, 2}, {1, 4}, {2, 4}},
			{{2, 7}, {2, 5}, {1, 5}},
			{{5, 7}, {5, 8}, {3, 8}, {3, 6}},
			{{5, 4}, {5, 1}, {7, 1}, {7, 8}},
			{{4, 5}, {4, 3}, {2, 3}},
			{{8, 1}, {8, 8}},
			{{5, 5}, {5, 6}, {4, 6}, {4, 7}}
		}
	};
	/**
	 * Stage 5 here shows the holes layout with two holes: the x row and then the y row of each
	 * hole's corners, one hole after another.
	 */
	private static final int[][][][] CHAPTER_3_STAGES = {
		// stage 1: 9x9, 8 pairs, hint length 51
		{
			{{0, 9, 9, 0}, {0, 0, 9, 9}},
			{},
			{{6, 5, 7, 1}, {3, 1, 3, 5}, {8, 5, 3, 6}, {7, 3, 4, 2}, {6, 6, 4, 1}, {3, 4, 2, 2}, {7, 2, 8, 4}, {2, 6, 1, 8}},
			{{6, 5}, {6, 1}, {7, 1}},
			{{3, 1}, {1, 1}, {1, 5}, {3, 5}},
			{{8, 5}, {8, 8}, {3, 8}, {3, 6}},
			{{7, 3}, {7, 7}, {4, 7}, {4, 2}},
			{{6, 6}, {5, 6}, {5, 1}, {4, 1}},
			{{3, 4}, {3, 2}, {2, 2}},
			{{7, 2}, {8, 2}, {8, 4}},
			{{2, 6}, {2, 8}, {1, 8}}
		},
		// stage 2: 9x9, 1 hole, 8 pairs, hint length 37
		{
			{{0, 9, 9, 0}, {0, 0, 9, 9}},
			{{4, 5, 5, 4}, {3, 3, 6, 6}},
			{{7, 1, 4, 1}, {6, 2, 7, 8}, {1, 3, 2, 5}, {1, 5, 2, 2}, {8, 5, 8, 8}, {3, 6, 6, 8}, {8, 1, 7, 3}, {1, 8, 4, 8}},
			{{7, 1}, {4, 1}},
			{{6, 2}, {6, 7}, {7, 7}, {7, 8}},
			{{1, 3}, {1, 1}, {3, 1}, {3, 5}, {2, 5}},
			{{1, 5}, {1, 4}, {2, 4}, {2, 2}},
			{{8, 5}, {8, 8}},
			{{3, 6}, {3, 7}, {5, 7}, {5, 8}, {6, 8}},
			{{8, 1}, {8, 3}, {7, 3}},
			{{1, 8}, {4, 8}}
		},
		// stage 3: 9x10, 8-corner outline, 8 pairs, hint length 41
		{
			{{0, 6, 6, 9, 9, 3, 3, 0}, {0, 0, 3, 3, 10, 10, 7, 7}},
			{},
			{{4, 4, 2, 6}, {4, 9, 6, 6}, {1, 4, 1, 1}, {6, 9, 5, 4}, {5, 3, 3, 1}, {7, 7, 3, 6}, {5, 9, 7, 8}, {5, 1, 3, 2}},
			{{4, 4}, {2, 4}, {2, 6}},
			{{4, 9}, {4, 6}, {6, 6}},
			{{1, 4}, {1, 1}},
			{{6, 9}, {8, 9}, {8, 4}, {5, 4}},
			{{5, 3}, {2, 3}, {2, 1}, {3, 1}},
			{{7, 7}, {7, 5}, {3, 5}, {3, 6}},
			{{5, 9}, {5, 8}, {7, 8}},
			{{5, 1}, {5, 2}, {3, 2}}
		},
		// stage 4: 9x10, 9 pairs, hint length 45
		{
			{{0, 9, 9, 0}, {0, 0, 10, 10}},
			{},
			{{8, 4, 5, 2}, {5, 7, 8, 7}, {7, 6, 8, 8}, {5, 8, 1, 5}, {2, 5, 4, 6}, {4, 1, 1, 2}, {5, 5, 3, 3}, {4, 5, 3, 7}, {7, 3, 8, 1}},
			{{8, 4}, {6, 4}, {6, 2}, {5, 2}},
			{{5, 7}, {6, 7}, {6, 5}, {8, 5}, {8, 7}},
			{{7, 6}, {7, 8}, {8, 8}},
			{{5, 8}, {5, 9}, {1, 9}, {1, 5}},
			{{2, 5}, {2, 8}, {4, 8}, {4, 6}},
			{{4, 1}, {4, 2}, {1, 2}},
			{{5, 5}, {5, 3}, {3, 3}},
			{{4, 5}, {3, 5}, {3, 7}},
			{{7, 3}, {7, 1}, {8, 1}}
		},
		// stage 5: 9x10, 2 holes, 9 pairs, hint length 45
		{
			{{0, 9, 9, 0}, {0, 0, 10, 10}},
			{{2, 3, 3, 2}, {3, 3, 4, 4}, {6, 7, 7, 6}, {6, 6, 7, 7}},
			{{2, 1, 3, 5}, {1, 8, 5, 8}, {4, 1, 2, 2}, {6, 4, 4, 5}, {8, 1, 8, 4}, {5, 9, 8, 7}, {8, 6, 4, 6}, {1, 9, 4, 9}, {5, 4, 6, 2}},
			{{2, 1}, {1, 1}, {1, 5}, {3, 5}},
			{{1, 8}, {5, 8}},
			{{4, 1}, {3, 1}, {3, 2}, {2, 2}},
			{{6, 4}, {7, 4}, {7, 1}, {5, 1}, {5, 2}, {4, 2}, {4, 5}},
			{{8, 1}, {8, 4}},
			{{5, 9}, {8, 9}, {8, 7}},
			{{8, 6}, {8, 5}, {5, 5}, {5, 6}, {4, 6}},
			{{1, 9}, {4, 9}},
			{{5, 4}, {5, 3}, {6, 3}, {6, 2}}
		},
		// stage 6: 9x10, 8-corner outline, 8 pairs, hint length 39
		{
			{{0, 9, 9, 6, 6, 3, 3, 0}, {0, 0, 10, 10, 6, 6, 10, 10}},
			{},
			{{2, 6, 2, 3}, {3, 5, 4, 2}, {8, 1, 4, 1}, {3, 4, 1, 6}, {7, 7, 8, 9}, {5, 2, 8, 2}, {7, 4, 4, 4}, {1, 7, 2, 9}},
			{{2, 6}, {2, 3}},
			{{3, 5}, {8, 5}, {8, 3}, {4, 3}, {4, 2}},
			{{8, 1}, {4, 1}},
			{{3, 4}, {3, 2}, {1, 2}, {1, 6}},
			{{7, 7}, {7, 9}, {8, 9}},
			{{5, 2}, {8, 2}},
			{{7, 4}, {4, 4}},
			{{1, 7}, {1, 9}, {2, 9}}
		},
		// stage 7: 9x11, 10 pairs, hint length 52
		{
			{{0, 9, 9, 0}, {0, 0, 11, 11}},
			{},
			{{8, 8, 5, 6}, {3, 9, 2, 7}, {3, 10, 7, 7}, {5, 4, 4, 7}, {2, 1, 3, 3}, {4, 9, 2, 8}, {7, 8, 8, 10}, {1, 2, 7, 2}, {3, 6, 2, 4}, {7, 4, 5, 5}},
			{{8, 8}, {8, 6}, {5, 6}},
			{{3, 9}, {1, 9}, {1, 7}, {2, 7}},
			{{3, 10}, {6, 10}, {6, 7}, {7, 7}},
			{{5, 4}, {4, 4}, {4, 7}},
			{{2, 1}, {8, 1}, {8, 3}, {3, 3}},
			{{4, 9}, {4, 8}, {2, 8}},
			{{7, 8}, {7, 10}, {8, 10}},
			{{1, 2}, {7, 2}},
			{{3, 6}, {3, 4}, {2, 4}},
			{{7, 4}, {7, 5}, {5, 5}}
		},
		// stage 8: 9x11, 1 hole, 10 pairs, hint length 52
		{
			{{0, 9, 9, 0}, {0, 0, 11, 11}},
			{{4, 5, 5, 4}, {4, 4, 7, 7}},
			{{1, 7, 8, 1}, {2, 9, 3, 6}, {8, 10, 6, 7}, {4, 10, 5, 8}, {1, 9, 3, 8}, {8, 3, 7, 6}, {7, 2, 5, 3}, {7, 4, 8, 6}, {3, 4, 2, 6}, {4, 8, 6, 9}},
			{{1, 7}, {1, 1}, {8, 1}},
			{{2, 9}, {2, 7}, {3, 7}, {3, 6}},
			{{8, 10}, {8, 7}, {6, 7}},
			{{4, 10}, {7, 10}, {7, 8}, {5, 8}},
			{{1, 9}, {1, 10}, {3, 10}, {3, 8}},
			{{8, 3}, {6, 3}, {6, 6}, {7, 6}},
			{{7, 2}, {5, 2}, {5, 3}},
			{{7, 4}, {8, 4}, {8, 6}},
			{{3, 4}, {2, 4}, {2, 6}},
			{{4, 8}, {4, 9}, {6, 9}}
		},
		// stage 9: 9x11, 6-corner outline, 1 hole, 10 pairs, hint length 51
		{
			{{0, 9, 9, 6, 6, 0}, {0, 0, 8, 8, 11, 11}},
			{{3, 5, 5, 3}, {4, 4, 5, 5}},
			{{2, 9, 2, 6}, {8, 5, 4, 1}, {2, 4, 5, 3}, {1, 6, 3, 7}, {7, 6, 4, 9}, {4, 10, 5, 8}, {4, 3, 2, 2}, {6, 5, 6, 2}, {7, 5, 7, 2}, {3, 6, 6, 6}},
			{{2, 9}, {2, 6}},
			{{8, 5}, {8, 1}, {4, 1}},
			{{2, 4}, {1, 4}, {1, 1}, {3, 1}, {3, 2}, {5, 2}, {5, 3}},
			{{1, 6}, {1, 10}, {3, 10}, {3, 7}},
			{{7, 6}, {7, 7}, {4, 7}, {4, 9}},
			{{4, 10}, {5, 10}, {5, 8}},
			{{4, 3}, {2, 3}, {2, 2}},
			{{6, 5}, {6, 2}},
			{{7, 5}, {7, 2}},
			{{3, 6}, {6, 6}}
		}
	};
	/**
	 * Chapter numbers are this array's index plus 1. getLastChapterNumber, the constructor and the
	 * hint lookups all read this array, so a new chapter appended here is picked up everywhere.
	 */
	private static final int[][][][][] CHAPTERS = { CHAPTER_1_STAGES, CHAPTER_2_STAGES, CHAPTER_3_STAGES };
}
