package net.zallalia.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import net.zallalia.tslapp.R;
import net.zallalia.tslapp.UserCal;

/**
 * The box-size grid: the same cells as CustomGrid; a changed count marks UserCal's quote as out of date.
 */
public class CustomGrid2 extends CustomGrid {

    public CustomGrid2(Context c, String[] web, int[] Imageid) {
        super(c, web, Imageid);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View grid = super.getView(position, convertView, parent);
        if (convertView == null) {
            ((EditText) grid.findViewById(R.id.number)).addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {}

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    UserCal.ched = true;
                }
            });
        }
        return grid;
    }
}
