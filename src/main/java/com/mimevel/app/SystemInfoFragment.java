/*
 * Shows app and device facts as scrollable, selectable text built in code: onCreateView wraps one
 * padded TextView in a ScrollView, and describe assembles the text from AppInfo, Build,
 * DisplayUtil and the resources.
 */
package com.mimevel.app;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.util.AppInfo;
import app.util.DisplayUtil;

import java.util.Locale;

/**
 * The content of SystemInfoActivity: the app's version, the system, the device and its screen,
 * as selectable text.
 */
public class SystemInfoFragment extends Fragment {

    public static SystemInfoFragment newInstance() {
        return new SystemInfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // DisplayUtil turns 16 into a rounded pixel count for this screen.
        int padding = DisplayUtil.toPixelsRounded(context, 16);
        TextView text = new TextView(context);
        text.setPadding(padding, padding, padding, padding);
        // Selectable, so the text can be copied out.
        text.setTextIsSelectable(true);
        text.setText(describe(context));
        ScrollView scrollView = new ScrollView(context);
        // The ScrollView keeps the end of the text reachable on short screens.
        scrollView.addView(text);
        return scrollView;
    }

    static String describe(Context context) {
        // Locale.US fixes the number format, so a density of 3 prints as 3.00, never with a
        // decimal comma, and a width of 411.43 dp prints as 411; the device locale is still
        // reported on the last line.
        return String.format(Locale.US, "App version: %s (%d)\nAndroid: %s (API %d)\nDevice: %s %s\n"
                        + "Screen: %.0f x %.0f dp, density %.2f\nLocale: %s",
                AppInfo.getVersionName(context), AppInfo.getVersionCode(context),
                Build.VERSION.RELEASE, Build.VERSION.SDK_INT, Build.MANUFACTURER, Build.MODEL,
                DisplayUtil.screenWidthDp(context), DisplayUtil.screenHeightDp(context),
                context.getResources().getDisplayMetrics().density, Locale.getDefault());
    }
}
