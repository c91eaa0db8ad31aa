package kapital.the.capital.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Dialog that asks for a name for the ranking and offers two ways to share the result. None of its
 * buttons dismisses it; closing is left to the host's listener methods.
 */
public class AskNameDialogFragment extends DialogFragment {

    /* The activity that creates an instance of this dialog fragment must
    implement this interface in order to receive event callbacks.
    Each method passes the DialogFragment in case the host needs to query it. */

    public interface AskNameDialogListener {
        /**
         * Called from the "share_wa" button in the layout.
         */
        public void onWAShareClick(DialogFragment dialog);

        /**
         * Called from the "share" button in the layout.
         */
        public void onShareClick(DialogFragment dialog);

        /**
         * rankingPlayerName is the field text as typed, possibly empty; it is not trimmed or
         * checked here.
         */
        public void onConfirm(DialogFragment dialog, String rankingPlayerName);
    }

    // Use this instance of the interface to deliver action events
    AskNameDialogListener mListener;

    // Override the Fragment.onAttach() method to instantiate the AskNameDialogListener
    @Override
    public void onAttach(Activity activity) {
        // mListener is only set here, so every click handler below relies on the fragment being
        // attached to a host that implements the interface.
        super.onAttach(activity);
    /* Verify that the host activity implements the callback interface
    (instantiation) */
        try {
            // Instantiate the AskNameDialogListener so we can send events to the host
            mListener = (AskNameDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement AskNameDialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Inflated with a null parent because the AlertDialog supplies its own container through
        // setView.
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflate prompt_name.xml and store it in dialogView
        final View dialogView = inflater.inflate(R.layout.prompt_name, null);
        builder.setView(dialogView);
        TextView nameQuery = dialogView.findViewById(R.id.name_prompt);
        nameQuery.setText(R.string.name_request);

        final RelativeLayout waShareBtn = dialogView.findViewById(R.id.share_wa);

        waShareBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mListener.onWAShareClick(AskNameDialogFragment.this);
            }
        });

        final RelativeLayout shareBtn = dialogView.findViewById(R.id.share);

        shareBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mListener.onShareClick(AskNameDialogFragment.this);
            }
        });

        final Button confButton = dialogView.findViewById(R.id.confirm_button);

        confButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The name is read on click rather than at creation, so it holds what the player
                // typed last.
                EditText playerNameTyped = dialogView.findViewById(R.id.player_name);
                String playerName = playerNameTyped.getText().toString();
                // Send the AskNameDialogFragment playerName to the host activity through the listener interface
                mListener.onConfirm(AskNameDialogFragment.this, playerName);
            }
        });
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
