/*
 * Binds a list of HourlyModel entries to forecast rows that show the hour, the temperature and a
 * looping Lottie weather animation. onBindViewHolder passes the position to the holder's setData,
 * because the first row is drawn differently from the rest.
 */
package app.executor;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.welrovan.ioslauncher.widget.weather.UnitUtils;
import com.welrovan.ioslauncher.widget.weather.WeatherUtils;
import com.welrovan.ioslauncher.widget.weather.model.HourlyModel;
import com.smarttool.ioslauncher.R;

import java.util.ArrayList;

public class HourlyForecastAdapter extends RecyclerView.Adapter<HourlyForecastAdapter.HourlyViewHolder> {
    /**
     * Shared with the caller, not copied.
     */
    public ArrayList<HourlyModel> hours;
    public HourlyForecastAdapter(ArrayList<HourlyModel> hours) {
        this.hours = hours;
    }

    @NonNull
    @Override
    public HourlyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HourlyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hour_forecast,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull HourlyViewHolder holder, int position) {
        HourlyModel h = hours.get(position);
        holder.setData(h,position);
    }

    @Override
    public int getItemCount() {
        return hours.size();
    }
    public class HourlyViewHolder extends RecyclerView.ViewHolder{
        public TextView time,temperature;
        public LottieAnimationView icon;
        public HourlyViewHolder(@NonNull View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.time);
            temperature = itemView.findViewById(R.id.temperature);
            icon = itemView.findViewById(R.id.image);
        }
        void setData(HourlyModel h,int position)
        {
            // the first entry is the current hour and is shown as "now" in bold
            if(position == 0)
            {
                temperature.setTypeface(null, Typeface.BOLD);
                time.setTypeface(null, Typeface.BOLD);
                time.setText(R.string.now);
            } else
            {
                // A recycled holder may have been bound at position 0 before, so the normal
                // typeface is set explicitly.
                temperature.setTypeface(null, Typeface.NORMAL);
                time.setTypeface(null, Typeface.NORMAL);
                // When dateTime is null, the time text is left as it was.
                if(h.dateTime != null) time.setText(String.valueOf(WeatherUtils.getHour(h.dateTime)));
            }
            // The temperature is truncated to an int before conversion, so 21.8 becomes 21.
            temperature.setText(String.valueOf(UnitUtils.getTemperature(temperature.getContext(), (int) h.temperature)));

            // A failing icon lookup or animation load is ignored, and the row gets no new
            // animation; on success the animation repeats without end.
            try {
                icon.setAnimation(WeatherUtils.getWeatherIcon(h.weatherIcon));
                icon.setRepeatCount(LottieDrawable.INFINITE);
                icon.playAnimation();
            }catch (Exception e){}

        }
    }
}
