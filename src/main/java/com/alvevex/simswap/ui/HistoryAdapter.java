/*
 * RecyclerView adapter that shows swap tickets as rows of number, creation date and status with
 * alternating background colours, and hands the tapped ticket to an OnItemClickListener. It holds
 * the caller's list itself, so the caller changes items and then uses the usual notify calls.
 */
package com.alvevex.simswap.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alvevex.simswap.R;
import com.alvevex.simswap.model.SwapTicketListResponse;

import java.util.ArrayList;

public class HistoryAdapter extends RecyclerView.Adapter {
    public ArrayList<SwapTicketListResponse.Ticket> mItemList;
    /**
     * Taken from the parent in onCreateViewHolder and used during binding for colours and status
     * text; RecyclerView creates a holder before binding it, so it is set by then.
     */
    private Context context;
    private OnItemClickListener mListener;

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(SwapTicketListResponse.Ticket ticket);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mMsisdnTextView;
        TextView mDateTextView;
        TextView mStatusTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            mMsisdnTextView = itemView.findViewById(R.id.history_msisdn);
            mDateTextView = itemView.findViewById(R.id.history_date_text_view);
            mStatusTextView = itemView.findViewById(R.id.history_status);
        }
    }

    public HistoryAdapter(ArrayList<SwapTicketListResponse.Ticket> list, OnItemClickListener listener) {
        this.mItemList = list;
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_status_layout, parent, false);
        this.context = parent.getContext();
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The adapter is declared with a raw type, so this override casts and forwards to the
        // typed overload below.
        onBindViewHolder((ViewHolder) holder, position);
    }

    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.itemView.findViewById(R.id.wrapper_layout)
                .setBackgroundColor(position %2 == 0 ? ContextCompat.getColor(this.context, R.color.colorListViewHighlight) : Color
                .WHITE );

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(HistoryAdapter.this.mListener != null) {
                    // Uses the position captured at bind time; if the list changes without a
                    // rebind, the click reports whatever item now sits at that index.
                    HistoryAdapter.this.mListener.onItemClick(mItemList.get(position));
                }
            }
        });

        SwapTicketListResponse.Ticket ticket = mItemList.get(position);

        holder.mMsisdnTextView.setText(ticket.getMsisdn());
        holder.mDateTextView.setText(ticket.getCreatedDate());
        holder.mStatusTextView.setText(ticket.getStatus(context));
    }
}
