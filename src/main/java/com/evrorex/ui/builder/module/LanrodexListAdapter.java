/*
 * Adapter that turns a LanrodexParticipant list into R.layout.lanrodex_row rows for the
 * participant ListView. Each getView inflates a new row and gives it a pressed or unpressed
 * background from the shell colors. It then sets the participant's name and picks one of two
 * images depending on whether the participant is speaking. Both row icons are built with the shell
 * text colors. LanrodexBuilder replaces the whole adapter whenever participants change.
 */
package com.evrorex.ui.builder.module;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.evrorex.R;
import com.evrorex.service.config.transfer.Settings;
import com.evrorex.service.util.ConvertHelper;
import com.evrorex.service.util.ImageStatic;
import com.evrorex.ui.ABActivity;
import com.evrorex.ui.builder.template.LabelBuilder;
import com.evrorex.ui.builder.template.SlickDrawable;
import com.evrorex.ui.builder.template.SlickDrawable.SectionType;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.ColorFilterStateDrawable;
import com.evrorex.ui.framework.Session;
import com.evrorex.lanrodex.LanrodexParticipant;

import java.util.List;

public class LanrodexListAdapter extends BaseAdapter{

	/**
	 * Held by reference, so getCount and getItem read the list as it is at call time.
	 */
	private List<LanrodexParticipant> participants;
	private BaseActivity baseActivity;
	
	public LanrodexListAdapter(BaseActivity baseActivity, List<LanrodexParticipant> participants){
		this.participants = participants;
		this.baseActivity = baseActivity;
	}
	
	@Override
	public int getCount() {
		return participants.size();
	}

	@Override
	public LanrodexParticipant getItem(int position) {
		return participants.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they do not follow a participant when the list changes.
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Settings and its shell colors are dereferenced without checks here, so they must be
		// present before any row is drawn.
		Settings settings = Session.getInstance().getConfig().getSettings();
		// The recycled convertView is ignored; every call inflates a new row.
		convertView = (ViewGroup) View.inflate(baseActivity, R.layout.lanrodex_row, null);

		StateListDrawable bgStateList = new StateListDrawable();
		
		SlickDrawable normalBG = new SlickDrawable(ConvertHelper.hexToDecimal(settings.getShellBackgroundColor()) , SectionType.detailitem);
		SlickDrawable selectedBG = new SlickDrawable(ConvertHelper.hexToDecimal(settings.getShellSelectedBackgroundColor()) , SectionType.detailitem);
	
		// StateListDrawable uses the first matching entry, so pressed rows get the selected color
		// and every other state falls to the unpressed entry.
		bgStateList.addState(new int[] { android.R.attr.state_pressed }, selectedBG);
		bgStateList.addState(new int[] { -android.R.attr.state_pressed }, normalBG);
	
		convertView.setBackgroundDrawable(bgStateList);
		// The row was just inflated and not laid out, so getWidth and getHeight are 0 and both
		// rebase calls receive (0, 0).
		normalBG.rebase((convertView.getWidth()*2), convertView.getHeight() / 2);
		selectedBG.rebase((convertView.getWidth()*2), convertView.getHeight() / 2);
		
		TextView label = LabelBuilder.getInstance().getTextView(baseActivity, convertView,
				R.id.lanrodex_title
				, ""
				, ""
				, ""
				, settings.getShellTextColor()
				, settings.getShellSelectedTextColor());
        // The name is set after LabelBuilder creates the label, replacing the empty text passed
        // in.
        label.setText(getItem(position).getName());

		// The custom typeface is applied only when ABActivity supplies one; otherwise the layout's
		// typeface stays.
		Typeface typeface = ABActivity.getTypeFace();
		if (typeface != null) {
			label.setTypeface(typeface);
		}

		ImageView image = (ImageView) convertView.findViewById(R.id.lanrodex_image);

		// A speaking participant gets ccicon-136.png; everyone else gets ccicon-133.png.
		Bitmap bmp = ImageStatic.getInstance().getOptimizedImage(getItem(position).isSpeaking() ? 
				"ccicon-136.png" : "ccicon-133.png", baseActivity);
		
		image.setImageDrawable(
				new ColorFilterStateDrawable(bmp, ConvertHelper.hexToDecimal(settings.getShellTextColor())
						, ConvertHelper.hexToDecimal(settings.getShellSelectedTextColor())));
		
		image.setScaleType(ScaleType.CENTER_INSIDE);
		
		// Layout params are overwritten so both icons are 45 dp squares, converted to pixels for
		// this activity.
		image.getLayoutParams().height = ConvertHelper.pixelsFromDip(45, baseActivity);
		image.getLayoutParams().width = ConvertHelper.pixelsFromDip(45, baseActivity);
		
		ImageView listIcon = (ImageView) convertView.findViewById(R.id.chat_icon);

		bmp = ImageStatic.getInstance().getOptimizedImage("custom-ps2-social.png", baseActivity);
		
		listIcon.setImageDrawable(
				new ColorFilterStateDrawable(bmp, ConvertHelper.hexToDecimal(settings.getShellTextColor())
						, ConvertHelper.hexToDecimal(settings.getShellSelectedTextColor())));
		
		listIcon.setScaleType(ScaleType.CENTER_INSIDE);
		
		listIcon.getLayoutParams().height = ConvertHelper.pixelsFromDip(45, baseActivity);
		listIcon.getLayoutParams().width = ConvertHelper.pixelsFromDip(45, baseActivity);
		
		return convertView;
	}

}
