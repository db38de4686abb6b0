/*
 * Builds a five-row order form for a list view, where each row is drawn from static fields on
 * Userneworder rather than from an item list: sender profile, receiver address, item counts,
 * free-text remarks and a payment notice. getView first inflates the row's layout and binds a
 * holder, then a second switch fills that holder from Userneworder.otherprofile, rece, itemnumber
 * and remarks and from the ishide1 to ishide3 flags. When one of those data fields is still null,
 * the row instead becomes a tap target that replaces the MainActivityUI container with a picker
 * fragment and adds the change to the back stack. The show-more toggles write their state back to
 * the ishide flags so a row rebuilt later keeps its collapsed or expanded look, and the remarks
 * box writes every edit back to Userneworder.remarks.
 */
package net.zallalia.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.zallalia.tslapp.Daddresslist;
import net.zallalia.tslapp.Otherprofile;
import net.zallalia.tslapp.Otheruserlist;
import net.zallalia.tslapp.R;
import net.zallalia.tslapp.UserItemList;
import net.zallalia.tslapp.Userneworder;

/**
 * Adapter over a fixed set of five different rows; the context passed in must be an Activity,
 * because the click handlers cast it to Activity to reach its fragment manager and the notice
 * dialog is built on it.
 */
public class userorderadapter extends BaseAdapter {

	/**
	 * Created once from the constructor's context and used for every row inflation.
	 */
	private LayoutInflater myInflater;
	CharSequence[] list = null;
	Context c;

	/**
	 * One holder per row kind, kept on the adapter rather than read back from the view tag; each
	 * getView call overwrites the holder for its row, and the click and text listeners read these
	 * fields when they fire, so they act on the holder of the latest row of that kind that was
	 * built.
	 */
	ViewHolderItem2 viewHolder2;
	ViewHolderItem3 viewHolder3;
	ViewHolderItem4 viewHolder4;
	ViewHolderItem5 viewHolder5;
	ViewHolderItem1 viewHolder1;

	public userorderadapter(Context ctxt) {

		myInflater = LayoutInflater.from(ctxt);
		this.c = ctxt;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The count is fixed at five, one row per form section in the order 0 sender, 1 receiver,
		// 2 items, 3 remarks, 4 payment notice; adding a section means raising this number and
		// extending both switches in getView.
		return 5;
	}

