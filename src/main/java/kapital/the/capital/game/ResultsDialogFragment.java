/*
 * Shows a result popup whose text comes from the "message" argument. The boolean "result" argument
 * picks a green or red semaphore image and border. The hosting activity must implement the empty
 * ResultsDialogListener or attaching fails. When the dialog is dismissed, the event is passed on
 * to the activity if it is a DialogInterface.OnDismissListener.
 */
package kapital.the.capital.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ResultsDialogFragment extends DialogFragment {
    public interface ResultsDialogListener {
    }

    ResultsDialogListener mListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Attaching fails fast with a ClassCastException naming the activity if it does not
            // implement the interface.
            mListener = (ResultsDialogListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ResultsDialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        String message = getArguments().getString("message");
        // getBoolean returns false when the key is absent, so a missing "result" shows the red
        // variant.
        Boolean result = getArguments().getBoolean("result");

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View popup = inflater.inflate(R.layout.results_layout, null);

        builder.setView(popup);

        TextView textView = popup.findViewById(R.id.semaphor_text);
        textView.setText(message);

        ImageView imageView = popup.findViewById(R.id.semaphor);

        LinearLayout linearLayout = popup.findViewById(R.id.result_window);

        if(result){
            imageView.setImageResource(R.drawable.semaphor_green);
            linearLayout.setBackgroundResource(R.drawable.country_button_green_border);
        } else {
            imageView.setImageResource(R.drawable.semaphor_red);
            linearLayout.setBackgroundResource(R.drawable.country_button_red_border);
        }


        // Create the AlertDialog object and return it
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        final Activity activity = getActivity();
        // The instanceof check makes forwarding optional, so hosts that do not listen for
        // dismissal are left alone.
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }
    }

}
