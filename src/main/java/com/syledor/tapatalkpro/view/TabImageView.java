/*
 * An image view for a tab that swaps between selected and unselected drawables, with a second pair
 * for the dark theme, and that can be dimmed and disabled.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import core.base.common.util.ThemeHelper;

public class TabImageView  extends ImageView{

	
	/**
	 * These resource ids stay 0 until set; the light-theme ids have no setters here and are
	 * assigned through the public fields.
	 */
	public int tabSelectedDrawableId = 0;
	public int tabUnselectedDrawableId  = 0;
	public int tabSelectedDarkDrawableId = 0;
	public int tabUnselectedDarkDrawableId = 0;	
	/**
	 * Stored for callers through getMenuid and setMenuid; nothing else in this class reads it.
	 */
	public int menuId ; 
	
		public TabImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

		public TabImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		
	}


	public   void  setTabSelected(boolean selected){
		// The theme is checked on every call, so the pair used follows the theme at that moment.
		if (ThemeHelper.isLightTheme(getContext())) {
			setImageResource(selected ? tabSelectedDrawableId : tabUnselectedDrawableId);
		} else {
			setImageResource(selected ? tabSelectedDarkDrawableId : tabUnselectedDarkDrawableId);
		}
	}
	
	public   void  setDisabled(boolean disable){
		setEnabled(!disable);
		// A disabled tab also stops taking input through setEnabled and draws at 40 percent
		// opacity.
		setAlpha(disable ? 0.4f : 1f);
	}


	public int getmTabSelectedDrawableId() {
		return tabSelectedDrawableId;
	}



	public int getmTabUnselectedDrawableId() {
		return tabUnselectedDrawableId;
	}


	
	public int getmTabSelectedDarkDrawableId() {
		return tabSelectedDarkDrawableId;
	}


	public void setmTabSelectedDarkDrawableId(int tabSelectedDarkDrawableId) {
		this.tabSelectedDarkDrawableId = tabSelectedDarkDrawableId;
	}


	public int getmTabUnselectedDarkDrawableId() {
		return tabUnselectedDarkDrawableId;
	}


	public void setmTabUnselectedDarkDrawableId(int tabUnselectedDarkDrawableId) {
		this.tabUnselectedDarkDrawableId = tabUnselectedDarkDrawableId;
	}


	public int getMenuid() {
		return menuId;
	}


	public void setMenuid(int menuid) {
		this.menuId = menuid;
	}

}
