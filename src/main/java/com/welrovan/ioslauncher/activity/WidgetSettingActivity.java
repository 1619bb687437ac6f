/*
 * Screen for choosing and ordering extension widgets, using two lists backed by activity fields:
 * chosen (reorderable by drag, removable) and unchosen (addable). A background task builds the six
 * built-in widget items and splits them into chosen, in stored id order, and the rest.
 * onPostExecute fills the lists on the main thread, and the click and touch listeners then move
 * items between them. On stop, the chosen ids are compared in order with the last saved ones. If
 * they differ, they are stored on a single worker thread and a reload event is posted on EventBus.
 */
package com.welrovan.ioslauncher.activity;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.common.AdsManager;
import app.common.BannerAdListener;
import app.common.IconResolver;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.welrovan.ioslauncher.lockscreenos.views.overScroll.OverScrollLayout;
import com.welrovan.ioslauncher.view.CustomLinearLayoutManager;
import com.smarttool.ioslauncher.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.model.WidgetSettingItem;

import org.greenrobot.eventbus.EventBus;

public class WidgetSettingActivity extends AppCompatActivity {
    /**
     * Attached only to the chosen list, so only its rows can be dragged; WidgetItemTouchListener
     * starts drags through it.
     */
    public ItemTouchHelper itemTouchHelper;
    /**
     * Backing list of chooseAdapter, held by reference, so listeners that change it change what
     * the adapter shows.
     */
    public ArrayList<WidgetSettingItem> chosenWidgets = new ArrayList<>();
    /**
     * Ids last loaded or stored; onStop compares chosenWidgets against this to decide whether to
     * save.
     */
    public ArrayList<WidgetSettingItem> savedWidgets = new ArrayList<>();
    public ArrayList<WidgetSettingItem> unchosenWidgets = new ArrayList<>();
    public WidgetAdapter chooseAdapter;
    public WidgetAdapter appsAdapter;
    public RecyclerView chooseList;
    public RecyclerView appsList;
    public OverScrollLayout overScrollLayout;

    /**
     * Single thread, so saves run one at a time in the order they were submitted.
     */
    public ExecutorService executor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        chosenWidgets.clear();
        savedWidgets.clear();
        unchosenWidgets.clear();

        setContentView(R.layout.activity_edit_widget);

        chooseList = findViewById(R.id.list_choose);
        appsList = findViewById(R.id.list_apps);
        overScrollLayout = findViewById(R.id.overscroll_layout);

        chooseList.setNestedScrollingEnabled(false);
        appsList.setNestedScrollingEnabled(false);

        chooseList.setLayoutManager( new CustomLinearLayoutManager( this, RecyclerView.VERTICAL, false ));
         appsList.setLayoutManager( new CustomLinearLayoutManager( this, RecyclerView.VERTICAL, false ));

        // The chosen list is editable, which gives a reorder handle and remove icon. The other
        // list shows an add icon, and tapping it moves the widget into the chosen list.
        chooseAdapter =  new WidgetAdapter(chosenWidgets,true);
         appsAdapter = new WidgetAdapter(unchosenWidgets,false);
        chooseList.setAdapter(chooseAdapter);
         appsList.setAdapter(appsAdapter);

        // Created per activity instance and shut down in onDestroy.
        executor = Executors.newSingleThreadExecutor();

