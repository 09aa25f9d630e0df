/*
 * Sets scores and used counts, builds a MirrorScreen, and checks which text array it picks for
 * each page group by reference.
 */
import static org.junit.Assert.assertSame;

import org.junit.BeforeClass;
import org.junit.Test;

/** The mirror's "Who am I?" pages, chosen by the kind share and the angel and demon ratios at their thresholds. */
public class MirrorTextTest {
	@BeforeClass
	public static void startTheHost() {
		Host.start(false);
	}

	/**
	 * Writes both static arrays, then reads the private menuItems a fresh MirrorScreen builds from
	 * them.
	 */
	private static String[][] pages(int kindScore, int meanScore, int angelsUsed, int demonsUsed) {
		GameData.scores = new int[] {kindScore, meanScore, 0};
		GameData.usedCounts = new int[] {angelsUsed, demonsUsed, 0};
		return (String[][]) Host.field(new MirrorScreen(), "menuItems");
	}

	@Test
	public void kindShareAtItsThresholds() {
		// With no mean score, a kind score of 40 picks personality text 0 and 39 picks text 1; the
		// link page at index 8 also follows the kind score.
		assertSame(GameResources.personalityTexts[0][0], pages(40, 0, 0, 0)[0]);
		assertSame(GameResources.personalityTexts[1][0], pages(39, 0, 0, 0)[0]);
		assertSame(GameResources.relatedGameLinks[1][0], pages(39, 0, 0, 0)[4 + 2 + 2]);
	}

	@Test
	public void angelAndDemonRatiosAtAQuarter() {
		// One demon used with a mean score of 16 picks distraction text 1 on page 4, and 17 picks
		// text 0.
		assertSame(GameResources.distractionTexts[1][0], pages(0, 16, 0, 1)[4]);
		assertSame(GameResources.distractionTexts[0][0], pages(0, 17, 0, 1)[4]);
		// One angel used with a kind score of 16 picks rhetoric text 1 on page 6, and 17 picks
		// text 0.
		assertSame(GameResources.rhetoricTexts[1][0], pages(16, 0, 1, 0)[4 + 2]);
		assertSame(GameResources.rhetoricTexts[0][0], pages(17, 0, 1, 0)[4 + 2]);
	}
}