	@Override
	public Object getItem(int position) {
		return list[position];
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id since the five rows never change place.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Log.d("view", "i am here");

		// This switch ignores convertView and inflates a fresh layout on every call, so each call
		// returns a new view with a newly built holder; the order of the cases is irrelevant, only
		// the position value picks the branch.
		switch (position) {

		case 0:
			convertView = myInflater.inflate(R.layout.order_user_info1, null);
			viewHolder1 = new ViewHolderItem1();
			viewHolder1.layout = (LinearLayout) convertView
					.findViewById(R.id.layout);
			viewHolder1.login = (ImageButton) convertView
					.findViewById(R.id.login);
			viewHolder1.username = (TextView) convertView
					.findViewById(R.id.username);
			viewHolder1.address = (TextView) convertView
					.findViewById(R.id.address);
			viewHolder1.idcard = (TextView) convertView
					.findViewById(R.id.idcard);
			viewHolder1.phone = (TextView) convertView.findViewById(R.id.phone);
			viewHolder1.email = (TextView) convertView.findViewById(R.id.email);
			viewHolder1.hide = (TextView) convertView.findViewById(R.id.hide);
			viewHolder1.hint = (TextView) convertView.findViewById(R.id.hint);
			viewHolder1.edit = (ImageButton) convertView.findViewById(R.id.edit);
			viewHolder1.done = (ImageView) convertView.findViewById(R.id.done);
			viewHolder1.line1 = (ImageView) convertView.findViewById(R.id.line1);
			viewHolder1.line2 = (ImageView) convertView.findViewById(R.id.line2);
			viewHolder1.rightback = (ImageView) convertView.findViewById(R.id.rightback);
			
			// The holder is stored as the tag, but the code below reaches it through the
			// viewHolder1 field rather than getTag.
			convertView.setTag(viewHolder1);
			break;

		case 1:

			convertView = myInflater.inflate(R.layout.order_user_info2, null);
			viewHolder2 = new ViewHolderItem2();
			viewHolder2.receinfo = (LinearLayout) convertView
					.findViewById(R.id.receinfo);
			viewHolder2.fillnow = (LinearLayout) convertView
					.findViewById(R.id.fillnow);
			viewHolder2.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder2.phone = (TextView) convertView.findViewById(R.id.phone);
			viewHolder2.area = (TextView) convertView.findViewById(R.id.area);
			viewHolder2.road = (TextView) convertView.findViewById(R.id.road);
			viewHolder2.street = (TextView) convertView
					.findViewById(R.id.street);
			viewHolder2.rt = (TextView) convertView.findViewById(R.id.rt);
			viewHolder2.rw = (TextView) convertView.findViewById(R.id.rw);
			viewHolder2.village = (TextView) convertView
					.findViewById(R.id.village);
			viewHolder2.a = (TextView) convertView.findViewById(R.id.a);
			viewHolder2.b = (TextView) convertView.findViewById(R.id.b);
			viewHolder2.c = (TextView) convertView.findViewById(R.id.c);
			viewHolder2.d = (TextView) convertView.findViewById(R.id.d);
			viewHolder2.edit = (ImageButton) convertView.findViewById(R.id.edit);
			viewHolder2.done = (ImageView) convertView.findViewById(R.id.done);
			viewHolder2.hide = (TextView) convertView.findViewById(R.id.hide);
			viewHolder2.line2 = (ImageView) convertView.findViewById(R.id.line2);
			viewHolder2.hidlayout = (LinearLayout) convertView
					.findViewById(R.id.hidlayout);
			viewHolder2.noname = (LinearLayout) convertView
					.findViewById(R.id.noname);
			viewHolder2.editanddone = (LinearLayout) convertView
					.findViewById(R.id.editanddone);

			convertView.setTag(viewHolder2);
			break;

		case 3:

			// Position 3 uses layout order_user_info5 and position 2 uses order_user_info3; the
			// layout number does not follow the position.
			convertView = myInflater.inflate(R.layout.order_user_info5, null);
			viewHolder5 = new ViewHolderItem5();

			viewHolder5.remarks = (EditText) convertView
					.findViewById(R.id.remarks);

			convertView.setTag(viewHolder5);

			break;

		case 2:
			convertView = myInflater.inflate(R.layout.order_user_info3, null);
			viewHolder3 = new ViewHolderItem3();

			// In this row the holder's layout field is bound to the view with id layout1, not
			// layout as in the sender row.
			viewHolder3.layout = (LinearLayout) convertView.findViewById(R.id.layout1);
			viewHolder3.CLOTHES = (TextView) convertView
					.findViewById(R.id.CLOTHES);
			viewHolder3.PANTS = (TextView) convertView.findViewById(R.id.PANTS);
			viewHolder3.BAGS = (TextView) convertView.findViewById(R.id.BAGS);
			viewHolder3.KITCHEN = (TextView) convertView
					.findViewById(R.id.KITCHEN);
			viewHolder3.SHOES = (TextView) convertView.findViewById(R.id.SHOES);
			viewHolder3.BOOKS = (TextView) convertView.findViewById(R.id.BOOKS);
			viewHolder3.TOYS = (TextView) convertView.findViewById(R.id.TOYS);
			viewHolder3.TOWELS = (TextView) convertView
					.findViewById(R.id.TOWELS);
			viewHolder3.STATIONERIES = (TextView) convertView
					.findViewById(R.id.STATIONERIES);
			viewHolder3.PHOTOGRAPH = (TextView) convertView
					.findViewById(R.id.PHOTOGRAPH);
			viewHolder3.COSMETIC = (TextView) convertView
					.findViewById(R.id.COSMETIC);
			viewHolder3.TV = (TextView) convertView.findViewById(R.id.TV);
			viewHolder3.MOBILE = (TextView) convertView
					.findViewById(R.id.MOBILE);
			viewHolder3.OTHERS = (TextView) convertView
					.findViewById(R.id.OTHERS);
			viewHolder3.DGNJELAS = (TextView) convertView
					.findViewById(R.id.DGNJELAS);
			viewHolder3.text = (TextView) convertView
					.findViewById(R.id.textView3);
			viewHolder3.edit = (ImageButton) convertView.findViewById(R.id.edit);
			viewHolder3.done = (ImageView) convertView.findViewById(R.id.done);
			viewHolder3.line1 = (ImageView) convertView.findViewById(R.id.line1);
			viewHolder3.line2 = (ImageView) convertView.findViewById(R.id.line2);
			viewHolder3.rightback = (ImageView) convertView.findViewById(R.id.rightback);
			viewHolder3.hide = (TextView) convertView.findViewById(R.id.hide);

			convertView.setTag(viewHolder3);

			break;

		case 4:
			// Row 4 looks up no child views; its only behavior comes from the row click set in the
			// second switch.
			convertView = myInflater.inflate(R.layout.order_user_info4, null);
			viewHolder4 = new ViewHolderItem4();

			convertView.setTag(viewHolder4);
			break;

		}

		// This switch fills the holder just built, choosing per row between a filled summary and a
		// tap-to-pick prompt depending on whether the matching Userneworder field is null.
		switch (position) {
		case 0:
			// With a sender profile set, the login prompt and its arrow and line1 are hidden and a
			// summary headed by the profile name is shown; whether address, email, id and phone
			// appear depends on ishide1.
			if (Userneworder.otherprofile != null) {

				// convertView.GONE and convertView.VISIBLE are the static View constants reached
				// through an instance, identical to View.GONE and View.VISIBLE.
				viewHolder1.layout.setVisibility(convertView.GONE);
				viewHolder1.hint.setVisibility(convertView.GONE);
				viewHolder1.login.setVisibility(convertView.GONE);
				viewHolder1.rightback.setVisibility(convertView.GONE);
				viewHolder1.line1.setVisibility(convertView.GONE);
				viewHolder1.login.setVisibility(convertView.GONE);
				viewHolder1.hide.setVisibility(convertView.VISIBLE);
				viewHolder1.username.setVisibility(convertView.VISIBLE);
				viewHolder1.username.setText("Pengirim Barang - "
						+ Userneworder.otherprofile.getName());
				viewHolder1.line2.setVisibility(convertView.VISIBLE);

				// With ishide1 false the details are visible, the toggle reads Tampilkan Kurang
				// and line2 shows drawable line2; with ishide1 true the same texts are still
				// written but hidden, so a later tap on hide only has to flip visibility.
				if (Userneworder.ishide1 == false) {
					viewHolder1.address.setVisibility(convertView.VISIBLE);
					viewHolder1.address.setText(
							"HK ALAMAT:\n" 
							+ Userneworder.otherprofile.getRegion() + "\n"
									+ Userneworder.otherprofile.getDistrict()
									+ "\n"
									+ Userneworder.otherprofile.getAddress());
					viewHolder1.done.setVisibility(convertView.VISIBLE);
					viewHolder1.edit.setVisibility(convertView.VISIBLE);
					viewHolder1.email.setVisibility(convertView.VISIBLE);
					viewHolder1.email.setText("Email: "
							+ Userneworder.otherprofile.getEmail());
					viewHolder1.idcard.setVisibility(convertView.VISIBLE);
					viewHolder1.idcard.setText("HK I.D/ PASSPORT NO.:"
							+ Userneworder.otherprofile.getHkid());
					viewHolder1.line2.setImageResource(R.drawable.line2);
					viewHolder1.hide.setText("Tampilkan Kurang");
					viewHolder1.phone.setVisibility(convertView.VISIBLE);
					viewHolder1.phone.setText("TLP: "
							+ Userneworder.otherprofile.getPhone());

				} else {
					viewHolder1.address.setVisibility(convertView.GONE);
					viewHolder1.address.setText("HK ALAMAT:\n"
							+ Userneworder.otherprofile.getRegion() + "\n"
							+ Userneworder.otherprofile.getDistrict() + "\n"
							+ Userneworder.otherprofile.getAddress());
					viewHolder1.done.setVisibility(convertView.GONE);
					viewHolder1.edit.setVisibility(convertView.GONE);
					viewHolder1.email.setVisibility(convertView.GONE);
					viewHolder1.email.setText("Email: "
							+ Userneworder.otherprofile.getEmail());
					viewHolder1.idcard.setVisibility(convertView.GONE);
					viewHolder1.idcard.setText("HK I.D/ PASSPORT NO.:"
							+ Userneworder.otherprofile.getHkid());
					viewHolder1.hide.setText("Menampilkan lebih banyak");
					viewHolder1.line2.setImageResource(R.drawable.line3);
					viewHolder1.phone.setVisibility(convertView.GONE);
					viewHolder1.phone.setText("TLP: "
							+ Userneworder.otherprofile.getPhone());

				}

			} else {
				// Without a sender profile, the login button opens Otherprofile and a tap anywhere
				// on the row opens Otheruserlist; both replace the MainActivityUI container and go
				// on the back stack so Back returns to this form.
				viewHolder1.login.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						Log.d("login", "login clicked!");

						Fragment newFragment = new Otherprofile();
						FragmentTransaction ft = ((Activity) c)
								.getFragmentManager().beginTransaction();
						ft.replace(R.id.MainActivityUI, newFragment)
								.addToBackStack(null);
						ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
						ft.commit();

					}

				});
				// click to sender
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						Fragment newFragment = new Otheruserlist();
						FragmentTransaction ft = ((Activity) c)
								.getFragmentManager().beginTransaction();
						ft.replace(R.id.MainActivityUI, newFragment)
								.addToBackStack(null);
						ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
						ft.commit();

