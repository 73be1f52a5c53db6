package org.zalvilix.muzutozvednout.activities.main.calllog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.zalvilix.muzutozvednout.MyApp;
import org.zalvilix.muzutozvednout.data.ReviewRecord;
import org.zalvilix.muzutozvednout.utils.support.Logger;
import org.zalvilix.shouldianswerpersonal.R;

/**
 * Adapter for the call log list. When a header row is present, position 0 is the filter menu (view
 * type 2) and every record sits one position lower, so record i is shown at position i + 1.
 */
public class CallLogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<ReviewRecord> entries = null;
    private ItemClickListener itemClickListener;
    private ItemContextMenuListener contextMenuListener;
    private Activity activity;
    private FilterListener filterListener;

    public interface ItemClickListener {
        public void onItemClick(ReviewRecord selectedEntry);
    }

    public interface ItemContextMenuListener {
        public void onItemContextMenu(ReviewRecord selectedEntry, ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo);
    }

    public interface FilterListener {
        public void onFilterSelected(int filterType);
    }

    public void setFilterListener(FilterListener listener) {
        filterListener = listener;
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setContextMenuListener(ItemContextMenuListener listener) {
        contextMenuListener = listener;
    }

    CallLogAdapter(Context context, Activity activity, List<ReviewRecord> entries) {
        this.context = context;
        this.entries = entries;
        this.activity = activity;
    }

    public void setEntries(List<ReviewRecord> newEntries) {
        entries = newEntries;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header's buttons are set up once, when the view is created. Their enabled state
        // comes from the stored filter mode, and the clicked button is disabled so the current
        // filter cannot be selected again.
        if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_logs_menu, parent, false);
            final MenuViewHolder holder = new MenuViewHolder(view);
            holder.phoneButton = (Button) view.findViewById(R.id.butLogPhone);
            holder.blockedButton = (Button) view.findViewById(R.id.butLogBlocked);
            holder.checkedButton = (Button) view.findViewById(R.id.butLogChecked);
            // Filter modes are 0 (phone), 1 (blocked) and 2 (checked). These match the values
            // passed to onFilterSelected below.
            final int filterMode = MyApp.getInstance(parent.getContext()).sharedPrefs.getProtocolsFilterId();
            holder.phoneButton.setEnabled(filterMode != 0);
            holder.blockedButton.setEnabled(filterMode != 1);
            holder.checkedButton.setEnabled(filterMode != 2);
            holder.phoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The buttons are toggled locally before the listener runs, so the header
                    // updates even when no FilterListener has been set.
                    holder.phoneButton.setEnabled(false);
                    holder.blockedButton.setEnabled(true);
                    holder.checkedButton.setEnabled(true);
                    if (filterListener != null) {
                        filterListener.onFilterSelected(0);
                    }
                }
            });
            holder.blockedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.phoneButton.setEnabled(true);
                    holder.blockedButton.setEnabled(false);
                    holder.checkedButton.setEnabled(true);
                    if (filterListener != null) {
                        filterListener.onFilterSelected(1);
                    }
                }
            });
            holder.checkedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.phoneButton.setEnabled(true);
                    holder.blockedButton.setEnabled(true);
                    holder.checkedButton.setEnabled(false);
                    if (filterListener != null) {
                        filterListener.onFilterSelected(2);
                    }
                }
            });
            return holder;
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_logs_row, parent, false);
            // Every call row is registered for a context menu, and CallViewHolder supplies the
            // menu entries through its OnCreateContextMenuListener.
            activity.registerForContextMenu(view);
            CallViewHolder holder = new CallViewHolder(view);
            holder.imgRatingUnknown = (ImageView) view.findViewById(R.id.imgRatingUnknown);
            holder.imgRatingPositive = (ImageView) view.findViewById(R.id.imgRatingPositive);
            holder.imgRatingNeutral = (ImageView) view.findViewById(R.id.imgRatingNeutral);
            holder.imgRatingNegative = (ImageView) view.findViewById(R.id.imgRatingNegative);
            holder.imgCallIncoming = (ImageView) view.findViewById(R.id.imgCallIncoming);
            holder.imgCallIncomingBlocked = (ImageView) view.findViewById(R.id.imgCallIncomingBlocked);
            holder.imgCallIncomingMissed = (ImageView) view.findViewById(R.id.imgCallIncomingMissed);
            holder.imgSmsIncomingBlocked = (ImageView) view.findViewById(R.id.imgSMSIncomingBlocked);
            holder.imgCallOutgoing = (ImageView) view.findViewById(R.id.imgCallOutgoing);
            holder.imgCallOutgoingBlocked = (ImageView) view.findViewById(R.id.imgCallOutgoingBlocked);
            holder.imgCallOutgoingMissed = (ImageView) view.findViewById(R.id.imgCallOutgoingMissed);
            holder.imgCallIncomingNotChecked = (ImageView) view.findViewById(R.id.imgCallIncomingNotchecked);
            holder.imgCallOutgoingNotChecked = (ImageView) view.findViewById(R.id.imgCallOutgoingNotchecked);
            holder.contactNameText = (TextView) view.findViewById(R.id.list_callhistory_contactname);
            holder.numberText = (TextView) view.findViewById(R.id.list_callhistory_number);
            holder.dateText = (TextView) view.findViewById(R.id.list_callhistory_count);
            holder.timeText = (TextView) view.findViewById(R.id.list_callhistory_time);
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CallViewHolder) {
            CallViewHolder vh = (CallViewHolder) holder;
            if (entries != null) {
                // Shift by one when the header occupies position 0. Without it the first record
                // would be skipped and the last call would read past the end of the list.
                vh.bind(hasHeaderRow() ? entries.get(position - 1) : entries.get(position));
            }
        }
        if (holder instanceof MenuViewHolder) {
            MenuViewHolder vh = (MenuViewHolder) holder;
            vh.bind();
        }
    }

    @Override
    public int getItemCount() {
        if (entries == null) {
            return 0;
        }
        // One extra row for the header, so 5 records give a count of 6. A lone -2 record gives a
        // count of 1.
        return hasHeaderRow() ? entries.size() + 1 : entries.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 is the menu header and type 1 is a call row. onCreateViewHolder branches on these
        // same numbers.
        return hasHeaderRow() && position == 0 ? 2 : 1;
    }

    //jestli je v ziznamech 1 zaznam, ktery ma rating Disabled a j, tak nechci header menu
    private boolean hasHeaderRow() {
        // Only a list of exactly one record whose rating is -2 drops the header. A null list or an
        // empty list still counts as having one, though getItemCount returns 0 for null.
        return entries==null || entries.size()!=1 || (entries.size()==1 && entries.get(0).rating!=-2);
    }

    class MenuViewHolder extends RecyclerView.ViewHolder {

        Button phoneButton, blockedButton, checkedButton;

        public MenuViewHolder(View itemView) {
            super(itemView);
        }

        public void bind() {
        }

    }

    class CallViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

        ImageView imgRatingUnknown;
        ImageView imgRatingPositive;
        ImageView imgRatingNeutral;
        ImageView imgRatingNegative;

        ImageView imgCallIncoming;
        ImageView imgCallIncomingBlocked;
        ImageView imgCallIncomingMissed;
        ImageView imgCallOutgoing;
        ImageView imgCallOutgoingBlocked;
        ImageView imgCallOutgoingMissed;
        ImageView imgSmsIncomingBlocked;
        ImageView imgCallIncomingNotChecked;
        ImageView imgCallOutgoingNotChecked;

        TextView contactNameText;
        TextView numberText;
        TextView dateText;
        TextView timeText;
        ReviewRecord record;

        /**
         * Fills one call row from a record. Any exception is logged and the row is left partly
         * bound rather than thrown to the RecyclerView.
         */
        public void bind(ReviewRecord rec) {
            final int CALL_DIRECTION_INCOMING_OK = 1;
            final int CALL_DIRECTION_INCOMING_FROM_SMS = 8;
            final int CALL_DIRECTION_INCOMING_MISSED = 5;
            final int CALL_DIRECTION_INCOMING_BLOCKED = 7;
            final int CALL_DIRECTION_OUTGOING_OK = 2;
            final int CALL_DIRECTION_OUTGOING_BLOCKED = 6;
            final int CALL_DIRECTION_OUTGOING_MISSED = 4;
            final int CALL_DIRECTION_INCOMING_NOTCHECKED = 9;
            final int CALL_DIRECTION_OUTGOING_NOTCHECKED = 10;


            // The record is kept so that clicks and context menu requests report the record
            // currently bound, since holders are recycled.
            record = rec;

            try {
                String phoneStr = rec.number;
                String nameStr = rec.country;
                if (phoneStr == null) {
                    phoneStr = "";
                }
                if (nameStr == null) {
                    nameStr = "";
                }
                if (rec.title == null) {
                    rec.title = "";
                }

                // An empty number is shown as the hidden-number label. This replaces whatever
                // country text the record had.
                if (phoneStr.isEmpty()) {
                    nameStr = context.getString(R.string.Hidden_number);
                }
                // Shows name over number when the number is hidden or the country field is
                // non-empty. Otherwise the number goes on top with the title underneath.
                if (phoneStr.isEmpty() || (rec.country != null && nameStr.length() != 0)) {
                    contactNameText.setText(nameStr);
                    numberText.setText(phoneStr);
                } else {
                    contactNameText.setText(phoneStr);
                    numberText.setText(rec.title.isEmpty() ? "" : rec.title);
                }
                // The second line is collapsed when it has no text, so rows without a subtitle do
                // not leave a gap.
                numberText.setVisibility(numberText.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);

                dateText.setText(rec.nick);
                timeText.setText(rec.comment);

                imgRatingUnknown.setVisibility(rec.realDbId==0?View.VISIBLE:View.GONE);
                imgRatingPositive.setVisibility(rec.realDbId==1?View.VISIBLE:View.GONE);
                imgRatingNeutral.setVisibility(rec.realDbId==3?View.VISIBLE:View.GONE);
                imgRatingNegative.setVisibility(rec.realDbId==2?View.VISIBLE:View.GONE);

                // Start from a plain incoming or outgoing icon, chosen by rating 2. Later steps
                // may override this: category 0 gives missed, a positive uploaded value gives
                // blocked, a negative rating gives none, and a non-private record gives
                // not-checked. The last assignment wins.
                int type = rec.rating == 2 ? CALL_DIRECTION_OUTGOING_OK : CALL_DIRECTION_INCOMING_OK;
                if (rec.category == 0) {
                    switch (rec.rating) {
                        case 1:
                            type = CALL_DIRECTION_INCOMING_MISSED;
                            break;
                        case 2:
                            type = CALL_DIRECTION_OUTGOING_MISSED;
                            break;
                    }
                }
                // For a positive uploaded value the second line becomes the block reason. Values 2
                // and 8 share the negative-rating text. Any other value leaves the line empty but
                // still visible.
                if (rec.uploaded > 0) {
                    nameStr = (nameStr.isEmpty() ? phoneStr : nameStr);
                    contactNameText.setText(nameStr);
                    switch (rec.rating) {
                        case 1:
                            type = CALL_DIRECTION_INCOMING_BLOCKED;
                            break;
                        case 2:
                            type = CALL_DIRECTION_OUTGOING_BLOCKED;
                            break;
                        case 3:
                            type = CALL_DIRECTION_INCOMING_FROM_SMS;
                            break;
                    }
                    String tempStr = "";
                    switch (rec.uploaded) {
                        case 2:
                        case 8:
                            tempStr = context.getString(R.string.Negative_Rating);
                            tempStr += (rec.title.isEmpty() ? "" : ("\n" + rec.title));
                            break;
                        case 3:
                            tempStr = context.getString(R.string.Premium_Rate_Number);
                            break;
                        case 4:
                            tempStr = context.getString(R.string.Foreign_Number);
                            break;
                        case 5:
                            tempStr = context.getString(R.string.Hidden_Number);
                            break;
                        case 6:
                            tempStr = context.getString(R.string.Unallowed_All_Numbers);
                            break;
                        case 7:
                            tempStr = context.getString(R.string.Not_In_Contacts);
                            break;
                    }
                    numberText.setText(tempStr);
                    numberText.setVisibility(View.VISIBLE);

                }

                // A negative rating, such as the -2 loading placeholder, turns off every direction
                // icon along with the count and time columns.
                if (rec.rating < 0) {
                    type = 0;
                }

                if (!rec.privateReview) {
                    numberText.setText(R.string.Protection_was_not_active_);
                    numberText.setVisibility(View.VISIBLE);
                    // The original text colour is saved in the view's tag before it is turned red.
                    // Because holders are recycled, the else branch uses this tag to restore the
                    // colour on rows that are private again.
                    if (numberText.getTag() == null) {
                        numberText.setTag(numberText.getTextColors().getDefaultColor());
                    }
                    numberText.setTextColor(Color.RED);
                    switch (rec.rating) {
                        case 1:
                            type = CALL_DIRECTION_INCOMING_NOTCHECKED;
                            break;
                        case 2:
                            type = CALL_DIRECTION_OUTGOING_NOTCHECKED;
                            break;
                    }
                } else if (numberText.getTag() != null) {
                    int restoredTextColor = (Integer) numberText.getTag();
                    numberText.setTextColor(restoredTextColor);
                }

                // The count and time columns show only when some direction icon is shown.
                timeText.setVisibility(type > 0 ? View.VISIBLE : View.GONE);
                dateText.setVisibility(type > 0 ? View.VISIBLE : View.GONE);
                imgCallIncoming.setVisibility(type == CALL_DIRECTION_INCOMING_OK ? View.VISIBLE : View.GONE);
                imgCallIncomingMissed.setVisibility(type == CALL_DIRECTION_INCOMING_MISSED ? View.VISIBLE : View.GONE);
                imgCallIncomingBlocked.setVisibility(type == CALL_DIRECTION_INCOMING_BLOCKED ? View.VISIBLE : View.GONE);
                imgSmsIncomingBlocked.setVisibility(type == CALL_DIRECTION_INCOMING_FROM_SMS ? View.VISIBLE : View.GONE);
                imgCallOutgoing.setVisibility(type == CALL_DIRECTION_OUTGOING_OK ? View.VISIBLE : View.GONE);
                imgCallOutgoingMissed.setVisibility(type == CALL_DIRECTION_OUTGOING_MISSED ? View.VISIBLE : View.GONE);
                imgCallOutgoingBlocked.setVisibility(type == CALL_DIRECTION_OUTGOING_BLOCKED ? View.VISIBLE : View.GONE);
                imgCallIncomingNotChecked.setVisibility(type == CALL_DIRECTION_INCOMING_NOTCHECKED ? View.VISIBLE : View.GONE);
                imgCallOutgoingNotChecked.setVisibility(type == CALL_DIRECTION_OUTGOING_NOTCHECKED ? View.VISIBLE : View.GONE);

            } catch(Exception ex){
                Logger.logException(ex);
            }


        }

        public CallViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnCreateContextMenuListener(this);
        }

        @Override
        public void onClick(View v) {
            // Assumes a click listener has been set. A click with none set throws.
            itemClickListener.onItemClick(record);
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // Only the row view itself forwards to the listener. Any other view gets an empty
            // menu.
            if (v.getId() == itemView.getId()) {
                contextMenuListener.onItemContextMenu(record, menu, v, menuInfo);
            } else {
                menu.clear();
            }
        }
    }

}
