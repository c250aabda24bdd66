/*
 * Shows the filter options only while the trail radio button is the checked choice and hides them
 * for any other choice.
 */
package app.map;

import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public final class FilterCheckedListener implements RadioGroup.OnCheckedChangeListener {
    public final LinearLayout filterLayout;

    public final RadioButton trailButton;

    public FilterCheckedListener(LinearLayout linearLayout, RadioButton radioButton) {
        this.filterLayout = linearLayout;
        this.trailButton = radioButton;
    }

    /**
     * 0 and 8 are View.VISIBLE and View.GONE. When the group is cleared, the id passed in is -1,
     * which hides the layout.
     */
    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        // The filter options only apply to the trail choice
        this.filterLayout.setVisibility(i == this.trailButton.getId() ? 0 : 8);
    }
}