						Log.d("sender", "sender here Q!!");
					}
				});

			}

			// The edit button gets its listener in both branches, so it opens Otheruserlist
			// whether or not a profile is set.
			viewHolder1.edit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// click to sender
					Fragment newFragment = new Otheruserlist();
					FragmentTransaction ft = ((Activity) c)
							.getFragmentManager().beginTransaction();
					ft.replace(R.id.MainActivityUI, newFragment)
							.addToBackStack(null);
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					ft.commit();

					Log.d("sender", "sender here Q!!");
				}

			});

			// Toggles the sender details in place and stores the new state; for example with
			// ishide1 false a tap hides address, email, idcard and phone, switches line2 to
			// drawable line3, relabels the toggle and sets ishide1 true, which the branch above
			// reads the next time this row is built.
			viewHolder1.hide.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					if (Userneworder.ishide1 == false) {

						viewHolder1.hide.setText("Menampilkan lebih banyak");
						viewHolder1.line2.setImageResource(R.drawable.line3);
						viewHolder1.address.setVisibility(View.GONE);

						viewHolder1.email.setVisibility(View.GONE);

						viewHolder1.idcard.setVisibility(View.GONE);

						viewHolder1.phone.setVisibility(View.GONE);

						Userneworder.ishide1 = true;

					} else {
						viewHolder1.line2.setImageResource(R.drawable.line2);
						viewHolder1.hide.setText("Tampilkan Kurang");
						viewHolder1.address.setVisibility(View.VISIBLE);

						viewHolder1.email.setVisibility(View.VISIBLE);

						viewHolder1.idcard.setVisibility(View.VISIBLE);

						viewHolder1.phone.setVisibility(View.VISIBLE);

						Userneworder.ishide1 = false;
					}

				}
			});
			break;

		case 1:
			// With a receiver set, every address part is written behind its label, so a receiver
			// whose getRt returns 5 shows RT:5; the noname block is then hidden or shown according
			// to ishide2.
			if (Userneworder.rece != null) {

				viewHolder2.name.setText("Penerima Barang - "
						+ Userneworder.rece.getName());
				viewHolder2.phone.setText("TLP:" + Userneworder.rece.getPhone());
				viewHolder2.area
						.setText("DUSUN:" + Userneworder.rece.getArea());
				viewHolder2.road
						.setText("JALAN:" + Userneworder.rece.getRoad());
				viewHolder2.street.setText("GANG:"
						+ Userneworder.rece.getStreet());
				viewHolder2.rt.setText("RT:" + Userneworder.rece.getRt());
				viewHolder2.rw.setText("RW:" + Userneworder.rece.getRw());
				viewHolder2.village.setText("DESA/KEL:"
						+ Userneworder.rece.getVillage());
				viewHolder2.editanddone.setVisibility(convertView.VISIBLE);

				viewHolder2.a.setText("KECAMATAN:" + Userneworder.rece.getA());
				viewHolder2.b.setText("KABUPATEN:" + Userneworder.rece.getB());
				viewHolder2.c.setText("PROPINSI:" + Userneworder.rece.getC());
				viewHolder2.d.setText("PULAU:" + Userneworder.rece.getD());

				// Flips ishide2 together with the noname block, label and line2 drawable, so a
				// collapsed receiver stays collapsed when the row is rebuilt.
				viewHolder2.hide.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						if (Userneworder.ishide2 == false) {
							viewHolder2.hide
									.setText("Menampilkan lebih banyak");
							viewHolder2.noname.setVisibility(View.GONE);
							viewHolder2.line2
									.setImageResource(R.drawable.line3);
							Userneworder.ishide2 = true;

						} else {
							viewHolder2.hide.setText("Tampilkan Kurang");
							viewHolder2.noname
									.setVisibility(View.VISIBLE);
							viewHolder2.line2
									.setImageResource(R.drawable.line2);
							Userneworder.ishide2 = false;
						}

					}
				});

				// Both states show hidlayout and receinfo and hide the fillnow prompt; they differ
				// only in the noname block, the toggle label and the line2 drawable.
				if (Userneworder.ishide2 == true) {

					viewHolder2.hidlayout.setVisibility(convertView.VISIBLE);
					viewHolder2.receinfo.setVisibility(convertView.VISIBLE);
					viewHolder2.fillnow.setVisibility(convertView.GONE);
					viewHolder2.noname.setVisibility(convertView.GONE);
					viewHolder2.hide.setText("Menampilkan lebih banyak");
					viewHolder2.line2.setImageResource(R.drawable.line3);
					Log.d("ishide2", "true @ishide2" + Userneworder.ishide2);

				} else {

					viewHolder2.hide.setText("Tampilkan Kurang");
					viewHolder2.line2.setImageResource(R.drawable.line2);
					viewHolder2.hidlayout.setVisibility(convertView.VISIBLE);
					viewHolder2.receinfo.setVisibility(convertView.VISIBLE);
					viewHolder2.fillnow.setVisibility(convertView.GONE);
					viewHolder2.noname.setVisibility(convertView.VISIBLE);
					Log.d("ishide2", "false @ishide2" + Userneworder.ishide2);
				}

			} else {

				// Without a receiver the row itself opens Daddresslist, and the break below leaves
				// the case before the edit listener is attached.
				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						Fragment newFragment = new Daddresslist();
						FragmentTransaction ft = ((Activity) c)
								.getFragmentManager().beginTransaction();
						ft.replace(R.id.MainActivityUI, newFragment)
								.addToBackStack(null);
						ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
						ft.commit();

						Log.d("sender", "rece here Q!!");

					}

				});
				break;
			}

			// Reached only when rece is non-null, because the null branch breaks out of the case
			// first.
			viewHolder2.edit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Fragment newFragment = new Daddresslist();
					FragmentTransaction ft = ((Activity) c)
							.getFragmentManager().beginTransaction();
					ft.replace(R.id.MainActivityUI, newFragment)
							.addToBackStack(null);
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					ft.commit();

				}

			});
			viewHolder2.line2 = (ImageView) convertView.findViewById(R.id.line2);
			break;

		case 2:
			// With item counts set, the prompt layout, arrow, text and line1 are hidden and the
			// category lines are filled; itemnumber.get is called with each of 0 to 13, one per
			// category in a fixed order, so that sequence must be covered.
			if (Userneworder.itemnumber != null) {

				viewHolder3.layout.setVisibility(convertView.GONE);
				viewHolder3.hide.setVisibility(convertView.VISIBLE);

				// Flips ishide3 and the visibility of all fifteen category lines; their texts are
				// set further down regardless of state, so expanding only reveals what is already
				// written.
				viewHolder3.hide.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (Userneworder.ishide3) {

							Userneworder.ishide3 = false;

							viewHolder3.line2
									.setImageResource(R.drawable.line2);
							viewHolder3.hide.setText("Tampilkan Kurang");
							viewHolder3.CLOTHES
									.setVisibility(View.VISIBLE);
							viewHolder3.BAGS.setVisibility(View.VISIBLE);
							viewHolder3.KITCHEN
									.setVisibility(View.VISIBLE);
							viewHolder3.PANTS
									.setVisibility(View.VISIBLE);
							viewHolder3.SHOES
									.setVisibility(View.VISIBLE);
							viewHolder3.BOOKS
									.setVisibility(View.VISIBLE);
							viewHolder3.TOYS.setVisibility(View.VISIBLE);
							viewHolder3.TOWELS
									.setVisibility(View.VISIBLE);
							viewHolder3.STATIONERIES
									.setVisibility(View.VISIBLE);
							viewHolder3.PHOTOGRAPH
									.setVisibility(View.VISIBLE);
							viewHolder3.COSMETIC
									.setVisibility(View.VISIBLE);
							viewHolder3.TV.setVisibility(View.VISIBLE);
							viewHolder3.MOBILE
									.setVisibility(View.VISIBLE);
							viewHolder3.OTHERS
									.setVisibility(View.VISIBLE);
							viewHolder3.DGNJELAS
									.setVisibility(View.VISIBLE);

						} else {
							viewHolder3.line2
									.setImageResource(R.drawable.line3);
							Userneworder.ishide3 = true;
							viewHolder3.hide.setText("Menampilkan lebih banyak");

							viewHolder3.CLOTHES.setVisibility(View.GONE);
							viewHolder3.BAGS.setVisibility(View.GONE);
							viewHolder3.KITCHEN.setVisibility(View.GONE);
							viewHolder3.PANTS.setVisibility(View.GONE);
							viewHolder3.SHOES.setVisibility(View.GONE);
							viewHolder3.BOOKS.setVisibility(View.GONE);
							viewHolder3.TOYS.setVisibility(View.GONE);
							viewHolder3.TOWELS.setVisibility(View.GONE);
							viewHolder3.STATIONERIES
									.setVisibility(View.GONE);
							viewHolder3.PHOTOGRAPH
									.setVisibility(View.GONE);
							viewHolder3.COSMETIC.setVisibility(View.GONE);
							viewHolder3.TV.setVisibility(View.GONE);
							viewHolder3.MOBILE.setVisibility(View.GONE);
							viewHolder3.OTHERS.setVisibility(View.GONE);
							viewHolder3.DGNJELAS
									.setVisibility(View.GONE);

						}

					}
				});

				viewHolder3.rightback.setVisibility(convertView.GONE);
				viewHolder3.text.setVisibility(convertView.GONE);
				viewHolder3.line1.setVisibility(convertView.GONE);
				viewHolder3.layout.setVisibility(convertView.GONE);
				viewHolder3.line2.setVisibility(convertView.VISIBLE);
				viewHolder3.done.setVisibility(convertView.VISIBLE);
				viewHolder3.edit.setVisibility(convertView.VISIBLE);

				// Edit reopens UserItemList so the counts can be changed; it is attached only in
				// this non-null branch.
				viewHolder3.edit.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						Fragment newFragment = new UserItemList();
						FragmentTransaction ft = ((Activity) c)
								.getFragmentManager().beginTransaction();
						ft.replace(R.id.MainActivityUI, newFragment)
								.addToBackStack(null);
						ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
						ft.commit();

					}

				});

				// Only the expanded state sets the category lines visible here; when ishide3 is
				// true their visibility is left as the fresh layout inflated it, and only the
				// label and line2 drawable switch to the collapsed look.
				if (Userneworder.ishide3 == false) {
					viewHolder3.line2.setImageResource(R.drawable.line2);
					viewHolder3.hide.setText("Tampilkan Kurang");
					viewHolder3.CLOTHES.setVisibility(convertView.VISIBLE);
					viewHolder3.PANTS.setVisibility(convertView.VISIBLE);
					viewHolder3.KITCHEN.setVisibility(convertView.VISIBLE);
					viewHolder3.BAGS.setVisibility(convertView.VISIBLE);
					viewHolder3.SHOES.setVisibility(convertView.VISIBLE);
					viewHolder3.BOOKS.setVisibility(convertView.VISIBLE);
					viewHolder3.TOYS.setVisibility(convertView.VISIBLE);
					viewHolder3.TOWELS.setVisibility(convertView.VISIBLE);
					viewHolder3.STATIONERIES.setVisibility(convertView.VISIBLE);
					viewHolder3.PHOTOGRAPH.setVisibility(convertView.VISIBLE);
					viewHolder3.COSMETIC.setVisibility(convertView.VISIBLE);
					viewHolder3.TV.setVisibility(convertView.VISIBLE);
					viewHolder3.MOBILE.setVisibility(convertView.VISIBLE);
					viewHolder3.OTHERS.setVisibility(convertView.VISIBLE);
					viewHolder3.DGNJELAS.setVisibility(convertView.VISIBLE);
				} else {
					viewHolder3.hide.setText("Menampilkan lebih banyak");
					viewHolder3.line2.setImageResource(R.drawable.line3);
				}

				// Each line is its label followed by the value at one index; for example if
				// itemnumber.get(4) yields 2, the shoes line reads SEPATU/SANDAL(SHOES/SANDALS)
				// :2.
				viewHolder3.CLOTHES.setText("PAKAIAN/ BAJU/JAKET :"
						+ Userneworder.itemnumber.get(0));
				viewHolder3.PANTS.setText("CELANA PANJANG/ JEAN :"
						+ Userneworder.itemnumber.get(1));
				viewHolder3.BAGS.setText("TAS (BAGS) :"
						+ Userneworder.itemnumber.get(2));
				viewHolder3.KITCHEN
						.setText("PERALATAN DAPUR (KITCEN WEAR) :"
								+ Userneworder.itemnumber.get(3));
				viewHolder3.SHOES.setText("SEPATU/SANDAL(SHOES/SANDALS) :"
						+ Userneworder.itemnumber.get(4));
				viewHolder3.BOOKS.setText("BUKU/ MAJALAH (BOOKS/MAGAZINE) :"
						+ Userneworder.itemnumber.get(5));
				viewHolder3.TOYS.setText("BONEKA/ MAINAN (DOLLS/TOYS) :"
						+ Userneworder.itemnumber.get(6));
				viewHolder3.TOWELS.setText("Selimut/Handuk (BLANKETS) :"
						+ Userneworder.itemnumber.get(7));
				viewHolder3.STATIONERIES.setText("PERALATAN SEKOLAH (STATIONERIES) :" 
						+ Userneworder.itemnumber.get(8));
				viewHolder3.PHOTOGRAPH
						.setText("FOTO/ ALBUM FOTO (PHOTOGRAPH0 :"
								+ Userneworder.itemnumber.get(9));
				viewHolder3.COSMETIC.setText("ALAT RIAS (COSMETIC) :"
						+ Userneworder.itemnumber.get(10));
				viewHolder3.TV.setText("TV/ RADIO/ALATELECTRONIC :"
						+ Userneworder.itemnumber.get(11));
				viewHolder3.MOBILE.setText("HANDPHONE (MOBILE) :"
						+ Userneworder.itemnumber.get(12));
				viewHolder3.OTHERS.setText("Others :"
						+ Userneworder.itemnumber.get(13));
				// The free-text line takes Userneworder.Others instead of an itemnumber entry.
				viewHolder3.DGNJELAS
						.setText("LAIN-LAIN HARAP DIISI DGNJELAS :"
								+ Userneworder.Others);


			} else {

				// Without counts the whole row opens UserItemList.
				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						Fragment newFragment = new UserItemList();
						FragmentTransaction ft = ((Activity) c)
								.getFragmentManager().beginTransaction();
						ft.replace(R.id.MainActivityUI, newFragment)
								.addToBackStack(null);
						ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
						ft.commit();

						Log.d("sender", "rece here Q!!");
					}

				});
			}

			break;
			
		case 3:
			// A stored remark is written into the fresh EditText before the watcher is attached,
			// so this setText does not trigger the write-back; with remarks null the box keeps its
			// layout's initial content.
			if (Userneworder.remarks != null) {

				viewHolder5.remarks.setText(Userneworder.remarks);

			}
			
			// Each text change copies the full text back into Userneworder.remarks, so the remark
			// survives the row being rebuilt; since the EditText is newly inflated on every call,
			// this code adds one watcher to each box.
			viewHolder5.remarks.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Reads through the viewHolder5 field, that is the remarks box of the latest
					// row 3 built, rather than from the s argument.
					Userneworder.remarks = viewHolder5.remarks.getText()
							.toString();
				}

			});
			

			break;
			
			
		case 4:

			// Row 4 carries no data; tapping it shows the payment notice dialog.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

				ShowMsgDialog();
				}

			});

			break;

		}
		return convertView;
	}

	/**
	 * Builds and shows a dialog on the adapter's context with title TSL, the upload-receipt notice
	 * and a single neutral OK button whose listener does nothing, so pressing OK just closes the
	 * dialog through AlertDialog's default button handling.
	 */
	private void ShowMsgDialog() {
		AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(c);
		MyAlertDialog.setTitle("TSL");
		MyAlertDialog.setMessage("Untuk respon yang cepat dan proses lebih lanjut , silakan segera meng-upload tanda terima setelah melakukan pembayaran melalui 7-11 atau  OK. Terima kasih\n");
		DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		};
		
		MyAlertDialog.setNeutralButton("OK", OkClick);
		MyAlertDialog.show();
	}


	/**
	 * Holder tagged on row 4; getView looks up no views into it.
	 */
	static class ViewHolderItem4 {
		TextView textViewItem;
	}

	/**
	 * Views of the receiver row; noname is the block the ishide2 toggle hides and shows, and
	 * fillnow is the prompt hidden once a receiver is set.
	 */
	static class ViewHolderItem2 {
		LinearLayout receinfo, fillnow, hidlayout, noname, editanddone;
		ImageButton edit;
		TextView name, phone, area, road, street, rt, rw, village, a, b, c, d,
				hide;
		ImageView done, line1, line2, rightback;
	}

	/**
	 * Holds the remarks box of row 3.
	 */
	static class ViewHolderItem5 {
		EditText remarks;
	}
	
	/**
	 * Views of the sender row, split between the login prompt (layout, hint, login, rightback,
	 * line1), which is hidden once a profile is set, and the profile summary.
	 */
	static class ViewHolderItem1 {
		LinearLayout layout;
		ImageButton edit,login;
		TextView username,address,idcard,email,phone,hint,hide;
		ImageView line1,line2,done,rightback;
	}
	
	/**
	 * Views of the items row: one TextView per category plus DGNJELAS for the free-text entry, the
	 * prompt layout and text, and the toggle and edit controls.
	 */
	static class ViewHolderItem3 {
		LinearLayout layout;
		TextView CLOTHES,PANTS,KITCHEN,BAGS,SHOES,BOOKS,TOYS,TOWELS,STATIONERIES,PHOTOGRAPH,COSMETIC,TV,MOBILE,OTHERS,
		DGNJELAS,text,hide;
		ImageButton edit;
		ImageView done,line1,line2,rightback;
	}

}
