/*
 * Checks which page the ranking screen's WebView loads and what the screen does around it, with
 * the game's progress set up in two ways. In one case nothing is saved; in the other the routes,
 * perfect stages and applauded chapter are saved before the screen opens. address reads the last
 * URL from Robolectric's WebView shadow. pageLoaded reports progress 100 through the screen's
 * WebChromeClient, and the test checks the title only after that call.
 */
package prirevia.android.product.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;

/** The ranking screen, opened from the chapter screen. */
public class RankTest extends AppTest {
	private static final String PAGES = "http://www.router-rank.example/router_c10/page/";

	private Activity openRanking() {
		Activity rank = openFromChapter(startApp(), R.id.imagebuttontopscore);
		assertTrue(rank instanceof RankActivity);
		return rank;
	}

	/**
	 * Each reload of the page replaces this value, so it reflects only the latest load.
	 */
	private static String address(Activity rank) {
		return shadowOf((WebView) rank.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	/** The web engine's part: the page has loaded. */
	private static void pageLoaded(Activity rank) {
		WebView webView = (WebView) rank.findViewById(R.id.webview);
		shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
	}

	@Test
	public void beforeTheLastChapterIsApplaudedTheTopRankingLoads() {
		Activity rank = openRanking();
		// With no saved progress, the screen opens on the top list and keeps the right arrow
		// hidden.
		assertEquals(PAGES + "list_rank_top.php?type=3&country=en_US", address(rank));
		pageLoaded(rank);
		assertEquals(context.getString(R.string.TITLE_TOP_SCORE_RANK), String.valueOf(rank.getTitle()));
		assertFalse(isVisible(rank, R.id.imagebuttonrankright));
		click(rank, R.id.imagebuttonrankleft);
		assertStarted(device.nextStarted(), ChapterActivity.class, 1);
	}

	@Test
	public void onceTheLastChapterIsApplaudedThePlayersPageCarriesTheIdAndEveryScore() {
		new Property(null);
		routeByHints(1, 1);
		routeByHints(1, 2);
		Property.saveRoutes(context, 1);
		Property.addPerfectStage(1, 1);
		Property.addPerfectStage(1, 2);
		Property.savePerfectStages(context);
		// The score loop below covers chapters 1 to 3, so this marks chapter 3 as applauded.
		Property.addOnceApplaudChapter(3);
		Property.saveOnceApplaudChapters(context);
		Activity rank = openRanking();

		String id = Property.getApplicationUniqueID();
		assertNotNull(id);
		// Each chapter adds "&cN=" followed by sixteen stage entries; only stages 1 and 2 of
		// chapter 1 carry 10, so the URL begins "&c1=s110s210s30".
		StringBuilder scores = new StringBuilder();
		for (int chapter = 1; chapter <= 3; chapter++) {
			scores.append("&c").append(chapter).append('=');
			for (int stage = 1; stage <= 16; stage++) {
				scores.append('s').append(stage).append(chapter == 1 && stage <= 2 ? 10 : 0);
			}
		}
		// score 20 is the two stage scores of 10; security works out as (20 + 77 - 6) * 2 = 182.
		String mine = PAGES + "start.php?appID=" + id + "&score=20&point=2&ppoint=0" + scores
			+ "&security=" + (20 + 77 - 2 * 3) * 2 + "&type=3&country=en_US";
		assertEquals(mine, address(rank));
		pageLoaded(rank);
		assertEquals(context.getString(R.string.TITLE_MY_SCORE_RANK), String.valueOf(rank.getTitle()));

		// Each press of the right arrow loads the other page: first the top list, then the
		// player's page with the same id again.
		click(rank, R.id.imagebuttonrankright);
		assertEquals(PAGES + "list_rank_top.php?type=3&country=en_US", address(rank));
		pageLoaded(rank);
		click(rank, R.id.imagebuttonrankright);
		assertEquals(mine, address(rank));

		// After the reload the same id comes back, so the id is stored and not made anew on each
		// call.
		Property.loadAll(context);
		assertEquals(id, Property.getApplicationUniqueID());
	}
}
