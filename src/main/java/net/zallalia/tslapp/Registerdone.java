/*
 * Shows the name and email passed in as arguments after registration; its done button empties the
 * fragment back stack.
 */
package net.zallalia.tslapp;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

public class Registerdone extends Fragment{

	ImageButton done;
	TextView name,email;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View v = inflater.inflate(R.layout.fragment_registerdone, container, false);
		
		name = (TextView)v.findViewById(R.id.name);
		email = (TextView)v.findViewById(R.id.email);
		Bundle bundle = this.getArguments(); 
		String myname = bundle.getString("name","user");
		String myemail = bundle.getString("email","user@user.com");
		name.setText(myname);
		email.setText(myemail);
		
		done=(ImageButton)v.findViewById(R.id.imageButton1);
		done.setOnClickListener(new OnClickListener()
	    {
			@Override
			public void onClick(View v) 
			{
				Log.d("back","I am here");
				FragmentManager fm = getActivity().getFragmentManager();
				int x=0;
				String fg = "fg count:" + fm.getBackStackEntryCount();
				Log.d("fg count",fg);
				
				// clear the whole back stack
				for(x=0; x < fm.getBackStackEntryCount();x++){
					// popBackStack only queues a pop, so the count the loop reads stays fixed and
					// one pop is queued per entry; with three entries, three pops run.
					fm.popBackStack();
				}
			}
	    });
		
		return v;
	}
}
