/*
 * Fills the fixed bottom menu in non-holo mode with one button per tab-bar module from the session
 * config. The grid gets one column per module and an adapter that inflates a menu_button view for
 * each position. Each button shows the module's tab icon, tinted to mark the current module, its
 * title in the app typeface, and a click handler. Modules needing auth, when auth is enabled in
 * settings, are wired through handleAuthCodePrompt; all others get a MenuButtonListener. The tab
 * bar colour, with a fallback, colours both the grid and the fixed menu wrapper, and the app icon
 * goes into image_icon.
 */
package com.evrorex.ui.builder.module;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrorex.R;
import com.evrorex.service.config.transfer.Config;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.Settings;
import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.service.util.AuthHelper;
import com.evrorex.service.util.ConvertHelper;
import com.evrorex.service.util.ImageStatic;
import com.evrorex.ui.ABActivity;
import com.evrorex.ui.builder.navigation.ActionBarBuilder;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.Session;

import java.util.ArrayList;

public class MenuBuilder {
    /** For storing implementation of this template. */
    private static MenuBuilder instance = new MenuBuilder();

    /** Prevent class instantiation. */
    protected MenuBuilder() { }

    /**
     * Get the current implementation of this template.
     * @return A MenuBuilder instance
     */
    public static MenuBuilder getInstance() {
        return instance;
    }

    /**
     * Process builder logic
     * @param baseActivity The current activity
     * @throws ABSystemException If an application error occurs
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void build(final BaseActivity baseActivity) throws ABSystemException {
        // In holo mode the menu is left untouched.
        if (!ActionBarBuilder.getInstance().isHolo()) {
            View fixedMenuWrapper = baseActivity.findViewById(R.id.fixed_menu);

            final Settings settings = Session.getInstance().getConfig().getSettings();
            final Config config = Session.getInstance().getConfig();
            final ArrayList<Modules> validModules = new ArrayList<Modules>();

            // Keeps only modules whose flag is true; a null flag counts as false. The config's
            // order is kept, and that order becomes the button order.
            for (Modules module : config.getModules()) {
                if (module.getIsTabBarModule() != null && module.getIsTabBarModule()) {
                    validModules.add(module);
                }
            }

            // Taken from the raw setting, without the default applied below, and used only as the
            // highlighted button's background.
            final int backgroundColor = ConvertHelper.hexToDecimal(settings.getTabBarColor());
            final int foregroundColor = ConvertHelper.hexToDecimal(settings.getTabBarTextColor());            
            final Typeface typeface = ABActivity.getTypeFace();
            final GridView gridView = (GridView)baseActivity.findViewById(R.id.grid_menu_buttons);

            if (gridView != null) {
                String color = settings.getTabBarColor();
                
                if (color == null || color.trim().length() == 0) {
                    // A blank or missing tab bar colour falls back to this hex value for the grid
                    // and the wrapper.
                    color = "292525";
                }
                
                gridView.setBackgroundColor(ConvertHelper.hexToDecimal(color));
                // One column per module puts all buttons on a single row; 4 tab-bar modules give 4
                // columns.
                gridView.setNumColumns(validModules.size());
                gridView.setAdapter(new BaseAdapter() {
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View btnWrapper = convertView;
                        
                        // Reuses a recycled view when the grid offers one, so every field set
                        // below must be set again on each call.
                        if (btnWrapper == null) {
                            btnWrapper = ((LayoutInflater)baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.menu_button, null);
                        }

                        final Modules module = validModules.get(position);
                        
                        //image
                        ImageButton btn = (ImageButton)btnWrapper.findViewById(R.id.menu_button_imagebutton);
                        Bitmap bm = ImageStatic.getInstance().getOptimizedImage(module.getTabIcon(),baseActivity);

                        BitmapDrawable d = new BitmapDrawable(null, bm);
                        // Highlight the tab of the current module or of a module containing it.
                        if (Session.getInstance().getCurrentModule().getModuleId()==module.getModuleId() || module.contains(Session.getInstance().getCurrentModule().getModuleId())) {
                            btn.setBackgroundColor(backgroundColor);
                            // SRC_ATOP draws the foreground colour over the icon's own pixels for
                            // the selected tab.
                            d.setColorFilter(foregroundColor, PorterDuff.Mode.SRC_ATOP);
                        }
                        else {
                            btn.setBackgroundColor(Color.TRANSPARENT);
                            // SRC_IN keeps only the icon's shape and fills it with this
                            // translucent colour, so inactive icons look uniform.
                            d.setColorFilter(0x77FFFFFF, PorterDuff.Mode.SRC_IN);
                        }

                        btn.setImageDrawable(d);
                        btn.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        // Converts 50 by 55 dip to pixels for the device's density on every bind
                        // and writes them straight into the existing layout params.
                        btn.getLayoutParams().height = ConvertHelper.pixelsFromDip(50f, baseActivity);
                        btn.getLayoutParams().width = ConvertHelper.pixelsFromDip(55f, baseActivity);
                        btn.setSoundEffectsEnabled(false);

                        // Both flags must be non-null and true to take the auth route; a null in
                        // either counts as false.
                        if (module.getRequiresAuth() != null && module.getRequiresAuth() && 
                                Session.getInstance().getConfig().getSettings().getAuthEnabled() != null && Session.getInstance().getConfig().getSettings().getAuthEnabled()) {
                            handleAuthCodePrompt(baseActivity, module, btn);
                        }
                        else {
                            btn.setOnClickListener(new MenuButtonListener(baseActivity, module));
                        }

                        //text
                        TextView txt = (TextView)btnWrapper.findViewById(R.id.menu_button_text);
                        txt.setText(module.getTabTitle());
                        txt.setTypeface(typeface);

                        // Shrinks the title to 12sp in this app mode; otherwise the layout's size
                        // stays.
                        if (Session.getInstance().isPs2App()) {
                            txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                        }

                        return btnWrapper;
                    }

                    public int getCount() {
                        return validModules.size();
                    }

                    public Object getItem(int position) {
                        return validModules.get(position);
                    }

                    public long getItemId(int position) {
                        // Ids are the positions themselves, matching getItem.
                        return position;
                    }
                });
                // Uses the same colour as the grid, with the default applied, so the wrapper and
                // the grid match.
                fixedMenuWrapper.setBackgroundColor(ConvertHelper.hexToDecimal(color));

                ImageView imageIcon = (ImageView)baseActivity.findViewById(R.id.image_icon);
                Drawable drawable = baseActivity.getResources().getDrawable(R.drawable.icon);

                imageIcon.setImageDrawable(drawable);
                imageIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
        }
    }

    /**
     * Public and overridable, so a subclass can change how auth-required buttons are wired; here
     * it hands the button and module to AuthHelper.routeAuth.
     */
    public void handleAuthCodePrompt(final BaseActivity baseActivity, final Modules module, final ImageButton btn) {
        AuthHelper.routeAuth(baseActivity, btn, module);
    }
}
