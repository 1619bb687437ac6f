/*
 * Fills a list preference with the installed icon packs each time its dialog is built. Every
 * action in CustomIconUtils.ICON_INTENTS is resolved through PackageManager, and the matching
 * packages become entries after a system-default entry. The parent ListPreference then builds the
 * choice list from them.
 */
package com.android.launcher3.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.smarttool.ioslauncher.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomIconPreference extends ListPreference {
    public CustomIconPreference(Context context) {
        super(context);
    }

    public CustomIconPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomIconPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomIconPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        final Context context = getContext();
        final PackageManager packageManager = context.getPackageManager();

        // Find the icon packs
        HashMap<String, Object> iconPacks = new HashMap<String, Object>();
        for (String iconIntent : CustomIconUtils.ICON_INTENTS) {
            Intent intent = new Intent(iconIntent);
            List<ResolveInfo> infos =  packageManager.queryIntentActivities(intent, PackageManager.GET_META_DATA);
            for (ResolveInfo r : infos) {
                iconPacks.put(r.activityInfo.packageName, r.loadLabel(packageManager));
            }
        }

        // Prepare the dialog box content
        CharSequence[] entries = new CharSequence[iconPacks.size() + 1];
        CharSequence[] entryValues = new CharSequence[entries.length];
        int value = 0;

        // First entry is the system theme
        entries[value] = context.getResources().getString(R.string.icon_shape_system_default);
        entryValues[value++] = "";

        // Others are the icons pack
        for (Map.Entry<String, Object> iconPack : iconPacks.entrySet()) {
            entries[value] = (CharSequence)iconPack.getValue();
            entryValues[value++] = iconPack.getKey();
        }
        // Entries must be set before calling super, which builds the dialog's list from them.
        setEntries(entries);
        setEntryValues(entryValues);

        super.onPrepareDialogBuilder(builder);
    }
}
