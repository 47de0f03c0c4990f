/*
 * Server reply listing swap tickets alongside a separate total count. Each Ticket keeps its raw
 * fields and turns them into display text on demand: dates through DateTimeHelper and the numeric
 * status through string resources, which is why getStatus needs a Context. Ticket is Serializable
 * so a single ticket can be placed in a Bundle and read back by a dialog.
 */
package com.alvevex.simswap.model;

import android.content.Context;

import com.alvevex.simswap.R;
import com.alvevex.simswap.helper.DateTimeHelper;

import java.io.Serializable;
import java.util.ArrayList;

public class SwapTicketListResponse extends BaseResponse {
    public ArrayList<Ticket> data;
    public int total;

    public SwapTicketListResponse(ArrayList<Ticket> data, Boolean success, String error, int total) {
        super(success, error);
        this.data = data;
        this.total = total;
    }

    /**
     * Inner, non-static class, so every Ticket is tied to an enclosing response instance.
     */
    public class Ticket implements Serializable {
        private String msisdn;
        private String requestedOn;
        private String reason;
        private String remark;
        private String iccid;
        private String lastUpdated;
        /**
         * Status code read by getStatus: 0 pending, 1 approved, 2 rejected.
         */
        private int status;

        public Ticket(String msisdn, String requestedOn, int status, String iccid, String reason, String remark, String lastUpdated) {
            this.msisdn = msisdn;
            this.requestedOn = requestedOn;
            this.status = status;
            this.reason = reason;
            this.remark = remark;
            this.iccid = iccid;
            this.lastUpdated = lastUpdated;
        }

        public String getCreatedDate(){
            // Returns the formatted request time rather than the raw string kept in requestedOn.
            return DateTimeHelper.displayDateTimeString(requestedOn);
        }

        public String getIccid() {
            return iccid;
        }

        public String getLastUpdated() {
            return DateTimeHelper.displayDateTimeString(lastUpdated);
        }

        public String getMsisdn() {
            return msisdn;
        }

        public String getReason() {
            return reason;
        }

        public String getRemark() {
            return remark;
        }

        public String getStatus(Context context) {
            switch (status){
                case 0:
                    return context.getString(R.string.status_pending);
                case 1:
                    return context.getString(R.string.status_approved);
                case 2:
                    return context.getString(R.string.status_rejected);
                // Any other code, including a negative one, yields an empty label instead of
                // failing.
                default:
                    return "";
            }
        }
    }
}
