/*
 * Holds one ranking entry, a player name, the number of countries and a time, with Integer fields
 * that stay null when the parser finds no matching XML child.
 */
package kapital.the.capital.game;

public class Record {

    private String name;
    private Integer countries;
    private Integer time;

    //Constructors
    public Record(){}
    public Record(String newName, Integer newCountries, Integer newTime){
        this.setName(newName);
        this.setCountries(newCountries);
        this.setTime(newTime);
    }

    //Getters
    public String getName() {
        return name;
    }
    public Integer getCountries() {
        return countries;
    }
    public Integer getTime() {
        return time;
    }

    //Setters
    public void setName(String newPlayer) {
        this.name = newPlayer;
    }
    public void setCountries(Integer newCountries) {
        this.countries = newCountries;
    }
    public void setTime(Integer newTime) {
        this.time = newTime;
    }

}
