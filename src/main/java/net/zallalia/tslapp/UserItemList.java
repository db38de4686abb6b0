/*
 * Shows a grid of item categories, each with a quantity field, plus a free-text field for other
 * items. The enter button checks that at least one quantity was typed, then collects every count
 * into a list. It hands that list and the free text to Userneworder through its static fields and
 * returns to the previous screen. When the screen opens again, a delayed task copies those saved
 * values back into the fields.
 */
package net.zallalia.tslapp;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.Toast;

import java.util.ArrayList;

import net.zallalia.adapter.CustomGrid;

public class UserItemList extends Fragment {
	ImageButton back;
	ImageButton enter;
	EditText other;
	GridView grid;;
	ArrayList<Integer> itemnumber;
	/**
	 * Category labels, index-aligned with imageId; both hold 14 entries, and each grid child
	 * carries one number field.
	 */
	String[] web = { "Pakaian/ Baju/ Jaket", "Celana Panjang/ Jeans", "Tas",
			"Peralatan Dapur", "Sepatu/ Sandal", "Buku/ Majalah", "Boneka/ Mainan",
			"Selimut/ Handuk", "Peralatan Sekolah", "Foto/ Album Foto", "Alat Rias",
			 "TV/ Radio/ Alat Electronic","Handphone", "Others" };

	int[] imageId = { R.drawable.cloth, R.drawable.jeans, R.drawable.bag,
			R.drawable.kitchen, R.drawable.shose, R.drawable.book,
			R.drawable.toys, R.drawable.towels, R.drawable.stationaries,
			R.drawable.photograph, R.drawable.cosmetic, R.drawable.tv,
			R.drawable.mobile, R.drawable.others };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_user_item_list, container,
				false);
		final ScrollView s = (ScrollView) v
				.findViewById(R.id.itemlistscrollview);

		CustomGrid adapter = new CustomGrid(getActivity(), web, imageId);
		other=(EditText)v.findViewById(R.id.editText1);
		itemnumber = new ArrayList<Integer>();
		grid = (GridView) v.findViewById(R.id.grid);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View v,
					int position, long id) {
				Toast.makeText(getActivity(),
						"You Clicked at " + web[+position], Toast.LENGTH_SHORT)
						.show();

			}
		});

		enter = (ImageButton) v.findViewById(R.id.enter);
		enter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int i;
				int zerocount=0;
				// Counts the blank quantity fields; when every field is blank nothing is saved and
				// a toast is shown instead.
				for (int ii = 0; ii < imageId.length; ii++) {
					EditText e = (EditText) grid.getChildAt(ii).findViewById(
							R.id.number);
					if (e.getText().toString().length() == 0)
						zerocount=zerocount+1;
					}
				if(zerocount!=imageId.length)
				{
					// Blank fields are stored as 0, so the list follows grid order; only the third
					// category set to 3 gives [0,0,3,0,…] with 14 entries.
					for (i = 0; i < imageId.length; i++) {						
						EditText e = (EditText) grid.getChildAt(i).findViewById(
								R.id.number);

						if (e.getText().toString().length() > 0)
							itemnumber.add(Integer.valueOf(e.getText().toString()));
						else
							itemnumber.add(0);
						Log.d("itemnumber", ""+itemnumber.get(i));
					}
					// The results travel back through Userneworder's static fields, and then the
					// back stack is popped.
					Userneworder.itemnumber = itemnumber;
					Userneworder.Others=other.getText().toString();
					FragmentManager fm = getActivity().getFragmentManager();
					fm.popBackStack();
				}
				else
				{
					Toast.makeText(getActivity(), "Silahkan kuantitas masukan dari barang-barang Anda!!",
							Toast.LENGTH_SHORT).show();
				}
					
			}
		});
		
		back=(ImageButton)v.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentManager fm = getActivity().getFragmentManager();
				fm.popBackStack();
			}
		});
		// The back button is hidden and disabled, so enter is the only way to leave through this
		// screen.
		back.setVisibility(View.INVISIBLE);
		back.setClickable(false);
		Handler handler = new Handler();
		// Delayed 200 ms so the grid children exist; restoring expects Userneworder.itemnumber to
		// hold one entry per category.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				s.scrollTo(0, 0);
				if(Userneworder.itemnumber!=null)
				{
					for(int i=0;i<imageId.length;i++){
						
						EditText e = (EditText) grid.getChildAt(i).findViewById(
								R.id.number);
						e.setText(String.valueOf(Userneworder.itemnumber.get(i)));
					}
					other.setText(Userneworder.Others);
				}
				grid.getChildAt(0).findViewById(R.id.number).requestFocus();
				
				
			}
		}, 200);
		return v;
	}
	@Override
	public void onResume() {
		super.onResume();
	}
}
