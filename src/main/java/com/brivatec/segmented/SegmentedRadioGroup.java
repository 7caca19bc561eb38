package com.brivatec.segmented;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import com.brivatec.worklist.R;

/**
 * A RadioGroup drawn as one segmented control: the first child gets the left segment, the last the
 * right one and any between the middle one.
 */
public class SegmentedRadioGroup extends RadioGroup {

	public SegmentedRadioGroup(Context context) {
		super(context);
	}

	public SegmentedRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		changeButtonsImages();
	}

	private void changeButtonsImages() {
		int count = super.getChildCount();
		for (int i = 0; i < count; i++) {
			int segment = (i == 0) ? R.drawable.segment_radio_left
					: (i == count - 1) ? R.drawable.segment_radio_right : R.drawable.segment_radio_middle;
			super.getChildAt(i).setBackgroundResource(segment);
		}
	}
}
