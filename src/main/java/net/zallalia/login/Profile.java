/*
 * Shows the logged-in user's profile, read from the shared MainActivity.profile object: name,
 * phone, HKID, email, remarks and a three-part address. The address is stored as one colon-joined
 * string and is shown one part per line. The edit button swaps this fragment for Editprofile in
 * the MainActivityUI container, and the back button pops the fragment back stack but is hidden.
 */
package net.zallalia.login;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import net.zallalia.tslapp.Editprofile;
import net.zallalia.tslapp.MainActivity;
import net.zallalia.tslapp.R;

public class Profile extends Fragment {
	TextView name;
	TextView address;
	TextView TLP;
	TextView idcard;
	TextView email;
	TextView remarks;
	ImageButton back;
	ImageButton editprofile;

	ArrayList<String> area;
	ArrayList<String> place;

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_profile, container, false);

		name = (TextView) v.findViewById(R.id.name);
		name.setText(MainActivity.profile.getName());
		address = (TextView) v.findViewById(R.id.address);
		String[] temp2;
		// stored address format: area:place:street
		String[] temp = MainActivity.profile.getAddress().split(":");

		String[] temp1 = getActivity().getResources().getStringArray(R.array.areaarray);
		area = new ArrayList<String>(Arrays.asList(temp1));
		// indexOf gives the area's position in areaarray. 0 picks HongKongIsland, 1 picks Kowloon,
		// and any other result, including -1 for a name not in the array, falls to NewTerritories.
		if (area.indexOf(temp[0])==0) {
			temp2 = getActivity().getResources().getStringArray(R.array.HongKongIsland);
			place = new ArrayList<String>(Arrays.asList(temp2));
		} else if (area.indexOf(temp[0])==1) {
			temp2 = getActivity().getResources().getStringArray(R.array.Kowloon);
			place = new ArrayList<String>(Arrays.asList(temp2));
		} else {
			temp2 = getActivity().getResources().getStringArray(R.array.NewTerritories);
			place = new ArrayList<String>(Arrays.asList(temp2));
		}
		// For example, a stored "A:B:C" is shown as A, B and C on three lines.
		address.setText(temp[0]+"\n"+temp[1]+"\n"+temp[2]);

		TLP = (TextView) v.findViewById(R.id.TLP);
		TLP.setText(MainActivity.profile.getPhone());
		Log.d("HKID", MainActivity.profile.getHkid());
		idcard = (TextView) v.findViewById(R.id.idcard);
		idcard.setText(MainActivity.profile.getHkid());
		email = (TextView) v.findViewById(R.id.email);
		email.setText(MainActivity.profile.getEmail());
		remarks = (TextView) v.findViewById(R.id.remarks);
		remarks.setText(MainActivity.profile.getRemarks());

		back = (ImageButton) v.findViewById(R.id.back);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentManager fm = getActivity().getFragmentManager();
				fm.popBackStack();


			}
		});
		// The listener stays attached, but the button is hidden and not clickable, so it cannot
		// fire while these settings hold.
		back.setVisibility(View.INVISIBLE);
		back.setClickable(false);
		editprofile = (ImageButton) v.findViewById(R.id.edit);
		editprofile.setOnClickListener(new View.OnClickListener(){


			@Override
			public void onClick(View v) {

				Fragment newFragment = new Editprofile();
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				// Adding the replace to the back stack lets the system Back button return to this
				// profile from Editprofile.
				ft.replace(R.id.MainActivityUI, newFragment).addToBackStack(null);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				ft.commit();

			}
			
		});
		return v;
	}

}
