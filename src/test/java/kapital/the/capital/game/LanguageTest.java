/*
 * Runs under locale qualifiers and checks that both the loaded country list and the string
 * resources follow the locale.
 */
package kapital.the.capital.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    /** Checks the loaded list through Germany's entry, and the game's texts through right_answer_2. */
    private static void assertLanguage(String germany, String rightAnswer2) {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // loaded stays null if no country has the id germany, and the assertion then fails.
        String loaded = null;
        for (Country country : app.getCountries()) {
            if (country.getId().equals("germany")) {
                loaded = country.getPronoun() + country.getCountryName() + ", " + country.getCapital();
            }
        }
        assertEquals(germany, loaded);
        assertEquals(rightAnswer2, app.getString(R.string.right_answer_2));
    }

    @Test
    @Config(qualifiers = "pt")
    public void portugueseLoadsItsOwnListAndTexts() {
        assertLanguage("da Alemanha, Berlim", "é a capital");
    }

    @Test
    @Config(qualifiers = "es")
    public void spanishLoadsItsOwnListAndTexts() {
        assertLanguage("de Alemania, Berlín", "es la capital");
    }
}
