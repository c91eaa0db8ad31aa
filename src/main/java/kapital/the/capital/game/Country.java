/*
 * Holds one quiz entry: an id that GameActivity turns into a flag drawable name, the country name
 * with a pronoun that is prefixed to it, and the capital shown as an answer option.
 */
package kapital.the.capital.game;

class Country {
    private String id;
    private String countryName;
    private String capital;
    private String pronoun;

    public String getId() {
        return id;
    }

    public void setId(String newId) {
        id = newId;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String newCountryName) {
        countryName = newCountryName;
    }

    public String getCapital() {
        return capital;
    }

    public void setCapital(String newCapital) {
        capital = newCapital;
    }

    public String getPronoun() {
        return pronoun;
    }

    public void setPronoun(String newPronoun) {
        pronoun = newPronoun;
    }
}
