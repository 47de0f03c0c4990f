/*
 * Dialog that shows the fields of one ticket passed in its arguments under TICKET_KEY. The review
 * date, reason and remark rows are hidden when the ticket lacks them, and the single OK button
 * just closes the dialog.
 */
package com.alvevex.simswap.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alvevex.simswap.R;
import com.alvevex.simswap.model.SwapTicketListResponse;

public class HistoryDetailDialog extends DialogFragment {
    public static String TICKET_KEY = "ticket";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // setArguments must have supplied a Bundle holding a Serializable Ticket before the dialog
        // is shown, or the lookup below fails.
        Bundle arguments = this.getArguments();
        // Inflated with a null parent because AlertDialog supplies the container through setView.
        View view = LayoutInflater.from(this.getActivity()).inflate(R.layout.dialog_layout_detail, null);
        SwapTicketListResponse.Ticket ticket = (SwapTicketListResponse.Ticket) arguments.getSerializable(TICKET_KEY);

        ((TextView) view.findViewById(R.id.msisdn_text_view)).setText(ticket.getMsisdn());
        ((TextView) view.findViewById(R.id.date_text_view)).setText(ticket.getCreatedDate());
        ((TextView) view.findViewById(R.id.status_text_view)).setText(ticket.getStatus(this.getActivity()));
        ((TextView) view.findViewById(R.id.iccid_text_view)).setText(ticket.getIccid());

        String reviewDate = ticket.getLastUpdated();
        TextView reviewDateTextView = view.findViewById(R.id.review_date_text_view);
        // The whole wrapper row, label included, is hidden when getLastUpdated returns null; an
        // empty string still shows the row.
        if(reviewDate != null){
            reviewDateTextView.setText(reviewDate);
        }else {
            view.findViewById(R.id.review_date_wrapper).setVisibility(View.GONE);
        }

        String reason = ticket.getReason();
        TextView reasonTextView = view.findViewById(R.id.reason_text_view);
        if(reason != null){
                reasonTextView.setText(reason);
        }else{
            view.findViewById(R.id.reason_wrapper).setVisibility(View.GONE);
        }

        TextView remarkTextView = view.findViewById(R.id.remark_text_view);
        String remark = ticket.getRemark();
        if(remark != null){
            remarkTextView.setText(remark);
        }else{
            view.findViewById(R.id.remark_wrapper).setVisibility(View.GONE);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder
                .setTitle(R.string.dialog_detail_title)
                .setView(view)
                .setPositiveButton(this.getString(R.string.ok), null)
        ;

        return builder.create();
    }
}
