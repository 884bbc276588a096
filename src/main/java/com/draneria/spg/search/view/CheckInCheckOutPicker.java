/*
 * Shows a check-in and a check-out date in two text views, with a placeholder prompt for any date
 * that is not set.
 */
package com.draneria.spg.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draneria.shared.tools.DateUtils;
import com.draneria.spg.R;

import org.joda.time.LocalDate;
import org.joda.time.chrono.ISOChronology;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class CheckInCheckOutPicker extends RelativeLayout {

	/**
	 * Shared by all instances and rebuilt by each instance's initView from a resource pattern with
	 * the UTC ISO chronology.
	 */
	private static DateTimeFormatter formatter = null;

    private TextView checkInText;
    private TextView checkOutText;

	public CheckInCheckOutPicker(Context context) {
		super(context);
		initView(context);
	}

	public CheckInCheckOutPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CheckInCheckOutPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		inflate(context, R.layout.view_check_in_out_picker, this);

		formatter = DateTimeFormat.forPattern(getContext().getString(R.string.calendar_footer_date_format));
        formatter = formatter.withChronology(ISOChronology.getInstanceUTC());
	}

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The text views are looked up only here, so setDates needs onFinishInflate to have run
        // first.
        checkInText = (TextView) findViewById(R.id.txt_checkin);
        checkOutText = (TextView) findViewById(R.id.txt_checkout);
        checkInText.setText(getContext().getString(R.string.select_date));
        checkOutText.setText(getContext().getString(R.string.select_date));
    }

    public void setDates(LocalDate checkIn, LocalDate checkOut){
        // Both views are reset to the prompt first, so passing null clears a previously shown
        // date.
        checkInText.setText(getContext().getString(R.string.select_date));
        checkOutText.setText(getContext().getString(R.string.select_date));

        if (checkIn != null) {
            // Dates are formatted with DateUtils.getDateFormatter(), not with the formatter field.
            checkInText.setText(checkIn.toString(DateUtils.getDateFormatter()));
        }

        if (checkOut != null) {
            checkOutText.setText(checkOut.toString(DateUtils.getDateFormatter()));
        }
    }
}
