/*
 * Shows one row per DailyWeatherItem, with the text and the icon taken straight from the item. The
 * range bar is three weighted views whose weights are temperature differences. minTemperature and
 * maxTemperature must therefore be set to the list's extremes before binding.
 */
package app.executor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.ioslauncher.widget.weather.WeatherUtils;
import com.smarttool.ioslauncher.R;

import java.text.DateFormatSymbols;
import java.util.ArrayList;

import app.forecast.DailyWeatherItem;

/**
 * Forecast days: weekday, icon, cloud cover, lowest and highest temperature, and a bar that places
 * the day's range within minTemperature..maxTemperature, the range of the whole list.
 */
public class DailyWeatherAdapter extends RecyclerView.Adapter<DailyWeatherAdapter.DayHolder> {
    public ArrayList<DailyWeatherItem> days;
    /**
     * Both are 0 until the caller sets them.
     */
    public int minTemperature;
    public int maxTemperature;

    public DailyWeatherAdapter(ArrayList<DailyWeatherItem> days) {
        this.days = days;
    }

    @NonNull
    @Override
    public DayHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DayHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daily_forecast, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DayHolder holder, int position) {
        DailyWeatherItem item = days.get(position);
        // getWeekdays is indexed by the Calendar day constants, Sunday 1 to Saturday 7, with index
        // 0 empty, so item.day must be 1..7.
        holder.day.setText(new DateFormatSymbols().getWeekdays()[item.day]);
        holder.icon.setImageResource(WeatherUtils.getStaticWeatherIcon(item.icon, holder.icon.getContext()));
        holder.cloudCover.setText(item.cloudCover + "%");
        holder.min.setText(item.minTemperature + "\u00B0");
        holder.max.setText(item.maxTemperature + "\u00B0");
        // With a list range of 10 to 30 and a day of 15 to 22, the weights are 5, 7 and 8 out of
        // 20, so the bar starts a quarter of the way in.
        setWeight(holder.before, item.minTemperature - minTemperature);
        // At least 1, so a day whose low equals its high still shows a sliver.
        setWeight(holder.range, Math.max(1, item.maxTemperature - item.minTemperature));
        setWeight(holder.after, maxTemperature - item.maxTemperature);
    }

    private static void setWeight(View view, int weight) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        // Negative weights, which come from a day outside the list's range, become 0.
        params.weight = Math.max(0, weight);
        // Setting the params again makes the layout remeasure with the new weight.
        view.setLayoutParams(params);
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    public static class DayHolder extends RecyclerView.ViewHolder {
        public TextView day, cloudCover, min, max;
        public ImageView icon;
        public View before, range, after;

        public DayHolder(View view) {
            super(view);
            day = view.findViewById(R.id.day);
            icon = view.findViewById(R.id.icon);
            cloudCover = view.findViewById(R.id.cloud_cover);
            min = view.findViewById(R.id.min_temperature);
            max = view.findViewById(R.id.max_temperature);
            before = view.findViewById(R.id.range_before);
            range = view.findViewById(R.id.range);
            after = view.findViewById(R.id.range_after);
        }
    }
}
