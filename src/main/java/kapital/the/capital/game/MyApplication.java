/*
 * Keeps the game's country list and its high-score ranking in memory for the whole app, so
 * activities can read them through the getters. On start it loads the countries from a raw XML
 * resource chosen by the device language. It loads the ranking from a saved XML file, or from a
 * bundled default when no file exists. entersInRanking and updateRanking place a score by the same
 * ordering: more countries first, then lower time. updateRanking then writes the top
 * maxNumberOfRecords entries back to the file that readRanking reads, so the ranking must be
 * loaded before either method is called.
 */
package kapital.the.capital.game;

import android.app.Application;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class MyApplication extends Application {
    /**
     * File name of the saved ranking, stored under getFilesDir() + "/kapital/". readRanking and
     * updateRanking each build this path, so both must stay in step.
     */
    private String dbFile = "db_file";
    private ArrayList<Country> countries;
    private ArrayList<Record> ranking;
    /**
     * Caps the places entersInRanking accepts, the entries updateRanking writes and the rows
     * RankingActivity shows. The in-memory list itself is never trimmed to this size.
     */
    private int maxNumberOfRecords = 10;

    /**
     * Loads the countries and the ranking once, before any activity opens.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        readCountryDatabase();
        readRanking();
    }

    //Getters
    public ArrayList<Country> getCountries() {
        return countries;
    }
    public ArrayList<Record> getRanking() {
        return ranking;
    }
    public int getMaxNumberOfRecords(){
        return maxNumberOfRecords;
    }

    //Setters
    public void setCountries(ArrayList<Country> newCountries) {
        this.countries = newCountries;
    }
    public void setRanking(ArrayList<Record> newRanking) {
        this.ranking = newRanking;
    }
    public void setMaxNumberOfRecords(int newMaxNumberOfRecords){
        maxNumberOfRecords = newMaxNumberOfRecords;
    }

    /**
     * Loads the saved ranking file if it exists, otherwise the bundled raw "ranking" resource. On
     * a parse, number or IO error the trace is printed and ranking keeps its previous value, or is
     * empty if nothing was loaded before.
     */
    public void readRanking(){
        try {
            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = pullParserFactory.newPullParser();

            File file = new File(this.getFilesDir() + "/kapital/"+dbFile);
            InputStream in_s;
            // Once any ranking has been saved, that file is read instead of the bundled default,
            // which is then no longer used.
            if(file.exists()) {
                in_s = new FileInputStream(file);
            } else {
                in_s = getResources().openRawResource(getResources().getIdentifier("ranking", "raw", getPackageName()));
            }

            try {
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                parser.setInput(in_s, null);

                setRanking(parseRecordXML(parser));
            } finally {
                // Closing in finally releases the stream whether parsing succeeds or throws.
                in_s.close();
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Guarantees a non-null list, because entersInRanking, updateRanking and RankingActivity
        // call size() on it without a null check.
        if (ranking == null) {
            setRanking(new ArrayList<Record>());
        }
    }

    /**
     * Picks the raw resource "capitals", or "capitals_pt" or "capitals_es" by default language. On
     * a parse or IO error the trace is printed and countries keeps its previous value, which is
     * null on the first load.
     */
    public void readCountryDatabase(){
        try {
            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = pullParserFactory.newPullParser();

            String arquivo = "capitals";

            // Only the language code is compared, so any regional variant of Portuguese or Spanish
            // matches. Every other language keeps "capitals".
            if(Locale.getDefault().getLanguage().equals(new Locale("pt").getLanguage())){
                //if locale is portuguese, open the xml with the portuguese names
                arquivo ="capitals_pt";
            }

            if(Locale.getDefault().getLanguage().equals(new Locale("es").getLanguage())){
                //if locale is spanish, open the xml with the spanish names
                arquivo ="capitals_es";
            }

            InputStream in_s = getResources().openRawResource(getResources().getIdentifier(arquivo, "raw", getPackageName()));
            try {
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                parser.setInput(in_s, null);

                setCountries(parseCountriesXML(parser));
            } finally {
                in_s.close();
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads <player> elements with <name>, <countries> and <time> children. Non-numeric countries
     * or time text throws NumberFormatException, which readRanking catches.
     */
    private ArrayList<Record> parseRecordXML(XmlPullParser parser) throws XmlPullParserException,IOException
    {
        // A parser with fresh input starts on START_DOCUMENT, so the list is created before any
        // tag is seen. A document with no player elements yields an empty list.
        ArrayList<Record> newRanking = null;
        int eventType = parser.getEventType();
        Record currentRecord = null;

        while (eventType != XmlPullParser.END_DOCUMENT){
            String name;
            switch (eventType){
                case XmlPullParser.START_DOCUMENT:
                    newRanking = new ArrayList();
                    break;
                case XmlPullParser.START_TAG:
                    name = parser.getName();
                    // For example,
                    // <player><name>Ana</name><countries>12</countries><time>95</time></player>
                    // becomes a Record with name "Ana", countries 12 and time 95. A missing child
                    // leaves that field null.
                    if (name.equalsIgnoreCase("player")){
                        currentRecord = new Record();
                    } else if (name.equalsIgnoreCase("name")){
                        // nextText returns the child's text and leaves the parser on the child's
                        // END_TAG, so the next() at the loop end moves past it. The END_TAG branch
                        // only acts on "player".
                        currentRecord.setName(parser.nextText());
                    } else if (name.equalsIgnoreCase("countries")){
                        currentRecord.setCountries(Integer.parseInt(parser.nextText()));
                    } else if (name.equalsIgnoreCase("time")){
                        currentRecord.setTime(Integer.parseInt(parser.nextText()));
                    }
                    break;

                case XmlPullParser.END_TAG:
                    name = parser.getName();
                    // Records are appended in document order. Because updateRanking writes in rank
                    // order, reading the file back keeps that order.
                    if (name.equalsIgnoreCase("player") && currentRecord != null){
                        newRanking.add(currentRecord);
                    }
                    break;
            }
            eventType = parser.next();
        }

        return newRanking;
    }

    private ArrayList<Country> parseCountriesXML(XmlPullParser parser) throws XmlPullParserException,IOException
    {
        ArrayList<Country> newCountries = null;
        int eventType = parser.getEventType();
        Country currentCountry = null;

        while (eventType != XmlPullParser.END_DOCUMENT){
            String name;
            switch (eventType){
                case XmlPullParser.START_DOCUMENT:
                    newCountries = new ArrayList();
                    break;
                case XmlPullParser.START_TAG:
                    name = parser.getName();
                    if (name.equalsIgnoreCase("country")){
                        currentCountry = new Country();
                    } else if (currentCountry != null){
                        if (name.equalsIgnoreCase("id")){
                            currentCountry.setId(parser.nextText());
                        } else if (name.equalsIgnoreCase("country_name")){
                            currentCountry.setCountryName(parser.nextText());
                        } else if (name.equalsIgnoreCase("capital")){
                            currentCountry.setCapital(parser.nextText());
                        } else if (name.equalsIgnoreCase("pronoun")){
                            currentCountry.setPronoun(parser.nextText());
                        }
                    }
                    break;

                case XmlPullParser.END_TAG:
                    name = parser.getName();
                    if (name.equalsIgnoreCase("country") && currentCountry != null){
                        newCountries.add(currentCountry);
                    }
                    break;
            }
            eventType = parser.next();
        }

        return newCountries;
    }

    /**
     * Reports whether a score would land in one of the first maxNumberOfRecords places. It uses
     * the same ordering as updateRanking.
     */
    public boolean entersInRanking(int nCountries, int nTime){
        int scoreIndex = ranking.size();
        for (int i=0; i<ranking.size(); i++){
            boolean betterGrade = ranking.get(i).getCountries() > nCountries;
            // An existing entry with the same countries and an equal or lower time stays ahead, so
            // a full tie places the new score after it.
            boolean equalGradeAndBetterTime = ranking.get(i).getCountries() == nCountries && ranking.get(i).getTime() <= nTime;

            if (betterGrade || equalGradeAndBetterTime){
                continue;
            }

            scoreIndex = i;
            break;
        }

        // Example with a limit of 10 and 10 entries of 5 countries each, for a new score of 5
        // countries in 30. If the fourth entry has time 40, scoreIndex is 3 and the result is
        // true. If every time is 30 or less, scoreIndex stays 10 and the result is false. A list
        // shorter than the limit always returns true.
        if (scoreIndex >= maxNumberOfRecords){
            return false;
        }
        return true;
    }

    /**
     * Inserts the record at its rank, replaces the in-memory ranking and rewrites the saved file.
     * This method does not call entersInRanking itself. Errors are printed, not thrown.
     */
    public void updateRanking(Record newRecord){
        try {
            ArrayList<Record> newRanking = new ArrayList();
            // Defaults to the end of the list, for when no existing entry ranks below the new
            // record.
            int newRecordIndex = ranking.size();

            for (int i = 0; i < ranking.size(); i++) {
                boolean betterGrade = ranking.get(i).getCountries() > newRecord.getCountries();
                // intValue() is needed here because both sides are Integer objects, and == between
                // them would compare identity, not value.
                boolean equalGradeAndBetterTime = ranking.get(i).getCountries().intValue() == newRecord.getCountries().intValue() && ranking.get(i).getTime() <= newRecord.getTime();

                if (betterGrade || equalGradeAndBetterTime) {
                    newRanking.add(ranking.get(i));
                    continue;
                }

                newRecordIndex = i;
                break;
            }
            newRanking.add(newRecord);
            // Copies the remaining entries after the new record. When the first loop ran to the
            // end, newRecordIndex equals size and nothing is added. Example:
            // [(8,50),(6,40),(6,70)] plus (6,60) gives [(8,50),(6,40),(6,60),(6,70)].
            for (int i = newRecordIndex; i < ranking.size(); i++) {
                newRanking.add(ranking.get(i));
            }

            // Memory is updated before the file is written. If writing fails, the in-memory
            // ranking holds the new record but the file keeps the old contents.
            setRanking(newRanking);

            File file = new File(this.getFilesDir() + "/kapital/"+dbFile);
            // Creates the "kapital" folder on the first save.
            file.getParentFile().mkdirs();
            if(file.exists()){
                file.delete();
            }
            file.createNewFile();

            FileOutputStream outputStream = new FileOutputStream(file);
            XmlSerializer xmlSerializer = Xml.newSerializer();
            // The XML is built in a string first, then written to the file as bytes in one call.
            StringWriter writer = new StringWriter();
            xmlSerializer.setOutput(writer);
            // Start Doc
            xmlSerializer.startDocument("UTF-8", true);
            // The resources and ranking wrapper tags are not matched by parseRecordXML, which only
            // reacts to player and its children.
            xmlSerializer.startTag(null, "resources");
            xmlSerializer.startTag(null, "ranking");
            // Only the top maxNumberOfRecords entries are saved, so any lower entries disappear
            // after the next readRanking.
            for (int i=0; i<Math.min(ranking.size(),maxNumberOfRecords); i++){
                xmlSerializer.startTag(null, "player");
                xmlSerializer.startTag(null, "name");
                xmlSerializer.text(ranking.get(i).getName());
                xmlSerializer.endTag(null, "name");
                xmlSerializer.startTag(null, "countries");
                xmlSerializer.text(ranking.get(i).getCountries().toString());
                xmlSerializer.endTag(null, "countries");
                xmlSerializer.startTag(null, "time");
                xmlSerializer.text(ranking.get(i).getTime().toString());
                xmlSerializer.endTag(null, "time");
                xmlSerializer.endTag(null, "player");
            }
            xmlSerializer.endTag(null, "ranking");
            // End Doc
            xmlSerializer.endTag(null, "resources");
            xmlSerializer.endDocument();
            xmlSerializer.flush();
            String dataWrite = writer.toString();
            outputStream.write(dataWrite.getBytes());
            outputStream.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

}
