/*
 * Runs a timed flag quiz: each round shows a random country's flag and three capitals on buttons,
 * one of them right, and the player selects a button and confirms. A right answer removes the
 * country from the pool and raises the score, while a wrong one costs one of three lives. Each
 * answer pauses the clock and opens a results dialog, and onDismiss then picks the next step: a
 * new round, a rewarded-video offer of one extra life, or the end of the game. At the end the
 * score and the pause-adjusted time go to the application's ranking, with a name asked first when
 * they qualify.
 */
package kapital.the.capital.game;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

/**
 * Acts as listener for the three dialogs, for dialog dismissal and for the rewarded video, so the
 * game moves forward through these callbacks rather than through one loop.
 */
public class GameActivity extends AppCompatActivity implements AskNameDialogFragment.AskNameDialogListener, ResultsDialogFragment.ResultsDialogListener, RewardDialogFragment.RewardDialogListener, DialogInterface.OnDismissListener, RewardedVideoAdListener {

    /**
     * Shared country list from the application; every position held in the lists below is an index
     * into it.
     */
    ArrayList<Country> countries;
    /**
     * Gets one entry per right answer, so its size is the score that is shown, saved and shared.
     */
    ArrayList<Integer> drawList;
    /**
     * Positions not yet guessed right; each round's flag is drawn only from here, and the game
     * ends once it is empty.
     */
    ArrayList<Integer> availableList;
    /**
     * All positions, never shrunk, used to draw the two wrong options, so these may be countries
     * already guessed.
     */
    ArrayList<Integer> allCountriesList;
    /**
     * Index into availableList of the current country, kept so a right answer removes that exact
     * entry; drawedCountryPos is the value stored there.
     */
    int drawedCountryIndex;
    int drawedCountryPos;
    int wrongCountryOnePos;
    int wrongCountryTwoPos;
    /**
     * Button number, 1 to 3, that holds the right capital.
     */
    int correctAnswer;
    /**
     * Button the player confirmed, or -1 when none was selected.
     */
    int answer;
    boolean result;
    /**
     * Stays true until the one extra life is granted or a rewarded video fails to load.
     */
    boolean anotherShot;
    int adFrequency;
    int drawnFrequency;
    ImageView flagIcon;
    Button button1;
    Button button2;
    Button button3;
    ImageView life1;
    ImageView life2;
    ImageView life3;
    TextView rightGuessesView;
    TextView gameBannerView;
    /**
     * Remaining lives, starting at 3; each wrong answer hides one pin before decrementing.
     */
    int lives;
    Chronometer chronometer;
    Date startingTime;
    Date finishingTime;
    Date pauseTime;
    Date unpauseTime;
    /**
     * Total paused seconds, subtracted from wall-clock time to give the scored time.
     */
    int pausedInterval;

    AdView mAdView;

    RewardedVideoAd mAdVideo;

    /**
     * Both position lists are built from the same countries list but as separate objects, so
     * removing from availableList leaves allCountriesList whole. Ads are set up before the first
     * round so a rewarded video can load during play.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        chronometer = findViewById(R.id.chronometer);
        countries = ((MyApplication) getApplication()).getCountries();
        drawList = new ArrayList<>();
        availableList = initializeAvailableList(countries);
        allCountriesList = initializeAvailableList(countries);
        lives = 3;
        anotherShot = true;
        adControl();
        startingTime = Calendar.getInstance().getTime();
        pausedInterval = 0;
        chronometer.start();
        drawsCountry();
    }

    /**
     * Builds the positions 0 to size-1; three countries give [0, 1, 2], and an empty list gives an
     * empty result.
     */
    public ArrayList<Integer> initializeAvailableList(ArrayList<Country> entryCountries) {
        ArrayList<Integer> availableList = new ArrayList<>();
        for (int i = 0; i < entryCountries.size(); i++) {
            availableList.add(i);
        }
        return availableList;
    }

    /**
     * Draws values from countryPos at random until one differs from both posOne and posTwo;
     * passing -1 excludes only posOne, as positions are never negative. The loop ends only if
     * countryPos holds some other value, so the country list needs at least three entries.
     */
    public int chooseDifferentPos(int posOne, int posTwo, ArrayList<Integer> countryPos) {
        int randomPos;
        randomPos = countryPos.get(new Random().nextInt(countryPos.size()));
        while (randomPos == posOne || randomPos == posTwo) {
            randomPos = countryPos.get(new Random().nextInt(countryPos.size()));
        }
        return randomPos;
    }