        // Change animations are off because each move rebinds the whole list with
        // notifyItemRangeChanged, which would otherwise animate every row.
        RecyclerView.ItemAnimator chooseAnim = chooseList.getItemAnimator();
        if (chooseAnim instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) chooseAnim).setSupportsChangeAnimations(false);
        }

        RecyclerView.ItemAnimator appAnim =  appsList.getItemAnimator();
        if (appAnim instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) appAnim).setSupportsChangeAnimations(false);
        }

        // The flags passed here do not set movement, because getMovementFlags is overridden below.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

            // move item in `fromPos` to `toPos` in adapter.
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                // Each step swaps the dragged item with the target, e.g. dragging A onto B in [A,
                // B, C] gives [B, A, C].
                Collections.swap(chooseAdapter.items, viewHolder.getAdapterPosition(), target.getAdapterPosition());

                // Both positions are read before this notify runs, so they are the same ones
                // swapped above.
                chooseAdapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());

                return true;
            }


            @Override
            public void onMoved(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, int fromPos, @NonNull RecyclerView.ViewHolder target, int toPos, int x, int y) {
                super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
            }

            // called when the selected item's state changes
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // Idle means the drag ended. Rows are rebound so each listener's captured position
                // matches the new order, and the overscroll layout may intercept touches again.
                if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                    //notify list when drag is finished
                    chooseAdapter.notifyDataSetChanged();
                    overScrollLayout.setDisallowInterceptTouchEvent(false);

                }
            }

            // called when moving up/down, swipe left/right is disabled.
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // drag flags UP | DOWN, no swipe flags
                return 196611;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            }



        };
         // Attached to chooseList only, so dragging is limited to the chosen widgets.
         itemTouchHelper = new  ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(chooseList);

        // The load runs on the shared thread pool, and its results reach the activity's lists only
        // in onPostExecute on the main thread.
        new  WidgetLoadTask().executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR);


        // The back button follows the system back path, and any save then happens in onStop.
        findViewById(R.id.action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

       TextView labelText = findViewById(R.id.action_bar_label);
        labelText.setText(R.string.widget_button_text);

        // Ads are handled only when the launching intent sets LOAD_ADMOB to true, and it defaults
        // to false.
        boolean loadAds = getIntent().getBooleanExtra("LOAD_ADMOB", false);
        if (loadAds) {
            View layoutAd = findViewById(R.id.view_ad);
            if (layoutAd != null) {
                if (AdsManager.adsEnabled) {
                    AdView adView = new AdView(this); // Use 'this' as the context
                    adView.setAdUnitId(getString(R.string.admob_banner));
                    adView.setAdSize(AdSize.BANNER);
                    // BannerAdListener gets both the container and the banner and receives the
                    // load result.
                    adView.setAdListener(new BannerAdListener(layoutAd, adView));

                    // Create the ad request and load the ad
                    adView.loadAd(new AdRequest.Builder().build());
                } else {
                    // With ads turned off, the container is removed from layout.
                    layoutAd.setVisibility(View.GONE);
                }
            }
        }


    }

    /**
     * Serves both lists, and the editable flag picks the mode.
     */
    public class WidgetAdapter extends RecyclerView.Adapter<WidgetAdapter.WidgetViewHolder> {


        public ArrayList<WidgetSettingItem> items;
        public boolean editable = true;
        // outer activity, used by the item listeners
        final WidgetSettingActivity activity = WidgetSettingActivity.this;

        /**
         * The list is kept by reference, not copied, so changes the activity or listeners make to
         * it show up here after a notify.
         */
        public WidgetAdapter(ArrayList<WidgetSettingItem> items, boolean editable) {
            this.items = items;
            this.editable = editable;
        }


        @NonNull
        @Override
        public WidgetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating with a null parent means the item root's layout params are not resolved
            // against the RecyclerView.
            return new WidgetViewHolder( ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_delete_adapter, null, false) );

        }

        @Override
        public void onBindViewHolder(@NonNull WidgetViewHolder holder, int position) {

            WidgetSettingItem item = items.get(position);

            holder.appIcon.setImageDrawable(item.icon);
            holder.label.setText(item.label);

            // A new listener is made on each bind and holds the position at bind time, so callers
            // refresh the full range after any change.
            holder.removeIcon.setOnClickListener(new WidgetItemClickListener(this, item, position));
            holder.reorderIcon.setOnTouchListener(new WidgetItemTouchListener(this, holder));
        }


        @Override
        public int getItemCount() {
            return items.size();
        }

        public class WidgetViewHolder extends RecyclerView.ViewHolder {
            public TextView label;
            public ImageView reorderIcon;
            public ImageView removeIcon;
            public ImageView appIcon;

            public WidgetViewHolder(View itemView) {
                super(itemView);
                label = itemView.findViewById(R.id.tvItemName);

                reorderIcon = itemView.findViewById(R.id.ivReorder);
                removeIcon = itemView.findViewById(R.id.remove_icon);
                appIcon = itemView.findViewById(R.id.icon_app);

                // The mode is read from the enclosing adapter when the holder is created, and
                // holders stay with the adapter that made them.
                if (editable) {
                    reorderIcon.setVisibility(View.VISIBLE);
                } else {
                    // The non-editable list reuses the remove icon view as an add button.
                    removeIcon.setImageResource(R.drawable.ic_add_round);
                }

            }

        }
    }

    @Override
    public void onStop() {
        super.onStop();

        boolean changed = false;
        // A size difference alone counts as a change. Otherwise ids are compared index by index,
        // so a reorder also counts: saved [1, 2] against chosen [2, 1] differs at index 0.
        if (savedWidgets.size() != chosenWidgets.size()) {
            changed = true;
        } else {
            for (int i = 0; i < savedWidgets.size(); i++) {
                if (savedWidgets.get(i).id != chosenWidgets.get(i).id) {
                    changed = true;
                    break;
                }
            };
        }

        if (changed) {
            // A copy taken here on the main thread, which alone changes chosenWidgets.
            final ArrayList<WidgetSettingItem> chosen = new ArrayList<>(chosenWidgets);
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    // The application context is used because queued saves still run after the
                    // activity is destroyed.
                    Context context = getApplicationContext();
                    ArrayList<Integer> widgetIds = new ArrayList<>();
                    for (WidgetSettingItem item : chosen) {
                        widgetIds.add(item.id);
                    }
                    IconResolver.saveWidgetIds(context, widgetIds);
                    // The snapshot becomes the new baseline, so the next onStop compares against
                    // what was just stored.
                    savedWidgets = chosen;
                    // The event is a plain String, delivered to subscribers that accept String
                    // events.
                    EventBus.getDefault().post("RELOAD_EXTENSION_WIDGET");
                }
            });
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Queued saves still run; the thread ends after them.
        executor.shutdown();
    }

    /**
     * Fills its own lists in the background and copies them into the activity's lists in
     * onPostExecute, so the activity's lists are changed only on the main thread.
     */
    public class WidgetLoadTask extends AsyncTask {

        public ArrayList<WidgetSettingItem> widgets = new ArrayList<>();
        public ArrayList<WidgetSettingItem> otherWidgets = new ArrayList<>();

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);

            // Saved and chosen start with the same items in the same order, so onStop saves
            // nothing unless the user edits the lists.
            savedWidgets.addAll(widgets);
            chosenWidgets.addAll(widgets);
            unchosenWidgets.addAll(otherWidgets);
            // Both lists were filled wholesale, so a full data-set refresh is used.
            chooseAdapter.notifyDataSetChanged();
            appsAdapter.notifyDataSetChanged();
        }

        @Override
        public Object doInBackground(Object[] params) {
            try {
                // Holds the six built-in widgets, each keyed by its own id.
                Map<Integer, WidgetSettingItem> map = new HashMap<>();
                //weather
                map.put(AppWidgetManager.INVALID_APPWIDGET_ID + 1, new WidgetSettingItem(getResources().getDrawable(R.drawable.ic_weather), getResources().getString(R.string.weather), AppWidgetManager.INVALID_APPWIDGET_ID + 1));
                //siri
                map.put(AppWidgetManager.INVALID_APPWIDGET_ID + 3, new WidgetSettingItem(getResources().getDrawable(R.drawable.siri_icon), getResources().getString(R.string.suggestions), AppWidgetManager.INVALID_APPWIDGET_ID + 3));
                //favourites
                map.put(AppWidgetManager.INVALID_APPWIDGET_ID + 2, new WidgetSettingItem(getResources().getDrawable(R.drawable.favorite_icon), getResources().getString(R.string.favorites), AppWidgetManager.INVALID_APPWIDGET_ID + 2));
                //clock
                map.put(AppWidgetManager.INVALID_APPWIDGET_ID + 6, new WidgetSettingItem(getResources().getDrawable(R.drawable.clock_icon), getResources().getString(R.string.clock), AppWidgetManager.INVALID_APPWIDGET_ID + 6));
                //calendar
                map.put(AppWidgetManager.INVALID_APPWIDGET_ID + 5, new WidgetSettingItem(getResources().getDrawable(R.drawable.calendar_icon), getResources().getString(R.string.calendar), AppWidgetManager.INVALID_APPWIDGET_ID + 5));
                //gallery
                map.put(AppWidgetManager.INVALID_APPWIDGET_ID + 4, new WidgetSettingItem(getResources().getDrawable(R.drawable.photos_icon), getResources().getString(R.string.gallery), AppWidgetManager.INVALID_APPWIDGET_ID + 4));



                // The stored ids set the chosen order, and removing each from the map leaves only
                // the unchosen widgets behind.
                for (Integer id : IconResolver.loadWidgetIds(WidgetSettingActivity.this)) {

                    // choosen
                    widgets.add(map.remove(id));
                }

                for (WidgetSettingItem item : this.widgets) {
                    map.remove(item.id);
                }

                // HashMap iteration order is not defined, so the unchosen list does not follow the
                // order the widgets were put in.
                for (Map.Entry<Integer, WidgetSettingItem> entry : map.entrySet()) {
                    //others
                    otherWidgets.add(entry.getValue());
                }

            } catch (Exception e) {
            }
            // The result is unused, because onPostExecute reads the fields. A swallowed exception
            // leaves whatever was added before it, possibly nothing.
            return null;
        }
    }

}
