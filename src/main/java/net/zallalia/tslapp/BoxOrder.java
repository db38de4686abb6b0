/*
 * Collects a box order: it shows the chosen sender, or controls to pick or add one, plus a grid of
 * nine box and bag types with quantity fields and a remarks box, then moves on to the
 * collection-time screen. Results are passed on through public static fields: boxjoson holds the
 * quantities as JSON array text, remark holds the remarks, and otherprofile holds the sender
 * chosen elsewhere. A Handler loop rebuilds boxjoson from the grid every 500 ms. It enables next
 * only when the total is above zero and a sender is set. onDestroy stops the loop and clears the
 * sender.
 */
package net.zallalia.tslapp;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import net.zallalia.adapter.CustomGrid2;
import net.zallalia.javaclass.SenderClass;
import net.zallalia.javaclass.shippingClass;

public class BoxOrder extends Fragment {
	TextView title,title2,idcard,address,phone,email,username;
	LinearLayout layout;
	shippingClass shipinfo;
	/**
	 * Rewritten by the polling runnable with one entry per grid cell, in the order of web, for
	 * example "[2,0,0,0,0,0,0,0,1]".
	 */
	public static String boxjoson=null;
	/**
	 * Set from the remarks field only when next is tapped.
	 */
	public static  String remark=null;
	
	ImageButton next,ship,store,login,edit,enter;
	ImageButton back;
	ImageView done,line1,line2,rightback;
	TextView hide,hint;
	/**
	 * Set outside this fragment. When it is non-null the sender is shown; when it is null the pick
	 * and add controls are active and next stays disabled. Cleared in onDestroy.
	 */
	public static SenderClass otherprofile=null;
	/**
	 * Whether the sender's detail lines are collapsed; it is static, so onCreateView restores the
	 * same state on the next visit.
	 */
	public static boolean ishide1=false;
	/**
	 * Set true in onResume and false in onDestroy.
	 */
	public static boolean ishere=false;
	GridView grid;
	EditText remarks,weight;
	ScrollView s;
	private Runnable runnable;
	private Handler calhandler;
	int ship_or_store=0;
	   
	ArrayList<String> itemnumber;
	
	/**
	 * Labels for the nine grid cells, in the same order as imageId; its length sets how many
	 * quantities go into boxjoson.
	 */
	String[] web = { 

			"S",
			"M",
	    "L",
	    "XL",
	    "1",
	    "2",
	    "3",
	    "4",
	    "bag"
	  } ;
	int[] imageId = {

			R.drawable.sbox,
			R.drawable.mbox,
			R.drawable.lbox,
			R.drawable.xlbox,
			R.drawable.boxone,
			R.drawable.boxtwo,
			R.drawable.boxthree,
			R.drawable.boxfour,
			R.drawable.iconbag

	} ; 
	
	CheckBox checkBox;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
        View v = inflater.inflate(R.layout.activity_box_order, container, false);
       
        back = (ImageButton) v.findViewById(R.id.back);
			