    /**
     * Picks the round's country and fills the flag and the buttons; the buttons and pins found
     * here are the ones the answer and click handlers use.
     */
    public void drawsCountry() {
        drawedCountryIndex = new Random().nextInt(availableList.size());
        drawedCountryPos = availableList.get(drawedCountryIndex);
        flagIcon = findViewById(R.id.flag_icon);
        Context context = getApplicationContext();
        // The country id names the flag drawable, which is resolved by name at run time.
        String imgName = "drawable/" + countries.get(drawedCountryPos).getId();
        int imgId = context.getResources().getIdentifier(imgName, null, context.getPackageName());
        flagIcon.setImageResource(imgId);

        // The first wrong option only has to differ from the right country and the second from
        // both, so the three capitals come from three distinct positions.
        wrongCountryOnePos = chooseDifferentPos(drawedCountryPos, -1, allCountriesList);
        wrongCountryTwoPos = chooseDifferentPos(drawedCountryPos, wrongCountryOnePos, allCountriesList);
        button1 = findViewById(R.id.country_1);
        button2 = findViewById(R.id.country_2);
        button3 = findViewById(R.id.country_3);
        rightGuessesView = findViewById(R.id.right_guesses);
        life1 = findViewById(R.id.pin_1);
        life2 = findViewById(R.id.pin_2);
        life3 = findViewById(R.id.pin_3);
        // nextInt(3) gives 0 to 2, so the right button is 1, 2 or 3 with equal chance.
        correctAnswer = new Random().nextInt(3) + 1;
        // The error text is only a default, since the switch below handles every value
        // correctAnswer can take.
        String option1 = getResources().getString(R.string.error);
        String option2 = getResources().getString(R.string.error);
        String option3 = getResources().getString(R.string.error);

        // Places the right capital on button correctAnswer and the wrong ones, in order, on the
        // other two; for correctAnswer 2 the buttons read wrong one, right, wrong two.
        switch(correctAnswer) {
            case 1:
                option1 = countries.get(drawedCountryPos).getCapital();
                option2 = countries.get(wrongCountryOnePos).getCapital();
                option3 = countries.get(wrongCountryTwoPos).getCapital();
                break;
            case 2:
                option1 = countries.get(wrongCountryOnePos).getCapital();
                option2 = countries.get(drawedCountryPos).getCapital();
                option3 = countries.get(wrongCountryTwoPos).getCapital();
                break;
            case 3:
                option1 = countries.get(wrongCountryOnePos).getCapital();
                option2 = countries.get(wrongCountryTwoPos).getCapital();
                option3 = countries.get(drawedCountryPos).getCapital();
                break;
        }

        button1.setText(option1);
        button2.setText(option2);
        button3.setText(option3);
    }

    /**
     * The click handlers keep at most one button selected, so at most one branch sets answer; with
     * none selected answer stays -1 and the tap does nothing.
     */
    public void confirmAnswer(View view) {
        String resultMsg;
        String chosenCapital = "";
        answer = -1;
        if (button1.isSelected()) {
            answer = 1;
            chosenCapital = button1.getText().toString();
        }
        if (button2.isSelected()) {
            answer = 2;
            chosenCapital = button2.getText().toString();
        }
        if (button3.isSelected()) {
            answer = 3;
            chosenCapital = button3.getText().toString();
        }
        if (answer > 0) {
            if (answer == correctAnswer) {
                // Removes by index, not by value, so drawedCountryIndex must still match the round
                // drawn; the country is then never drawn again.
                availableList.remove(drawedCountryIndex);
                drawList.add(drawedCountryIndex);
                rightGuessesView.setText(Integer.toString(drawList.size()));
                // The pronoun is joined straight to the country name with no space between them.
                resultMsg = getResources().getString(R.string.right_answer_1) + " " + chosenCapital + " " + getResources().getString(R.string.right_answer_2) + " " + countries.get(drawedCountryPos).getPronoun() + countries.get(drawedCountryPos).getCountryName() + getResources().getString(R.string.right_answer_3);
                result = true;
                enunciateResults(resultMsg, result);
            } else {
                // Pins vanish from first to last: with 3 lives life1 goes, with 2 life2, with 1
                // life3, and lives drop only after this switch.
                switch(lives) {
                    case 1:
                        life3.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        life2.setVisibility(View.INVISIBLE);
                        break;
                    case 3:
                        life1.setVisibility(View.INVISIBLE);
                        break;
                }
                resultMsg = getResources().getString(R.string.wrong_answer_1) + " " + chosenCapital + " " + getResources().getString(R.string.wrong_answer_2) + " " + countries.get(drawedCountryPos).getPronoun() + countries.get(drawedCountryPos).getCountryName() + getResources().getString(R.string.wrong_answer_3);
                lives--;
                result = false;
                enunciateResults(resultMsg, result);
            }
        }
    }

