/*
 * Abstract base for player control views. Every constructor chains to the three-argument one,
 * which inflates the subclass's getLayout() resource into this layout.
 */
package com.veldato.players.palyer.controller.view.controlview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class UiController  extends RelativeLayout{
	
	public UiController(Context context) {
		this(context, null);
	}

	public UiController(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UiController(Context context, AttributeSet attrs, int defStyleAttrs) {
		super(context, attrs, defStyleAttrs);
		// Runs during construction, before subclass fields are initialised, so getLayout must not
		// depend on them.
		init();
	}

	public void init() {
		inflate(getContext(), getLayout(), this);
	}

	public abstract int getLayout();
	public abstract void setState(int state);
	public abstract void showBuffer();

}
