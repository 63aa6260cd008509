package com.prilevex.settings.helpers;

import android.content.Context;

/**
 * The widget providers, one per flag Widget1 to Widget4. Each saves its flag before the base's
 * start check and clears it before the base's stop check.
 */
public class WidgetProvider extends WidgetBaseProvider {

    /**
     * Every provider of the app, so the updater can reach each placed widget.
     */
    static final Class<?>[] PROVIDERS = {OneXOne.class, OneXTwo.class, TwoXTwo.class, FourXOne.class};

    private final String flag;

    WidgetProvider(String flag) {
        this.flag = flag;
    }

    @Override
    public void onEnabled(Context context) {
        saveBoolean(context, flag, true);
        super.onEnabled(context);
    }

    @Override
    public void onDisabled(Context context) {
        saveBoolean(context, flag, false);
        super.onDisabled(context);
    }

    public static class OneXOne extends WidgetProvider {
        public OneXOne() {
            super("Widget1");
        }
    }

    public static class OneXTwo extends WidgetProvider {
        public OneXTwo() {
            super("Widget2");
        }
    }

    public static class TwoXTwo extends WidgetProvider {
        public TwoXTwo() {
            super("Widget3");
        }
    }

    public static class FourXOne extends WidgetProvider {
        public FourXOne() {
            super("Widget4");
        }
    }
}
