/*
 * Feeds a RecyclerView of folders of app shortcuts, each shown as up to four icons and a title,
 * with ad slots mixed in by item type. The constructor computes a margin from the screen width
 * once, and onBindViewHolder applies it to every item before filling the icons. Every icon tap
 * tags its view with the ShortcutInfo, and a tap on the overflow grid tags it with the whole
 * LibraryItem. Both then go to the single shared clickListener, which tells them apart by the tag.
 * Holders are recycled, so every slot a bind does not fill is explicitly cleared.
 */
package app.executor;

import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppPreferences;
import app.model.LibraryItem;
import com.android.launcher3.Launcher;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.Utilities;
import com.android.launcher3.clock.IOSClock;
import com.welrovan.ioslauncher.widget.more.AdsWidget;
import com.smarttool.ioslauncher.R;

import java.util.ArrayList;

public class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared with the caller, not copied; each LibraryItem's type field doubles as the view type.
     */
    public ArrayList<LibraryItem> folders;
    public View.OnClickListener clickListener;
    public boolean rtl;
    public int margin = 0;
    public FolderAdapter(Launcher launcher, ArrayList<LibraryItem> folders, View.OnClickListener clickListener) {
        this.folders = folders;

        Point point = new Point();
        launcher.getWindowManager().getDefaultDisplay().getSize(point);

        int width = point.x;

        // two folders per row, the remaining space is split into three gaps
        int widths = launcher.getResources().getDimensionPixelOffset(R.dimen.library_defaul_icon_size)*2+launcher.getResources().getDimensionPixelOffset(R.dimen.library_defaul_margin)*3;
        // Example: a 1080 px wide screen with a 200 px icon size and a 20 px library margin gives
        // widths = 200*2 + 20*3 = 460 and margin = (1080 - 920) / 3 = 53. A zero or negative
        // result turns margins off in onBindViewHolder.
        margin = (width-widths*2)/3;

        this.clickListener = clickListener;
        rtl = Utilities.isRtl(launcher.getResources());
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public int getItemViewType(int position) {
        return folders.get(position).type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // view type 1 is an ad slot
        if(viewType == 1)
        {
            AdsWidget adsWidget = new AdsWidget(parent.getContext());
            adsWidget.loadEventName = "load_event_ads_library";
            return new AdsViewHolder(adsWidget);
        }
        // Inflated without a parent, so itemView may have no layout params; onBindViewHolder
        // creates MarginLayoutParams in that case.
        return new FolderViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.library_item, null, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
        if(margin>0){
            // Ad slots get the same margins as folders, because this runs before the type check.
            // Only the last item gets a bottom margin; other items reset it to 0, since a recycled
            // holder may have been the last one before.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)holder.itemView.getLayoutParams();
            if(params==null){
                params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            params.setMarginStart(margin);
            params.topMargin = margin;
            if(pos==getItemCount()-1) {
                params.bottomMargin = margin;
            }
            else params.bottomMargin=0;
            holder.itemView.setLayoutParams(params);
        }

        if(holder.getItemViewType() == 1)
        {
            return;
        }
        FolderViewHolder folderHolder = (FolderViewHolder) holder;
        LibraryItem folder = folders.get(pos);
        int lastIconIndex = -1;
        // The first three shortcuts fill slots 0-2, and each click listener captures its own
        // shortcut, so the tag matches the icon that was tapped.
        for (int i = 0; i < folder.shortcuts.size() && i < 3; i++) {
            ShortcutInfo shortcut = folder.shortcuts.get(i);
            if (shortcut.isClockPackage(folderHolder.itemView.getContext()))
                folderHolder.icons[i].setImageDrawable(new IOSClock(folderHolder.itemView.getContext()));
            else folderHolder.icons[i].setImageDrawable(new BitmapDrawable(folderHolder.itemView.getResources(), shortcut.iconBitmap));

            folderHolder.icons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.setTag(shortcut);
                    clickListener.onClick(view);
                }
            });
            lastIconIndex = i;
        }
        // Clears slots left over from a previous binding; with one shortcut, slots 1 and 2 are
        // emptied.
        for (int i = lastIconIndex + 1; i < 3; i++) {
            folderHolder.icons[i].setImageDrawable(null);
            folderHolder.icons[i].setOnClickListener(null);
        }

        // with more than four apps the fourth slot shows a grid of the remaining icons
        if (folder.shortcuts.size() > 4) {
            folderHolder.moreIcon.setVisibility(View.VISIBLE);
            folderHolder.icons[3].setVisibility(View.GONE);
            // Grid icons start at shortcut index 3 and stop at moreIcons.length or at the end of
            // the list. For example, six shortcuts fill grid cells 0-2 from indexes 3-5, and cell
            // 3 is cleared.
            int lastMoreIconIndex = -1;
            for (int i = 0; i < folderHolder.moreIcons.length; i++) {
                int cursor = 3 + i;
                if (cursor >= folder.shortcuts.size()) break;
                folderHolder.moreIcons[i].setImageDrawable(new BitmapDrawable(folderHolder.itemView.getResources(), folder.shortcuts.get(cursor).iconBitmap));
                lastMoreIconIndex = i;
            }
            for (int i = lastMoreIconIndex + 1; i < folderHolder.moreIcons.length; i++)
                folderHolder.moreIcons[i].setImageDrawable(null);


            folderHolder.moreIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.setTag(folder);
                    clickListener.onClick(view);
                }
            });
        } else {
            folderHolder.moreIcon.setVisibility(View.GONE);
            // Exactly four shortcuts fit without a grid, so the fourth goes into slot 3 like the
            // first three; with fewer, slot 3 is emptied.
            if (folder.shortcuts.size() == 4) {
                folderHolder.icons[3].setVisibility(View.VISIBLE);
                ShortcutInfo shortcut = folder.shortcuts.get(3);
                if (shortcut.isClockPackage(folderHolder.itemView.getContext()))
                    folderHolder.icons[3].setImageDrawable(new IOSClock(folderHolder.itemView.getContext()));
                else
                    folderHolder.icons[3].setImageDrawable(new BitmapDrawable(folderHolder.itemView.getResources(), shortcut.iconBitmap));
                folderHolder.icons[3].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        view.setTag(shortcut);
                        clickListener.onClick(view);
                    }
                });
            } else {
                folderHolder.icons[3].setImageDrawable(null);
                folderHolder.icons[3].setOnClickListener(null);
            }
        }

        folderHolder.title.setText(folder.title);
    }

    public static class AdsViewHolder extends RecyclerView.ViewHolder{

        public AdsViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
    /**
     * Not static, because the constructor reads the adapter's rtl flag. Views are looked up once
     * per holder; icons and moreIcons each hold four ImageViews in layout order.
     */
    public class FolderViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView[] icons, moreIcons;
        public View moreIcon,contentView;
        public FolderViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.name);
            moreIcon = v.findViewById(R.id.more_icon);
            icons = new ImageView[]{
                    v.findViewById(R.id.image1), v.findViewById(R.id.image2),
                    v.findViewById(R.id.image3), v.findViewById(R.id.image4)
            };
            moreIcons = new ImageView[]{
                    v.findViewById(R.id.more_icon1), v.findViewById(R.id.more_icon2),
                    v.findViewById(R.id.more_icon3), v.findViewById(R.id.more_icon4)
            };
            contentView = v.findViewById(R.id.contentView);
            if(rtl){
                // In RTL layouts the content view is measured, and the title gets that measured
                // width and is aligned to the parent's start. The rule is added to the same params
                // object already set on the title.
                contentView.measure(-1,-2);
                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) title.getLayoutParams();
                rl.width = contentView.getMeasuredWidth();
                title.setLayoutParams(rl);
                rl.addRule(RelativeLayout.ALIGN_PARENT_START,RelativeLayout.TRUE);
            }

            // The dark-mode preference is read only when a holder is created, so holders that
            // already exist keep their old background.
            v.findViewById(R.id.container).setBackgroundResource(AppPreferences.getInstance(v.getContext()).isDarkMode()?R.drawable.folder_background_dark : R.drawable.folder_background);
        }
    }
}
