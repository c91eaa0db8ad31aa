package kapital.the.capital.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    private static String germany(MyApplication app) {
        for (Country country : app.getCountries()) {
            if (country.getId().equals("germany")) {
                return country.getPronoun() + country.getCountryName() + ", " + country.getCapital();
            }
        }
        return null;
    }

    @Test
    @Config(qualifiers = "pt")
    public void portugueseLoadsItsOwnListAndTexts() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertEquals("da Alemanha, Berlim", germany(app));
        assertEquals("é a capital", app.getString(R.string.right_answer_2));
    }

    @Test
    @Config(qualifiers = "es")
    public void spanishLoadsItsOwnListAndTexts() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertEquals("de Alemania, Berlín", germany(app));
        assertEquals("es la capital", app.getString(R.string.right_answer_2));
    }
}
