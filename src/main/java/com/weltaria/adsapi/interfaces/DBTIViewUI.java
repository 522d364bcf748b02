/*
 * Builds the whole interstitial overlay in its constructor and forwards the two user actions to
 * the listener: a tap on the picture, and a tap on the close button. The logo is added only when
 * one is given; the close button is always added. Both are placed relative to the picture's id.
 */
package com.weltaria.adsapi.interfaces;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weltaria.adsapi.data.DBTAPIBean;

/**
 * The interstitial's screen: the picture centred (the whole screen when isFull), the logo on its
 * bottom-left corner and a close button on its top-right corner, over a dimmed background.
 */
public class DBTIViewUI extends RelativeLayout {

	public DBTIViewUI(Context context, DBTAPIBean responseData, Bitmap picture, Bitmap logo,
			boolean isFull, int countDown, final DBTIClickListener listener) {
		super(context);
		// Semi-transparent black (alpha 0x99) dims whatever lies under the overlay.
		setBackgroundColor(0x99000000);

		ImageView image = new ImageView(context);
		// The logo and close button rules below refer to this id, so it has to be set before they
		// are added.
		image.setId(1);
		image.setImageBitmap(picture);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		// WRAP_CONTENT keeps the picture at its own size, while MATCH_PARENT with FIT_XY stretches
		// it over the whole overlay.
		int size = isFull ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
		LayoutParams imageParams = new LayoutParams(size, size);
		imageParams.addRule(CENTER_IN_PARENT);
		image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClickAPIView(v);
			}
		});
		addView(image, imageParams);

		if (logo != null) {
			ImageView logoView = new ImageView(context);
			logoView.setImageBitmap(logo);
			LayoutParams logoParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			logoParams.addRule(ALIGN_BOTTOM, image.getId());
			logoParams.addRule(ALIGN_LEFT, image.getId());
			addView(logoView, logoParams);
		}

		Button close = new Button(context);
		close.setText("Close");
		LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		closeParams.addRule(ALIGN_TOP, image.getId());
		closeParams.addRule(ALIGN_RIGHT, image.getId());
		// On close the overlay first removes itself from its parent and only then tells the
		// listener, so the listener sees it already detached.
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((ViewGroup) getParent()).removeView(DBTIViewUI.this);
				listener.onClosedOrPassed(DBTIViewUI.this);
			}
		});
		addView(close, closeParams);
	}
}
