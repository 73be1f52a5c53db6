package org.zalvilix.muzutozvednout.activities.main.ratings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melnykov.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.zalvilix.muzutozvednout.MyApp;
import org.zalvilix.muzutozvednout.activities.OptionsMenuActivity;
import org.zalvilix.muzutozvednout.binding.RulesListBinding;
import org.zalvilix.muzutozvednout.activities.number_rating.NumberRatingActivity;
import org.zalvilix.muzutozvednout.data.ContactsReader;
import org.zalvilix.muzutozvednout.data.LocalReviews;
import org.zalvilix.muzutozvednout.utils.BetterEditText;
import org.zalvilix.muzutozvednout.utils.AnalyticsHelper;
import org.zalvilix.muzutozvednout.utils.support.Logger;
import org.zalvilix.shouldianswerpersonal.R;

public class RatingsFragment extends Fragment {
    final int requestCode = 1;

    RulesListBinding binding;

    private MyApp appModel;
    private Observer modelObserver;
    private boolean userVisible;
    private RatingsAdapter adapter;

    public RatingsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_ratings, container, false);
        View rootView = binding.getRoot();

        appModel = MyApp.getInstance(rootView.getContext());
        final FragmentActivity activity = getActivity();

        //region панель уведомлений скрыта
        LinearLayout notificationPanel = ( LinearLayout)rootView.findViewById(R.id.notificationPanel);
        notificationPanel.setVisibility(View.GONE);
        //endregion

        //region список
        adapter = new RatingsAdapter(activity);

        BetterEditText textFilter = (org.zalvilix.muzutozvednout.utils.BetterEditText) rootView.findViewById(R.id.editText);
        textFilter.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count)
            {
                RatingsFragment.this.adapter.getFilter().filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });


        ListView listView = (ListView) rootView.findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parentAdapter, View view,
                                    int position, long id) {
                RatingsFragment.this.adapter.onRowClicked(position, view);
            }
        });
        //endregion

        //region Кнопка добавления нового рейтинга
        FloatingActionButton fabButton = (FloatingActionButton) rootView.findViewById(R.id.butNewRule);
        fabButton.attachToListView(listView);
        fabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsHelper.logEvent("RatingsFragment.newRule");
                Intent myIntent = new Intent(getContext(), NumberRatingActivity.class);
                myIntent.putExtra("action", "new");
                startActivityForResult(myIntent, requestCode);
            }
        });
        //endregion

        modelObserver = new Observer() {
            @Override
            public void update(Observable o, Object arg)    {
                RatingsFragment.this.adapter.refresh();
            }
        };
        // This observer is removed in onDestroyView. Without that, the store would keep the
        // adapter of a destroyed view alive and keep refreshing it.
        appModel.localReviews.addObserver(modelObserver);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Pairs with addObserver in onCreateView, because each new view registers a new observer.
        appModel.localReviews.deleteObserver(modelObserver);

        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }


    public class RatingsAdapter extends BaseAdapter implements Filterable {

        Activity activity;
        public List<HashMap<String, String>> items;
        MyApp appModel;
        LayoutInflater inflater;

        /**
         * Rebuilds synchronously with the last filter text and replaces the list as a whole.
         * Called when the store changes and when the tab becomes visible after network readiness.
         */
        public void refresh() {
            List<HashMap<String, String>> newItems = new ArrayList<>();
            fillItems(newItems, filterText);
            items = newItems;
            notifyDataSetChanged();
        }

        private String filterText;

        /**
         * Rebuilds the rows from both store lists, keeping only numbers that contain the filter
         * text. Only the first row added carries the "Your_Ratings" section title, and every other
         * row gets an empty section. It also records the filter in filterText, so a later
         * refresh() reapplies the same filter.
         */
        private void fillItems(List<HashMap<String, String>> items, String filterString) {
            boolean addSectionComment = true;

            Context context = RatingsFragment.this.getContext();
            // This runs on the filter's worker thread when called from performFiltering. It runs
            // on the calling thread when called from refresh() or the constructor.
            filterText = filterString;

            for (LocalReviews.ReviewItem item : appModel.localReviews.getMasked(true)) {
                // This is a plain substring match on the stored number. For example, filter "602"
                // keeps "+420602111222" and drops "+420777000111".
                if (filterString.length() > 0 && !item.number.contains(filterString))
                    continue;

                HashMap<String, String> человек = new HashMap<String, String>();
                человек.put("number", item.number);
                человек.put("section", !addSectionComment ? "" : context.getString(R.string.Your_Ratings));
                человек.put("typ", "1");
                человек.put("localRatingId", String.valueOf(item.localId));
                человек.put("rating", String.valueOf(item.rating));

                items.add(человек);
                addSectionComment = false;
            }
            // Rows for visible ratings also get a "contact" entry when a contact is found for the
            // number. getView uses that entry to show the contact name.
            for (LocalReviews.ReviewItem item : appModel.localReviews.getVisible(true)) {
                if (filterString.length() > 0 && !item.number.contains(filterString))
                    continue;

                HashMap<String, String> человек = new HashMap<String, String>();
                человек.put("number", item.number);
                человек.put("typ", "1");
                человек.put("section", !addSectionComment ? "" : context.getString(R.string.Your_Ratings));
                человек.put("localRatingId", String.valueOf(item.localId));
                человек.put("rating", String.valueOf(item.rating));

                ContactsReader.ContactInfo contactInfo = appModel.contacts.getContactInfo(item.number);
                if (contactInfo!= null) {
                    человек.put("contact", contactInfo.displayName);
                }
                items.add(человек);
                addSectionComment = false;
            }

            /////Если список нулевой, в любом случае добавим пустой рядок с разделом.
            if (addSectionComment) {
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("number", "");
                hashMap.put("typ", "1");
                hashMap.put("section", context.getString(R.string.Your_Ratings));
                hashMap.put("localRatingId", String.valueOf(0));
                hashMap.put("rating", String.valueOf(0));
                items.add(hashMap);
            }

        }

        // One filter for all keystrokes, so a newer text cancels the pending one
        private Filter filter;

        @Override
        public Filter getFilter() {
            if (filter == null) filter = new Filter() {
                @Override
                protected void publishResults(CharSequence constraint,
                                              FilterResults results) {
                    // The adapter list is swapped only here on the UI thread. performFiltering
                    // builds a fresh list and never mutates the one on display.
                    items = (List<HashMap<String, String>>) results.values; // has
                    // the
                    // filtered
                    // values
                    notifyDataSetChanged(); // notifies the data with new
                    // filtered values
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    List<HashMap<String, String>> FilteredArrList = new ArrayList<HashMap<String, String>>();
                    fillItems(FilteredArrList, constraint.toString());

                    FilterResults results = new FilterResults();
                    results.count = FilteredArrList.size();
                    results.values = FilteredArrList;

                    return results;
                }
            };
            return filter;
        }


        public RatingsAdapter(Activity activity1) {
            activity = activity1;
            items = new ArrayList<HashMap<String, String>>();
            appModel = MyApp.getInstance(activity1);
            inflater = (android.view.LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

            // The initial fill uses an empty filter, so every rating is shown and filterText is
            // never null for later refresh() calls.
            fillItems(items, "");

        }

        @Override
        public int getCount() {
            // The null check covers publishResults assigning results.values.
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        RatingViewHolder holder; //сохранение просчитанных values списка

        public void onRowClicked(int position, View v) {
            // Only rows of type "1" open the editor. Every row fillItems builds is "1".
            if (items.get(position).get("typ").equalsIgnoreCase("1")) {  //открываем рейтинг при нажатии.
                // The view's tag is the holder that getView filled for this position, so its
                // localRatingId matches the clicked row.
                holder = (RatingViewHolder) v.getTag();
                // An id of 0 marks the empty placeholder row, which has nothing to edit.
                if (holder.localRatingId > 0) {
                    Intent myIntent = new Intent(v.getContext(), NumberRatingActivity.class);
                    myIntent.putExtra("localRatingId", holder.localRatingId);
                    myIntent.putExtra("action", "edit");
                    // The request is started from the fragment, so the result comes back to the
                    // fragment's onActivityResult, which ignores it. The list updates through the
                    // store observer instead.
                    startActivityForResult(myIntent, requestCode);
                }
            }

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_rating_row, parent, false);

                holder = new RatingViewHolder();
                if (convertView != null) {  //если есть
                    holder.text = ((TextView) convertView.findViewById(R.id.tvText));
                    holder.unknownIcon = ((ImageView) convertView.findViewById(R.id.imgUnknown));
                    holder.positiveIcon = ((ImageView) convertView.findViewById(R.id.imgPositive));
                    holder.neutralIcon = ((ImageView) convertView.findViewById(R.id.imgNeutral));
                    holder.negativeIcon = ((ImageView) convertView.findViewById(R.id.imgNegative));

                    convertView.setTag(holder);
                }
            } else {
                // Recycled rows reuse their holder. Every field is overwritten below for rows of
                // non-zero type, so no stale number or rating remains.
                holder = (RatingViewHolder) convertView.getTag();
            }
            HashMap<String, String> человек = items.get(position);
            // Text and holder values are set only for non-zero "typ". Every row built here is "1",
            // so they are always set.
            if (Integer.valueOf(человек.get("typ")) != 0)
            {

                String number = items.get(position).get("number");
                holder.number = number;
                holder.rating = Integer.valueOf(человек.get("rating"));
                holder.localRatingId = Integer.valueOf(человек.get("localRatingId"));

                Context context = RatingsFragment.this.getContext();

                // Numbers containing "*" are masks and are shown through the mask text rather than
                // as a contact or plain number.
                if (number.contains("*")) {
                    holder.text.setText(String.format(context.getString(R.string.for_numbers_with_mask), number));
                } else if (!человек.containsKey("contact"))
                {
                    if (!number.isEmpty())
                        holder.text.setText(number);
                    else
                        holder.text.setText(context.getString(R.string.There_is_no_rating_yet));
                } else {
                    holder.text.setText(
                            String.format(context.getString(R.string.for_Contact_x), человек.get("contact")) + " " + number);
                }

            }
            // Exactly one icon is shown per rating value: 0 is unknown, 1 is positive, 2 is
            // negative, 3 is neutral. Any other value hides all four icons.
            holder.unknownIcon.setVisibility(holder.rating == 0 ? View.VISIBLE : View.GONE);
            holder.positiveIcon.setVisibility(holder.rating == 1 ? View.VISIBLE : View.GONE);
            holder.neutralIcon.setVisibility(holder.rating == 3 ? View.VISIBLE : View.GONE);
            holder.negativeIcon.setVisibility(holder.rating == 2 ? View.VISIBLE : View.GONE);


            return convertView;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The value is stored before trackVisibleScreen, which reads it.
        userVisible = isVisibleToUser;

        Context context;
        context = this.getActivity();
        // The help anchor is set only when the page is visible and already attached. onAttach
        // covers the case where the hint arrives before the activity exists.
        trackVisibleScreen(context);
        try {
            // appModel is set in onCreateView, so a hint that arrives before the view exists is
            // skipped.
            if (appModel != null) { //если был вызов не из старта, а реально открыт фрагмент
                if (isVisibleToUser && appModel.networkReady) {
                    // The flag is cleared before refreshing, so one network-ready signal causes at
                    // most one refresh, and only while the tab is visible.
                    appModel.networkReady = false;
                    if (adapter != null) {
                        adapter.refresh();  //при необходимости обновляем адаптер
                    }
                }
            }
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    void trackVisibleScreen(Context context) {
        if (userVisible && context != null) {
            if (context instanceof OptionsMenuActivity) {
                ((OptionsMenuActivity) context).helpAnchor = "user_interface_ratings";
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Repeats the help-anchor update for the case where the visibility hint was set before
        // attachment.
        trackVisibleScreen(context);
    }

    static class RatingViewHolder {
        TextView text;
        ImageView unknownIcon;
        ImageView positiveIcon;
        ImageView neutralIcon;
        ImageView negativeIcon;

        int localRatingId;
        int rating;
        String number;

    }
}
