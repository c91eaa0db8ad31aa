/*
 * Robolectric tests that play GameActivity through its own views and dialogs, then check its
 * fields, its views and the application's ranking. start() builds and sets up a fresh activity.
 * answer() picks the right or a wrong capital button from the public correctAnswer field,
 * confirms, and drains the main looper. Dialogs are looked up by fragment tag only after idle().
 * Several tests write activity fields directly (startingTime, pauseTime) or call its listener
 * methods to force a case the stub ads would never produce.
 */
package kapital.the.capital.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /**
     * Answer numbers run 1 to 3, so answer n is at index n - 1.
     */
    private static final int[] BUTTONS = {R.id.country_1, R.id.country_2, R.id.country_3};

    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    private static GameActivity start() {
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /**
     * Runs what is queued on the main looper, so posted work such as fragment transactions is done
     * before a test looks up a dialog.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void answer(GameActivity game, boolean right) {
        // A wrong pick moves on one button, wrapping around: 1 gives 2, 2 gives 3, 3 gives 1. This
        // never equals correctAnswer as long as correctAnswer is between 1 and 3.
        int button = right ? game.correctAnswer : game.correctAnswer % 3 + 1;
        game.findViewById(BUTTONS[button - 1]).performClick();
        game.findViewById(R.id.confirm).performClick();
        idle();
    }

    private static DialogFragment dialog(GameActivity game, String tag) {
        return (DialogFragment) game.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Closes the results dialog as the player does, by tapping outside it. */
    private static void closeResults(GameActivity game) {
        // cancel() rather than dismiss(), because the tests depend on the cancel path to draw the
        // next flag or end the game.
        dialog(game, "ResultsDialogFragment").getDialog().cancel();
        idle();
    }

    private static void click(DialogFragment dialog, int id) {
        dialog.getDialog().findViewById(id).performClick();
        idle();
    }

    private static int shownDrawable(View parent, int imageId) {
        // Gives the resource id the drawable was loaded from, so the result can be compared with
        // R.drawable ids.
        return shadowOf(((ImageView) parent.findViewById(imageId)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Three misses, with each result closed. The game starts with 3 lives, so whatever follows the
     * third close (a reward offer or the name prompt) is where the game ends.
     */
    private static void loseAllLives(GameActivity game) {
        for (int i = 0; i < 3; i++) {
            answer(game, false);
            closeResults(game);
        }
    }

    @Test
    public void capitalButtonsToggleTheirSelection() {
        GameActivity game = start();
        View one = game.findViewById(R.id.country_1);
        View two = game.findViewById(R.id.country_2);
        one.performClick();
        two.performClick();
        assertFalse(one.isSelected());
        assertTrue(two.isSelected());
        assertEquals(R.drawable.country_button_pressed, shadowOf(two.getBackground()).getCreatedFromResId());
        two.performClick();
        assertFalse(two.isSelected());
        assertEquals(R.drawable.country_button, shadowOf(two.getBackground()).getCreatedFromResId());
    }

    @Test
    public void rightAnswerTakesTheCountryOutOfThePoolAndShowsGreen() {
        GameActivity game = start();
        Country country = app.getCountries().get(game.drawedCountryPos);
        answer(game, true);

        // The pool starts with every country's index, and a right answer removes only the drawn
        // one.
        assertEquals(app.getCountries().size() - 1, game.availableList.size());
        assertFalse(game.availableList.contains(game.drawedCountryPos));
        assertEquals("1", ((TextView) game.findViewById(R.id.right_guesses)).getText().toString());
        View results = dialog(game, "ResultsDialogFragment").getDialog().findViewById(R.id.result_window);
        assertEquals(R.drawable.semaphor_green, shownDrawable(results, R.id.semaphor));
        // Pronoun and country name are joined with no space between them.
        assertEquals("Right! " + country.getCapital() + " is the capital of " + country.getPronoun()
                        + country.getCountryName() + ".",
                ((TextView) results.findViewById(R.id.semaphor_text)).getText().toString());
    }

    @Test
    public void wrongAnswerHidesAPinAndCostsALife() {
        GameActivity game = start();
        answer(game, false);

        // Lives go from 3 to 2, and pin_1 is the first pin hidden. A miss leaves the pool whole.
        assertEquals(2, game.lives);
        assertEquals(View.INVISIBLE, game.findViewById(R.id.pin_1).getVisibility());
        assertEquals(app.getCountries().size(), game.availableList.size());
        View results = dialog(game, "ResultsDialogFragment").getDialog().findViewById(R.id.result_window);
        assertEquals(R.drawable.semaphor_red, shownDrawable(results, R.id.semaphor));
    }

    @Test
    public void confirmWithNothingSelectedDoesNothing() {
        GameActivity game = start();
        game.findViewById(R.id.confirm).performClick();
        idle();

        // No selection means no result dialog and no change to lives or pool.
        assertNull(dialog(game, "ResultsDialogFragment"));
        assertEquals(3, game.lives);
        assertEquals(app.getCountries().size(), game.availableList.size());
    }

    @Test
    public void closingTheResultsDrawsTheNextFlagUntilEveryCountryIsGuessed() {
        GameActivity game = start();
        int countries = app.getCountries().size();
        // Runs countries - 1 rounds. With 5 countries, four are guessed here, and the fifth right
        // answer below ends the game.
        for (int guessed = 1; guessed < countries; guessed++) {
            answer(game, true);
            closeResults(game);
            assertTrue(game.availableList.contains(game.drawedCountryPos));
            assertFalse(game.findViewById(R.id.country_1).isSelected());
            // Each flag drawable is named by the country's id.
            assertEquals(app.getResources().getIdentifier(app.getCountries().get(game.drawedCountryPos).getId(),
                    "drawable", app.getPackageName()), shownDrawable(game.getWindow().getDecorView(), R.id.flag_icon));
        }
        assertNull(dialog(game, "AskNameDialogFragment"));
        answer(game, true);
        closeResults(game);

        assertNotNull(dialog(game, "AskNameDialogFragment"));
    }

    /** The offer is drawn at random, so games are played until one offers it. */
    private static GameActivity gameOfferingTheReward() {
        // Each try starts a new game, which must end either in the reward offer or in the name
        // prompt. Up to 100 games are played.
        for (int tries = 0; tries < 100; tries++) {
            GameActivity game = start();
            loseAllLives(game);
            if (dialog(game, "RewardDialogFragment") != null) {
                return game;
            }
            assertNotNull(dialog(game, "AskNameDialogFragment"));
        }
        fail("the reward was never offered");
        // fail() throws, so this return exists only because Java requires the method to return a
        // value.
        return null;
    }

    @Test
    public void acceptedRewardGivesOneLifeOnceAndTheGameGoesOn() {
        GameActivity game = gameOfferingTheReward();
        // The stub video fires opened, started, rewarded and closed in one call, so the life is
        // granted before the next line runs.
        click(dialog(game, "RewardDialogFragment"), R.id.accept_reward_button);

        // Lives go from 0 back to 1, and the last pin hidden (pin_3) is shown again.
        assertEquals(1, game.lives);
        assertEquals(View.VISIBLE, game.findViewById(R.id.pin_3).getVisibility());
        assertNull(dialog(game, "AskNameDialogFragment"));
        assertFalse(game.isFinishing());

        // A second loss ends in the name prompt, so the reward is offered once per game.
        answer(game, false);
        closeResults(game);
        assertNull(dialog(game, "RewardDialogFragment"));
        assertNotNull(dialog(game, "AskNameDialogFragment"));
    }

    @Test
    public void deniedRewardEndsTheGame() {
        GameActivity game = gameOfferingTheReward();
        click(dialog(game, "RewardDialogFragment"), R.id.deny_reward_button);

        assertNotNull(dialog(game, "AskNameDialogFragment"));
    }

    /** Ends a game with no right answer: the video fails to load, so no extra life is offered. */
    private static GameActivity endedGame() {
        GameActivity game = start();
        // The stub load always succeeds, so a failed load can only be produced by calling the
        // listener method directly.
        game.onRewardedVideoAdFailedToLoad(3);
        loseAllLives(game);
        return game;
    }

    @Test
    public void noRewardIsOfferedWhenTheVideoFailedToLoad() {
        GameActivity game = endedGame();

        assertNull(dialog(game, "RewardDialogFragment"));
        assertNotNull(dialog(game, "AskNameDialogFragment"));
    }

    @Test
    public void confirmingAnEmptyNameSavesTheAnonymousRecordAndOpensTheRanking() {
        GameActivity game = endedGame();
        // The name field is left empty.
        click(dialog(game, "AskNameDialogFragment"), R.id.confirm_button);

        Record saved = app.getRanking().get(0);
        assertEquals("Anonymous", saved.getName());
        assertEquals(0, saved.getCountries().intValue());
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(RankingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(game.isFinishing());
    }

    /**
     * Fills every slot with the same score. A new score must then beat (countries, time) to enter.
     */
    private void fillRanking(int countries, int time) {
        ArrayList<Record> full = new ArrayList<>();
        for (int i = 0; i < app.getMaxNumberOfRecords(); i++) {
            full.add(new Record("best" + i, countries, time));
        }
        app.setRanking(full);
    }

    @Test
    public void aScoreThatDoesNotEnterOpensTheRankingAtOnce() {
        // A game with 0 right answers cannot beat 1 country, so the ranking opens without asking
        // for a name.
        fillRanking(1, 10);
        GameActivity game = endedGame();

        assertNull(dialog(game, "AskNameDialogFragment"));
        assertEquals(RankingActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertTrue(game.isFinishing());
    }

    @Test
    public void timeSpentPausedDoesNotKeepAScoreOutOfTheRanking() {
        // A 0-country score must finish under 30 s to enter. The game began 60 s ago, and 55 s of
        // that were paused, leaving about 5 s. Counted in full, 60 s would stay out.
        fillRanking(0, 30);
        GameActivity game = start();
        game.onRewardedVideoAdFailedToLoad(3);
        long now = System.currentTimeMillis();
        game.startingTime = new Date(now - 60000);
        // 55 s paused, as while the banner's ad covers the screen.
        game.pauseTime();
        // The stamp is moved back after pauseTime() so that continueTime() sees a 55 s pause
        // without the test waiting.
        game.pauseTime = new Date(now - 55000);
        game.continueTime();
        loseAllLives(game);

        assertNotNull(dialog(game, "AskNameDialogFragment"));
    }

    @Test
    public void whatsAppShareShowsAToastWhenWhatsAppIsMissing() {
        // With this flag set, starting an activity that nothing resolves throws
        // ActivityNotFoundException. WhatsApp is not installed here, so the toast path runs.
        shadowOf(app).checkActivities(true);
        GameActivity game = endedGame();
        click(dialog(game, "AskNameDialogFragment"), R.id.share_wa);

        assertEquals("WhatsApp is not installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheScoreToAnyApp() {
        GameActivity game = endedGame();
        click(dialog(game, "AskNameDialogFragment"), R.id.share);

        Intent sent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // No package is set, so the intent is not tied to one app.
        assertNull(sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("I named the capitals of 0 countries in "));
    }
}
