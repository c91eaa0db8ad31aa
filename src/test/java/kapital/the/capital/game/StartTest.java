/*
 * Builds whichever activity the launch intent names and casts it to GameActivity, so the test
 * fails if the launcher points elsewhere. It then checks the first screen: a flag named by the
 * drawn country's id, three distinct capitals including the right one, and all three pins visible.
 */
package kapital.the.capital.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the game as Android's launcher does: the launcher activity named by the manifest, in the
 * application that the manifest names. Prints what the screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensTheGameWithAFlagAndThreeCapitals() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage gives null when no launcher activity is declared, and the next
        // line would then throw.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        GameActivity game = (GameActivity) Robolectric.buildActivity(launcher, launch).setup().get();

        int flagRes = shadowOf(((ImageView) game.findViewById(R.id.flag_icon)).getDrawable()).getCreatedFromResId();
        // The drawable's resource name, compared below with the country id.
        String flag = app.getResources().getResourceEntryName(flagRes);
        String[] capitals = {text(game, R.id.country_1), text(game, R.id.country_2), text(game, R.id.country_3)};
        int lives = 0;
        for (int pin : new int[] {R.id.pin_1, R.id.pin_2, R.id.pin_3}) {
            // Counts visible pins as the lives shown.
            lives += game.findViewById(pin).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        System.out.println("Flag: " + flag + "\nCapitals: " + String.join(" | ", capitals) + "\nLives: " + lives
                + "\nRight guesses: " + text(game, R.id.right_guesses) + "\nBanner: " + text(game, R.id.banner_ad_game));

        Country shown = app.getCountries().get(game.drawedCountryPos);
        assertEquals(shown.getId(), flag);
        // A set of size 3 means no capital is repeated among the buttons.
        assertEquals(3, new HashSet<>(Arrays.asList(capitals)).size());
        assertTrue(Arrays.asList(capitals).contains(shown.getCapital()));
        assertEquals(3, lives);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