    /**
     * Tapping an unselected button selects it and clears the other two, restoring their normal
     * background, while tapping it again deselects it; buttonTwoClick and buttonThreeClick do the
     * same for their buttons.
     */
    public void buttonOneClick(View view) {
        if (! button1.isSelected()) {
            button1.setSelected(true);
            button2.setSelected(false);
            button3.setSelected(false);
            button1.setBackgroundResource(getResources().getIdentifier("drawable/country_button_pressed", null, getPackageName()));
            button2.setBackgroundResource(getResources().getIdentifier("drawable/country_button", null, getPackageName()));
            button3.setBackgroundResource(getResources().getIdentifier("drawable/country_button", null, getPackageName()));
        } else {
            button1.setSelected(false);
            button1.setBackgroundResource(getResources().getIdentifier("drawable/country_button", null, getPackageName()));
        }
    }

    public void buttonTwoClick(View view) {
        if (! button2.isSelected()) {
            button1.setSelected(false);
            button2.setSelected(true);
            button3.setSelected(false);
            button1.setBackgroundResource(getResources().getIdentifier("drawable/country_button", null, getPackageName()));
            button2.setBackgroundResource(getResources().getIdentifier("drawable/country_button_pressed", null, getPackageName()));
            button3.setBackgroundResource(getResources().getIdentifier("drawable/country_button", null, getPackageName()));
        } else {
            button2.setSelected(false);
            button2.setBackgroundResource(getResources().getIdentifier("drawable/country_button", null, getPackageName()));
        }
    }

    public void buttonThreeClick(View view) {
        if (! button3.isSelected()) {
            button1.setSelected(false);
            button2.setSelected(false);
            button3.setSelected(true);
            button1.setBackgroundResource(getResources().getIdentifier("drawable/country_button", null, getPackageName()));
            button2.setBackgroundResource(getResources().getIdentifier("drawable/country_button", null, getPackageName()));
            button3.setBackgroundResource(getResources().getIdentifier("drawable/country_button_pressed", null, getPackageName()));
        } else {
            button3.setSelected(false);
            button3.setBackgroundResource(getResources().getIdentifier("drawable/country_button", null, getPackageName()));
        }
    }

    /**
     * Sets finishingTime, which totalGameTime needs, so this must run before any score is saved or
     * shared.
     */
    public void endGame() {
        finishingTime = Calendar.getInstance().getTime();
        chronometer.stop();
        int numberOfCapitals = drawList.size();
        // The same time, less the pauses, that setNewRecord saves.
        int elapsedTime = totalGameTime();
        if (((MyApplication) getApplication()).entersInRanking(numberOfCapitals, elapsedTime)) {
            AskNameDialogFragment dialog = new AskNameDialogFragment();
            // Not cancelable, so the player leaves it only through its own buttons, and confirming
            // there is what saves the record.
            dialog.setCancelable(false);
            dialog.show(getSupportFragmentManager(), "AskNameDialogFragment");
        } else {
            // Without a ranking place, the ranking screen is opened and this screen is left
            // through the default back behaviour.
            callRanking();
            onBackPressed();
        }
    }

    /**
     * An empty name is saved under the anonymous string; the record keeps the score and the same
     * pause-adjusted seconds that endGame checked.
     */
    public void setNewRecord(String aPlayerName) {
        int elapsedTime =totalGameTime();
        String inputName = aPlayerName;
        if (inputName.equals("")) {
            inputName = getResources().getString(R.string.anonymous);
        }
        Record thisRecord = new Record(inputName, drawList.size(), elapsedTime);
        ((MyApplication) getApplication()).updateRanking(thisRecord);
    }

