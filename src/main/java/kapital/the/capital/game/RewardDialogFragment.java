/*
 * Shows a reward popup with accept and deny buttons and reports each click to the hosting activity
 * through RewardDialogListener. The activity is cast to that interface in onAttach, so the host
 * must implement it before the dialog can be shown.
 */
package kapital.the.capital.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

public class RewardDialogFragment extends DialogFragment {
    public interface RewardDialogListener {
        /**
         * Each callback receives the fragment itself, so the host can act on the dialog.
         */
        public void onAcceptReward(DialogFragment dialog);
        public void onDenyReward(DialogFragment dialog);
    }

    RewardDialogListener mListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Instantiate the RewardDialogListener so we can send events to the host
            mListener = (RewardDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement RewardDialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflated with no parent because the AlertDialog builder supplies the container through
        // setView.
        View popup = inflater.inflate(R.layout.reward_layout, null);

        builder.setView(popup);

        Button acceptRewardButton = popup.findViewById(R.id.accept_reward_button);
        acceptRewardButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Neither click handler dismisses the dialog here. Closing it is left to
                        // whatever the listener does with the fragment passed in.
                        mListener.onAcceptReward(RewardDialogFragment.this);
                    }
                }
        );

        Button denyRewardButton = popup.findViewById(R.id.deny_reward_button);
        denyRewardButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mListener.onDenyReward(RewardDialogFragment.this);
                    }
                }
        );

        // Create the AlertDialog object and return it
        return builder.create();
    }
}