	        back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					FragmentManager fm =getActivity().getFragmentManager();
					fm.popBackStack();
									
				}
			});
	        
	        back.setVisibility(View.INVISIBLE);
			back.setClickable(false);
        
        next = (ImageButton) v.findViewById(R.id.next);
      
        
        s = (ScrollView) v.findViewById(R.id.s);
  
      
		  // The adapter gets the labels and images, and the polling runnable reads each cell's
		  // quantity back from the EditText with id number.
		  CustomGrid2 adapter = new CustomGrid2(getActivity(), web, imageId);
		  itemnumber=new  ArrayList<String>();
		  grid=(GridView)v.findViewById(R.id.grid);
		  
		    grid.setAdapter(adapter);
		    
		    grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		        @Override
		        public void onItemClick(AdapterView<?> parent, View view,
		                int position, long id) {
		            // Tapping a cell only shows its label; quantities are typed into the cell's
		            // field.
		            Toast.makeText(getActivity(), "You Clicked at " +web[position], Toast.LENGTH_SHORT).show();
		        }
		    });
        
		  Handler handler  = new Handler();
	        final Runnable r = new Runnable()
	        {
	            public void run() 
	            {
						try {
							s.scrollTo(0, 0);
					        } catch (Exception e) { 
					        	
					        	e.printStackTrace();
					        }    
	            }
	        };

	        // Scrolls back to the top 200 ms after creation, once layout has run; a failure is
	        // only logged.
	        handler.postDelayed(r, 200);
        
		title=(TextView) v.findViewById(R.id.title);
		title2=(TextView) v.findViewById(R.id.title2);
		layout=(LinearLayout) v.findViewById(R.id.layout);
       
        login=(ImageButton) v.findViewById(R.id.login);
        
        username=(TextView) v.findViewById(R.id.username);
        address=(TextView) v.findViewById(R.id.address);
        idcard=(TextView) v.findViewById(R.id.idcard);
        phone=(TextView) v.findViewById(R.id.phone);
        email=(TextView) v.findViewById(R.id.email);
        hide=(TextView) v.findViewById(R.id.hide);
        hint=(TextView) v.findViewById(R.id.hint);
        edit=(ImageButton) v.findViewById(R.id.edit);
        done=(ImageView) v.findViewById(R.id.done);
        line1=(ImageView) v.findViewById(R.id.line1);
        line2=(ImageView) v.findViewById(R.id.line2);
        rightback=(ImageView) v.findViewById(R.id.rightback);
      
        // With a sender chosen, the pick and add controls are hidden and the sender is shown, and
        // ishide1 decides whether the address, email, ID and phone lines start expanded or
        // collapsed. Their texts are set in both branches, so expanding later through hide shows
        // the current data.
        if(otherprofile!=null){
        	layout.setVisibility(View.GONE);
        	hint.setVisibility(View.GONE);
        	login.setVisibility(View.GONE);
        	rightback.setVisibility(View.GONE);
        	line1.setVisibility(View.GONE);
        	login.setVisibility(View.GONE);
        	hide.setVisibility(View.VISIBLE);
        	username.setVisibility(View.VISIBLE);
        	username.setText("Pengirim Barang - "+otherprofile.getName());
        	line2.setVisibility(View.VISIBLE);
        	if(!ishide1){       		
        	
        		address.setVisibility(View.VISIBLE);
        		address.setText("HK ALAMAT:\n"+otherprofile.getRegion()+"\n"+otherprofile.getDistrict()+"\n"+otherprofile.getAddress());
        	
        		done.setVisibility(View.VISIBLE);
        		edit.setVisibility(View.VISIBLE);
        		email.setVisibility(View.VISIBLE);
        		email.setText("Email: "+otherprofile.getEmail());
        		idcard.setVisibility(View.VISIBLE);
        		idcard.setText("HK I.D/ PASSPORT NO.:"+otherprofile.getHkid());
        		line2.setImageResource(R.drawable.line2);
        	    hide.setText("Tampilkan Kurang");
        	    phone.setVisibility(View.VISIBLE);
        	    phone.setText("TLP: "+otherprofile.getPhone());
        	}else{
        		address.setVisibility(View.GONE);
        		address.setText("HK ALAMAT:\n"+otherprofile.getRegion()+"\n"+otherprofile.getDistrict()+"\n"+otherprofile.getAddress());
        	
        		done.setVisibility(View.GONE);
        		edit.setVisibility(View.GONE);
        		email.setVisibility(View.GONE);
        		email.setText("Email: "+otherprofile.getEmail());
        		idcard.setVisibility(View.GONE);
        		idcard.setText("HK I.D/ PASSPORT NO.:"+otherprofile.getHkid());
        		hide.setText("Menampilkan lebih banyak");
        		line2.setImageResource(R.drawable.line3);
        	    phone.setVisibility(View.GONE);
        	    phone.setText("TLP: "+otherprofile.getPhone());
        	}
        }else{
        	
        	 // No sender yet: login opens Otherprofile, while the layout and both titles open
        	 // Otheruserlist, each added to the back stack so back returns here.
        	 login.setOnClickListener(new View.OnClickListener() {
 				
 				@Override
 				public void onClick(View v) {
 					Log.d("login","login clicked!");
 					Fragment newFragment = new Otherprofile();
 					FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
 					ft.replace(R.id.MainActivityUI, newFragment).addToBackStack(null);		
 					// Start the animated transition.
 					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
 					ft.commit();
 								
 				}
 			}); 
        	 layout.setOnClickListener(new View.OnClickListener() {
 				
	 				@Override
	 				public void onClick(View v) {
	 					Fragment newFragment = new Otheruserlist();
	 					FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
	 					ft.replace(R.id.MainActivityUI, newFragment).addToBackStack(null);     
	 					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
	 					ft.commit();
	 					Log.d("sender","sender here Q!!");
	 				}
	 			});  
	        	 title.setOnClickListener(new View.OnClickListener() {
	     				
		 				@Override
		 				public void onClick(View v) {
		 					Fragment newFragment = new Otheruserlist();
		 					FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
		 					ft.replace(R.id.MainActivityUI, newFragment).addToBackStack(null);     
		 					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		 					ft.commit();
		 					Log.d("sender","sender here Q!!");
		 				}
		 			});  
	        	 title2.setOnClickListener(new View.OnClickListener() {
		     				
			 				@Override
			 				public void onClick(View v) {
			 					Fragment newFragment = new Otheruserlist();
			 					FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
			 					ft.replace(R.id.MainActivityUI, newFragment).addToBackStack(null);     
			 					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			 					ft.commit();
			 					Log.d("sender","sender here Q!!");
			 				}
			 			});  
        	 
        	 
        }
       
        // Wired in both branches, but the edit button is only made visible when a sender is shown
        // expanded.
        edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Fragment newFragment = new Otheruserlist();
				FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
				ft.replace(R.id.MainActivityUI, newFragment).addToBackStack(null);     
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				ft.commit();
				Log.d("sender","sender here Q!!");
			}
		});
        
        // Toggles the four detail lines and flips ishide1, so the choice is kept when the screen
        // is shown again.
        hide.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!ishide1){       		
	
            		address.setVisibility(View.GONE);
            		hide.setText("Menampilkan lebih banyak");
            		line2.setImageResource(R.drawable.line3);
            		email.setVisibility(View.GONE);
            		idcard.setVisibility(View.GONE);
            		phone.setVisibility(View.GONE);
            		ishide1=true;
            	}else{
            		line2.setImageResource(R.drawable.line2);
            		hide.setText("Tampilkan Kurang");
            		address.setVisibility(View.VISIBLE);
            		email.setVisibility(View.VISIBLE);
            		idcard.setVisibility(View.VISIBLE);
            		phone.setVisibility(View.VISIBLE);
            		ishide1=false;
            	}
			}
		});
        
        remarks=(EditText) v.findViewById(R.id.remarks);
        next.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				// remark is captured only here, so text that is typed but never followed by next
				// is not stored.
				remark=remarks.getText().toString();	
				Fragment newFragment = new Userexpectedcollectiontimeforbox();
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.replace(R.id.MainActivityUI, newFragment).addToBackStack(null);
				// Start the animated transition.
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				ft.commit();
			}
		});
        // Stays disabled until a poll finds a non-zero total and a sender.
        next.setEnabled(false);
        // Cancels a runnable still pending from an earlier view of this fragment instance, so two
        // loops never run at once.
        if (calhandler != null) calhandler.removeCallbacks(runnable);
        calhandler = new Handler();
        // Polls the grid quantities, builds the box JSON array and enables "next" once any quantity is set
        calhandler.postDelayed(runnable =new Runnable() {
            
       	 public void run() {
		    int i;
    	// Each cell adds its text, or 0 when empty, followed by a comma; the last cell is handled
    	// after the loop, so no trailing comma is added.
    	boxjoson="[";
    	int temp=0;
    	try{
    	for(i=0;i<imageId.length-1;i++){   		
    		// getChildAt returns null before the grid has laid out its cells; the resulting
    		// exception is caught below, and the next poll tries again.
    		EditText e=(EditText) grid.getChildAt(i).findViewById(R.id.number);
    		if(e.getText().toString().length()>0){
    			boxjoson+=e.getText().toString()+",";
    		
    			// Text that is not an integer throws NumberFormatException here, and the catch
    			// leaves boxjoson partly built until a later poll succeeds.
    			temp+=Integer.valueOf(e.getText().toString());
    		}else boxjoson+="0"+",";
    	}
    	
			EditText e=(EditText) grid.getChildAt(i).findViewById(R.id.number);
			if(e.getText().toString().length()>0){
				boxjoson+=e.getText().toString();
			
    			temp+=Integer.valueOf(e.getText().toString());
			}else boxjoson+="0";
		
    	
    	boxjoson+="]";
    	// Example: S=2 and bag=1 give temp=3, so next is enabled only if otherprofile is also set;
    	// a zero total or a missing sender shows the send image and disables next.
    	if(temp==0||otherprofile==null){
    		next.setImageResource(R.drawable.send);
    		next.setEnabled(false);
    		
    	}else {
    		next.setImageResource(R.drawable.button4);
    		next.setEnabled(true);
    		
    	}
    	}catch(Exception e){
			e.printStackTrace();
		}
    	// Rescheduled even after an exception, so polling goes on until onDestroy removes it.
    	calhandler.postDelayed(this, 500);
       	 
           }
       }, 200);
        
		return v;
	}
	public void onResume() {
	    super.onResume();  
	    ishere=true;
	   Log.d("i am here ","otherprofile:  "+otherprofile);
	}  
	/**
	 * Stops the poll and clears the sender, so the next BoxOrder starts with no sender chosen.
	 */
	public void onDestroy() {
	    super.onDestroy();  
	    ishere=false; 	    
	    otherprofile=null;
	    calhandler.removeCallbacks(runnable);
	}
	
	
}