    /**
     * Stops the clock while the results dialog is up, gives the confirmed button the right or
     * wrong background, and hands the message and result to the dialog as arguments.
     */
    public void enunciateResults(String resultMessage, boolean result) {
        pauseTime();
        int buttonResultType = R.drawable.country_button_wrong;
        if (result) {
            buttonResultType = R.drawable.country_button_right;
        }
        switch(answer) {
            case 1:
                button1.setBackgroundResource(buttonResultType);
                break;
            case 2:
                button2.setBackgroundResource(buttonResultType);
                break;
            case 3:
                button3.setBackgroundResource(buttonResultType);
                break;
        }
        ResultsDialogFragment dialog = new ResultsDialogFragment();
        Bundle args = new Bundle();
        args.putString("message", resultMessage);
        args.putBoolean("result", result);
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "ResultsDialogFragment");
    }

    /**
     * Builds a message with the score and seconds and sends it as plain text to one fixed
     * messaging app package; if that app is not installed, starting it throws
     * ActivityNotFoundException and a short toast is shown instead.
     */
    @Override
    public void onWAShareClick(DialogFragment dialog) {
        int numberOfCapitals = drawList.size();
        int elapsedTime =totalGameTime();
        String recordMessage =
                getResources().getString(R.string.record_msg_1) + " " +
                numberOfCapitals + " " +
                getResources().getString(R.string.record_msg_2) + " " +
                elapsedTime + " " +
                getResources().getString(R.string.record_msg_3) + "\n\n" +
                getResources().getString(R.string.record_msg_4) + "\n\nhttp://play.google.com/store/apps/details?id=kapital.the.capital.game";

        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
        whatsappIntent.setType("text/plain");
        whatsappIntent.setPackage("com.whatsapp");
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, recordMessage);
        try {
            startActivity(whatsappIntent);
        } catch (ActivityNotFoundException ex) {
            Context context = getApplicationContext();
            Toast toast = Toast.makeText(context, getResources().getString(R.string.whatasapp_error), Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Same message as onWAShareClick, but with no package set, so the system lets the player
     * choose any app that takes plain text.
     */
    @Override
    public void onShareClick(DialogFragment dialog) {
        int numberOfCapitals = drawList.size();
        int elapsedTime =totalGameTime();
        String recordMessage =
                getResources().getString(R.string.record_msg_1) + " " +
                        numberOfCapitals + " " +
                        getResources().getString(R.string.record_msg_2) + " " +
                        elapsedTime + " " +
                        getResources().getString(R.string.record_msg_3) + "\n\n" +
                        getResources().getString(R.string.record_msg_4) + "\n\nhttp://play.google.com/store/apps/details?id=kapital.the.capital.game";

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, recordMessage);
        try {
            startActivity(shareIntent);
        } catch (ActivityNotFoundException ex) {
            Context context = getApplicationContext();
            Toast toast = Toast.makeText(context, getResources().getString(R.string.whatasapp_error), Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * The record is saved before the ranking screen starts, then this screen is left.
     */
    @Override
    public void onConfirm(DialogFragment dialog, String rankingPlayerName) {
        setNewRecord(rankingPlayerName);
        callRanking();
        onBackPressed();
    }

    /**
     * The odds of an offer rise with the score: up to 5 right gives 40, 6 to 10 gives 60, 11 to 15
     * gives 80, 16 to 20 gives 90, and above 20 gives 95. nextInt(101) draws 0 to 100, so with 12
     * right an offer comes when the draw is at most 80, 81 times in 101. No offer is made once
     * anotherShot is false.
     */
    public boolean giveAnotherChance() {
        boolean anotherChance = false;
        int correctCountries = drawList.size();
        adFrequency = 40;
        if (correctCountries > 5) {
            adFrequency = 60;
        }
        if (correctCountries > 10) {
            adFrequency = 80;
        }
        if (correctCountries > 15) {
            adFrequency = 90;
        }
        if (correctCountries > 20) {
            adFrequency = 95;
        }
        drawnFrequency = new Random().nextInt(101);
        if (anotherShot && drawnFrequency <= adFrequency) {
            anotherChance = true;
        }
        return anotherChance;
    }

    /**
     * An empty pool ends the game, as every country was guessed; no lives left leads to a reward
     * offer or to the end; otherwise a confirmed answer starts the next round, and with answer at
     * -1 nothing happens.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (availableList.size() <=0) {
            endGame();
        } else {
            if (lives <= 0) {
                if (giveAnotherChance()) {
                    RewardDialogFragment rewardDialog = new RewardDialogFragment();
                    rewardDialog.setCancelable(false);
                    rewardDialog.show(getSupportFragmentManager(), "RewardDialogFragment");
                } else {
                    endGame();
                }
            } else if (answer > 0) {
                continueGame();
            }
        }
    }

    /**
     * Wall-clock milliseconds between start and finish, cut to whole seconds, less the paused
     * seconds: a finish 95,400 ms after the start with 20 paused seconds gives 95 - 20 = 75.
     * finishingTime is set only in endGame, so this is valid only after it.
     */
    public int totalGameTime() {
        return Math.round(finishingTime.getTime() - startingTime.getTime()) / 1000 - pausedInterval;
    }

    /**
     * Sets up the rewarded video with this activity as its listener and loads one in advance so it
     * can be shown when a reward is accepted; the banner's listener stops the clock while its ad
     * overlay is open and restarts it on close.
     */
    public void adControl() {
        mAdVideo = MobileAds.getRewardedVideoAdInstance(this);
        mAdVideo.setRewardedVideoAdListener(this);
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mAdView = findViewById(R.id.banner_ad_game);
        AdRequest bannerAdRequest = new AdRequest.Builder().build();
        mAdView.setAdListener (new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
                pauseTime();
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when when the user is about to return
                // to the app after tapping on an ad.
                continueTime();
            }
        });

        mAdView.loadAd(bannerAdRequest);
        AdRequest videoAdRequest = new AdRequest.Builder().build();
        mAdVideo.loadAd("ca-app-pub-0000000000000000/0000000000", videoAdRequest);
    }

    /**
     * Records when the pause began; continueTime reads this value, so each continueTime must
     * follow a pauseTime.
     */
    public void pauseTime() {
        pauseTime = Calendar.getInstance().getTime();
        chronometer.stop();
    }

    public void continueTime() {
        unpauseTime = Calendar.getInstance().getTime();
        // Each pause is cut to whole seconds: a pause from 10.0 s to 14.5 s adds 4 to
        // pausedInterval and moves the chronometer base 4000 ms later, so its display skips the
        // pause.
        int pause = Math.round(unpauseTime.getTime() - pauseTime.getTime()) / 1000;
        pausedInterval += pause;
        chronometer.setBase(chronometer.getBase()+(pause * 1000));
        chronometer.start();
    }

    public void callRanking() {
        Intent ranking = new Intent(this, RankingActivity.class);
        startActivity(ranking);
    }

    /**
     * Clears the selection and backgrounds left by the last answer, restarts the clock stopped by
     * enunciateResults, then draws the next round.
     */
    public void continueGame() {
        button1.setSelected(false);
        button2.setSelected(false);
        button3.setSelected(false);
        button1.setBackgroundResource(getResources().getIdentifier("drawable/country_button", null, getPackageName()));
        button2.setBackgroundResource(getResources().getIdentifier("drawable/country_button", null, getPackageName()));
        button3.setBackgroundResource(getResources().getIdentifier("drawable/country_button", null, getPackageName()));
        continueTime();
        drawsCountry();
    }


    /**
     * Shows the video only if it has loaded; the offer dialog is dismissed either way.
     */
    @Override
    public void onAcceptReward(DialogFragment dialog) {
        if (mAdVideo.isLoaded()) {
            mAdVideo.show();
        }
        dialog.dismiss();
    }

    /**
     * Declining ends the game with the score reached so far.
     */
    @Override
    public void onDenyReward(DialogFragment dialog) {
        endGame();
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    /**
     * anotherShot is false once the reward was granted, so the game resumes with one life; closing
     * the video before the reward leaves it true and ends the game.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        if (!anotherShot) {
            continueGame();
        } else {
            endGame();
        }
    }

    /**
     * Grants the single extra life: anotherShot goes false so no further offer is made, lives is
     * set to 1, and the last pin, hidden at the third miss, is shown again.
     */
    private void rewardUser() {
        anotherShot = false;
        lives = 1;
        life3.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRewarded(RewardItem reward) {
        rewardUser();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    /**
     * Turning anotherShot off stops giveAnotherChance from offering a video that could not load.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        anotherShot = false;
    }
}
