/*
 * Fills the ranking screen's table with one row per saved score, up to the application's record
 * limit. Each row reads a Record from MyApplication's ranking list and shows its position, name,
 * countries and time as four centered white text cells.
 */
package kapital.the.capital.game;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

public class RankingActivity extends AppCompatActivity {
    /**
     * Refers to the same list object the application returns, not a copy.
     */
    ArrayList<Record> ranking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking);

        createRanking();

    }

    private void createRanking(){
        ranking = ((MyApplication)this.getApplication()).getRanking();
        int maxNumberOfRecords = ((MyApplication)this.getApplication()).getMaxNumberOfRecords();
        int numberOfRecordsInDB = ranking.size();
        TableLayout rankingTable = findViewById(R.id.ranking);

        // Stops at whichever is smaller, the limit or the list size, so a short or empty ranking
        // adds fewer rows or none.
        for(int i=0; i<Math.min(maxNumberOfRecords, numberOfRecordsInDB);i++){
            Record actualRecord = ranking.get(i);

            //Criar coluna-linha
            final TableRow row = new TableRow(this);
            TableRow.LayoutParams rowLayoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT);
            row.setPadding(0,48,0,0);
            row.setLayoutParams(rowLayoutParams);

            TextView positionCol = new TextView(this);
            positionCol.setTextColor(ContextCompat.getColor(this, R.color.white));
            // Positions are shown 1-based, so i = 0 displays "1".
            positionCol.setText(Integer.toString(i+1));
            positionCol.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            row.addView(positionCol);

            TextView playerCol = new TextView(this);
            playerCol.setTextColor(ContextCompat.getColor(this, R.color.white));
            playerCol.setText(actualRecord.getName());
            playerCol.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            row.addView(playerCol);

            TextView countriesCol = new TextView(this);
            countriesCol.setTextColor(ContextCompat.getColor(this, R.color.white));
            countriesCol.setText(actualRecord.getCountries().toString());
            countriesCol.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            row.addView(countriesCol);

            TextView timeCol = new TextView(this);
            timeCol.setTextColor(ContextCompat.getColor(this, R.color.white));
            timeCol.setText(actualRecord.getTime().toString());
            timeCol.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            row.addView(timeCol);

            // Inserting at index i + 1 keeps the table's first child in place and adds the rows
            // after it in rank order.
            rankingTable.addView(row,i+1);
        }

    }

}
