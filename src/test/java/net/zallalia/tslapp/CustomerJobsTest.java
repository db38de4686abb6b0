/*
 * Robolectric tests that walk a customer through the app's screens, from login and registration to
 * booking orders, paying and the cost estimator. Each test builds what it needs on the backend
 * through AppDriver's API helpers, drives the UI like a user, then checks the backend tables
 * directly. Many tests end by sending the last request again through turnDuringRequest, so the
 * same action is also exercised while the activity is recreated with its request still running.
 */
package net.zallalia.tslapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;

import net.zallalia.login.Loginforuser;
import net.zallalia.login.Profile;
import net.zallalia.login.Userregister;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CustomerJobsTest extends AppDriver {

    /**
     * Looks up the stored row by login; get() throws if no such user exists, so calling it also
     * asserts that the account was written.
     */
    JsonObject user(String login) {
        return backend.table("users").stream().filter(u -> u.get("login").getAsString().equals(login)).findFirst().get();
    }

    @Test
    public void loginIsRememberedUntilLogout() throws Exception {
        // The account is created on the backend first, so the UI login has something to match.
        customer("ann@example.com");
        launch();
        click(R.id.usericon);
        waitForScreen(Loginforuser.class);
        // The link leaves the app through an ACTION_VIEW intent; only its action and https scheme
        // are checked, not the exact address.
        click(R.id.youtube_link);
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https", video.getData().getScheme());
        type(R.id.id, "ann@example.com");
        type(R.id.pw, "wrong");
        click(R.id.enter);
        assertEquals("Password or ID wrong!!!", waitForDialog());
        dialog().dismiss();
        type(R.id.id, "driver1@example.com");
        type(R.id.pw, "drive123");
        click(R.id.enter);
        assertEquals("Password or ID wrong!!!", waitForDialog());   // a driver's account is not a customer's
        type(R.id.id, "ann@example.com");
        type(R.id.pw, "secret1");
        click(R.id.enter);
        waitForScreen(Menu.class);
        // A successful login stamps last_login_date on the user row, so a non-zero value proves
        // the backend recorded it.
        assertNotEquals(0, user("ann@example.com").get("last_login_date").getAsLong());

        // A new activity, built the way launch builds one, must skip the login screen: the user
        // icon leads straight to the Menu.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitForScreen(MainPage.class);
        click(R.id.usericon);
        waitForScreen(Menu.class);

        // The settings dialog's first item logs out, going back to the login screen, and leaves
        // USERTYPE as "0" in PREF_DEMO.
        click(R.id.setting);
        shadowOf(dialog()).clickOnItem(0);
        waitForScreen(Loginforuser.class);
        assertEquals("0", activity.getSharedPreferences("PREF_DEMO", Context.MODE_PRIVATE).getString("USERTYPE", null));
        type(R.id.id, "ann@example.com");
        type(R.id.pw, "secret1");
        // The final login is sent while the activity is recreated; turnDuringRequest asserts the
        // app comes back to MainPage.
        turnDuringRequest(() -> view(R.id.enter).performClick());
    }

    @Test
    public void registerThenTheLoginIsTaken() {
        openRegistration();
        fillRegistration();
        click(R.id.imageButton1);
        waitForScreen(Registerdone.class);
        assertEquals("ann@example.com", text(R.id.name));
        JsonObject user = user("ann@example.com");
        // fillRegistration sets no spinner, so the stored address joins the spinners' initial
        // region and district with the typed street.
        assertEquals(2, user.get("level").getAsInt());
        assertEquals("New Territories:Islands:12 Hoi Yuen Road", user.get("address").getAsString());

        click(R.id.imageButton1);
        waitForScreen(Loginforuser.class);
        click(R.id.register);
        waitForScreen(Userregister.class);
        fillRegistration();
        click(R.id.imageButton1);
        // Registering the same login again is refused with a dialog, and the count below shows no
        // second row was written.
        assertEquals("Nama telah digunakan!!!", waitForDialog());
        assertEquals(1, backend.table("users").stream().filter(u -> u.get("login").getAsString().equals("ann@example.com")).count());
        type(R.id.email, "bea@example.com");
        turnDuringRequest(() -> view(R.id.imageButton1).performClick());
        // Three rows: the driver account the backend keeps after reset plus the two registrations.
        waitFor(() -> backend.table("users").size() == 3);
    }

    @Test
    public void forgotPassword() throws Exception {
        customer("ann@example.com");
        launch();
        click(R.id.usericon);
        waitForScreen(Loginforuser.class);
        click(R.id.forgetpw);
        waitForScreen(Forgetpassword.class);
        type(R.id.email, "ann@example");
        click(R.id.enter);
        // A malformed address is rejected before any request: the toast appears and the backend
        // has sent no mail.
        assertEquals("silahkan email yang benar masukan !!", toast());
        assertTrue(backend.mails().isEmpty());
        type(R.id.email, "ann@example.com");
        click(R.id.enter);
        waitForScreen(Loginforuser.class);
        assertEquals("Please check your email!!", toast());
        assertEquals(1, backend.mails().size());
        assertTrue(backend.mails().get(0).contains("ann@example.com"));
        // The reset changes the stored password, so it no longer matches the registered one.
        assertNotEquals("secret1", user("ann@example.com").get("password").getAsString());

        click(R.id.forgetpw);
        waitForScreen(Forgetpassword.class);
        type(R.id.email, "ann@example.com");
        turnDuringRequest(() -> view(R.id.enter).performClick());
        // The request repeated during recreation must still reach the backend, seen as a second
        // mail.
        waitFor(() -> backend.mails().size() == 2);
    }

    @Test
    public void profileIsShownAndEdited() throws Exception {
        customer("ann@example.com");
        loginCustomer("ann@example.com");
        click(R.id.profile);
        waitForScreen(Profile.class);
        assertEquals("Ann Lee", text(R.id.name));
        // The profile splits the colon-joined stored address onto three lines.
        assertEquals("Kowloon\nKwun Tong\n12 Hoi Yuen Road", text(R.id.address));
        assertEquals("91234567", text(R.id.TLP));
        click(R.id.edit);
        waitForScreen(Editprofile.class);
        // The edit form shows only the street part of the address in its text field.
        assertEquals("12 Hoi Yuen Road", ((TextView) view(R.id.address)).getText().toString());
        type(R.id.name, "Ann Chan");
        type(R.id.phone, "61234567");
        select(R.id.spinner1, "Hong Kong Island");
        type(R.id.password, "secret2");
        type(R.id.cpassword, "secret2");
        click(R.id.submit);
        waitForScreen(Profile.class);
        assertEquals("Done!!", toast());
        assertEquals("Ann Chan", text(R.id.name));
        JsonObject user = user("ann@example.com");
        assertEquals("Ann Chan", user.get("name").getAsString());
        assertEquals("61234567", user.get("phone").getAsString());
        // Only the region was chosen, yet the stored district is Southern, the value the district
        // spinner holds after the region change.
        assertEquals("Hong Kong Island:Southern:12 Hoi Yuen Road", user.get("address").getAsString());
        click(R.id.edit);
        waitForScreen(Editprofile.class);
        type(R.id.password, "secret3");
        type(R.id.cpassword, "secret3");
        turnDuringRequest(() -> view(R.id.submit).performClick());
    }

    @Test
    public void receiverAddressBook() throws Exception {
        customer("ann@example.com");
        loginCustomer("ann@example.com");
        openNewReceiver();
        fillReceiver();
        // Chosen from the top level down, with each select waiting until its spinner holds the
        // item.
        select(R.id.spinner4, "Jawa");
        select(R.id.spinner3, "Jawa Timur");
        select(R.id.spinner2, "Malang");
        click(R.id.enter);
        waitForScreen(Daddresslist.class);
        // Two rows once saved: the new receiver, plus row 0, which opens a blank form.
        waitFor(() -> ((android.widget.ListView) view(R.id.listView1)).getChildCount() == 2);
        JsonObject saved = backend.table("receivers").get(0);
        assertEquals("Klojen", saved.get("city").getAsString());
        // The three spinner choices are saved as 6, 3 and 1, the same values receiver sends
        // through the API.
        assertEquals("6", saved.get("county").getAsString());
        assertEquals("3", saved.get("province").getAsString());
        assertEquals("1", saved.get("island").getAsString());

        clickRow(R.id.listView1, 1);
        waitForScreen(Orderreceinfo.class);
        assertEquals("Budi", text(R.id.name));
        assertEquals("Klojen", text(R.id.temptext));
        // Waits for the last spinner to show the saved choice before checking the other two
        // directly.
        waitFor(() -> "Malang".equals(String.valueOf(((android.widget.Spinner) view(R.id.spinner2)).getSelectedItem())));
        assertEquals("Jawa Timur", String.valueOf(((android.widget.Spinner) view(R.id.spinner3)).getSelectedItem()));
        assertEquals("Jawa", String.valueOf(((android.widget.Spinner) view(R.id.spinner4)).getSelectedItem()));

        type(R.id.phone, "0812346");
        click(R.id.enter);
        waitForDialog();
        // Saving an existing receiver shows a confirmation dialog; its positive button is pressed
        // while the activity is recreated.
        turnDuringRequest(() -> dialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick());
    }

    @Test
    public void sendersAreAddedEditedAndPicked() throws Exception {
        customer("ann@example.com");
        loginCustomer("ann@example.com");
        openNewSender();
        fillSender();
        click(R.id.enter);
        waitForScreen(Userneworder.class);
        // Row 0 of the order form now shows the sender just created.
        assertEquals("Pengirim Barang - Siti", ((TextView) row(0).findViewById(R.id.username)).getText().toString());

        row(0).findViewById(R.id.edit).performClick();
        waitForScreen(Otheruserlist.class);
        // Tapping row 1 leaves the list on screen; row 2 holds the saved sender.
        clickRow(R.id.listView1, 1);
        assertTrue(screen() instanceof Otheruserlist);
        clickRow(R.id.listView1, 2);
        waitForScreen(Newotheruser.class);
        assertEquals("Siti", text(R.id.name));
        type(R.id.phone, "97654321");
        select(R.id.spinner1, "Hong Kong Island");
        click(R.id.enter);
        assertEquals("You haved edit the profile!!", waitForDialog());
        dialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        waitForScreen(Userneworder.class);
        assertEquals("TLP: 97654321", ((TextView) row(0).findViewById(R.id.phone)).getText().toString());
        // Editing updates the single sender row instead of adding a new one.
        assertEquals(1, backend.table("senders").size());
        JsonObject sender = backend.table("senders").get(0);
        assertEquals("97654321", sender.get("phone").getAsString());
        assertEquals("Southern", sender.get("district").getAsString());
        row(0).findViewById(R.id.edit).performClick();
        waitForScreen(Otheruserlist.class);
        clickRow(R.id.listView1, 2);
        waitForScreen(Newotheruser.class);
        type(R.id.phone, "96543210");
        click(R.id.enter);
        waitForDialog();
        turnDuringRequest(() -> dialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick());
    }

    @Test
    public void itemOrderIsBooked() throws Exception {
        String token = customer("ann@example.com");
        String senderId = sender(token);
        String receiverId = receiver(token);
        loginCustomer("ann@example.com");
        openNewOrder(R.id.itemorder);
        waitForScreen(Userneworder.class);
        // Next stays disabled until the order form is complete.
        assertTrue(!view(R.id.next).isEnabled());

        clickRow(R.id.listView1, 0);
        waitForScreen(Otheruserlist.class);
        clickRow(R.id.listView1, 2);
        waitForScreen(Newotheruser.class);
        click(R.id.enter);
        waitForScreen(Userneworder.class);
        click(R.id.save);
        // After save, leaving the form and opening a new item order still shows the chosen sender.
        activity.getFragmentManager().popBackStack();
        waitForScreen(net.zallalia.neworder.Boxororder.class);
        click(R.id.itemorder);
        waitForScreen(Userneworder.class);
        assertEquals("Pengirim Barang - Siti", ((TextView) row(0).findViewById(R.id.username)).getText().toString());

        clickRow(R.id.listView1, 1);
        waitForScreen(Daddresslist.class);
        clickRow(R.id.listView1, 1);
        waitForScreen(Orderreceinfo.class);
        waitFor(() -> "Malang".equals(String.valueOf(((android.widget.Spinner) view(R.id.spinner2)).getSelectedItem())));
        click(R.id.enter);
        waitForScreen(Userneworder.class);
        // The receiver row shows the chosen area and city with their labels.
        assertEquals("KECAMATAN:Klojen", ((TextView) row(1).findViewById(R.id.a)).getText().toString());
        assertEquals("KABUPATEN:Malang", ((TextView) row(1).findViewById(R.id.b)).getText().toString());

        clickRow(R.id.listView1, 2);
        UserItemList items = waitForScreen(UserItemList.class);
        android.widget.GridView grid = view(R.id.grid);
        // Fourteen cells, one per count in the stock array; they are matched by label rather than
        // position, and every other cell is cleared.
        waitFor(() -> grid.getChildCount() == 14);
        for (int i = 0; i < grid.getChildCount(); i++) {
            String label = ((TextView) grid.getChildAt(i).findViewById(R.id.grid_text)).getText().toString();
            String count = label.equals("Pakaian/ Baju/ Jaket") ? "3" : label.equals("Sepatu/ Sandal") ? "2" : "";
            ((android.widget.EditText) grid.getChildAt(i).findViewById(R.id.number)).setText(count);
        }
        type(R.id.editText1, "lamp");
        click(R.id.enter);
        waitForScreen(Userneworder.class);
        ((android.widget.EditText) row(3).findViewById(R.id.remarks)).setText("fragile");
        clickRow(R.id.listView1, 4);
        // Row 4 shows a dialog whose message starts with this text; after it, every part of the
        // form is filled and Next is enabled.
        assertTrue(waitForDialog().startsWith("Untuk respon yang cepat"));
        assertTrue(view(R.id.next).isEnabled());
        click(R.id.next);

        waitForScreen(Userexpectedcollectiontime.class);
        // Tomorrow's date with the 11:00-13:00 slot is stored as day(1, 11), the start of the slot
        // in Unix seconds.
        java.util.Calendar tomorrow = java.util.Calendar.getInstance();
        tomorrow.add(java.util.Calendar.DAY_OF_MONTH, 1);
        ((android.widget.DatePicker) view(R.id.datePicker)).updateDate(tomorrow.get(java.util.Calendar.YEAR),
                tomorrow.get(java.util.Calendar.MONTH), tomorrow.get(java.util.Calendar.DAY_OF_MONTH));
        select(R.id.collecttime, "11:00-13:00");
        ((android.widget.CheckBox) view(R.id.feedback)).setChecked(true);
        click(R.id.submit);
        waitForScreen(Neworderdone.class);
        String orderNo = text(R.id.ordernumber);
        JsonObject order = order(orderNo);
        // The grid counts come back in cell order: 3 in the first place and 2 in the fifth.
        assertEquals("[3,0,0,0,2,0,0,0,0,0,0,0,0,0]", order.get("stock").getAsString());
        assertEquals("lamp", order.get("stock_other").getAsString());
        assertEquals("fragile", order.get("remark").getAsString());
        assertEquals(senderId, order.get("sender_id").getAsString());
        assertEquals(receiverId, order.get("receiver_id").getAsString());
        assertEquals("1", order.get("need_feedback").getAsString());
        assertEquals(day(1, 11), order.get("collect_date").getAsLong());
        // A new order is stored with status "0".
        assertEquals("0", order.get("status").getAsString());

        click(R.id.done);
        waitForScreen(Menu.class);
    }

    @Test
    public void boxOrderIsBooked() throws Exception {
        String token = customer("ann@example.com");
        String senderId = sender(token);
        loginCustomer("ann@example.com");
        openNewOrder(R.id.boxorder);
        waitForScreen(BoxOrder.class);
        click(R.id.layout);
        waitForScreen(Otheruserlist.class);
        clickRow(R.id.listView1, 2);
        waitForScreen(Newotheruser.class);
        click(R.id.enter);
        waitForScreen(BoxOrder.class);
        assertEquals("Pengirim Barang - Siti", text(R.id.username));
        // The ten idle rounds let the app handle that oversized input before valid counts replace
        // it.
        setCells("99999999999", "", "", "", "", "", "", "", "");   // more than a count holds
        for (int i = 0; i < 10; i++) idle();
        setCells("2", "", "", "", "", "", "", "", "1");
        type(R.id.remarks, "heavy");
        // Next is enabled only after the counts are taken in, so the test waits rather than
        // clicking at once.
        waitFor(() -> view(R.id.next).isEnabled());
        click(R.id.next);
        waitForScreen(Userexpectedcollectiontimeforbox.class);
        // Submitted without changing the collection time; the stored value must be today at 09:00.
        click(R.id.submit);
        waitForScreen(Neworderdone.class);
        JsonObject order = order(text(R.id.ordernumber));
        assertEquals("[2,0,0,0,0,0,0,0,1]", order.get("packing").getAsString());
        assertEquals("heavy", order.get("remark").getAsString());
        assertEquals(senderId, order.get("sender_id").getAsString());
        // A box order is stored with an empty receiver_id.
        assertEquals("", order.get("receiver_id").getAsString());
        assertEquals(day(0, 9), order.get("collect_date").getAsLong());
        click(R.id.done);
        waitForScreen(Menu.class);
    }

    @Test
    public void orderListOpensEachKind() throws Exception {
        String token = customer("ann@example.com");
        String senderId = sender(token);
        JsonObject item = itemOrder(token, senderId, receiver(token), day(1, 9));
        JsonObject box = boxOrder(token, senderId, day(1, 11));
        // A driver confirms going for the box order only, so the two orders are in different
        // states in the list.
        api("confirm_going.php?token=" + driverToken() + "&order_id=" + box.get("order_id").getAsString());
        loginCustomer("ann@example.com");
        click(R.id.ordercomfrim);
        waitForScreen(net.zallalia.comfrimorder.Ordercomfrim.class);
        // The box order is listed first with the going label; the item order in row 1 shows its
        // not-paid marker.
        assertEquals(box.get("order_no").getAsString(), ((TextView) row(0).findViewById(R.id.orderid)).getText().toString());
        assertEquals("pergi", ((TextView) row(0).findViewById(R.id.waitingdriver)).getText().toString());
        assertTrue(row(1).findViewById(R.id.notpay).isShown());

        clickRow(R.id.listView1, 1);
        waitForScreen(net.zallalia.comfrimorder.Ordercomfirmuser.class);
        assertEquals(item.get("order_no").getAsString(), text(R.id.ordernumber));
        assertEquals("Malang", text(R.id.KABUPATEN));
        assertEquals("Jawa Timur", text(R.id.PROPINSI));
        assertEquals("Jawa", text(R.id.PULAU));
        assertEquals("fragile", text(R.id.remarks));

        activity.getFragmentManager().popBackStack();
        waitForScreen(net.zallalia.comfrimorder.Ordercomfrim.class);
        clickRow(R.id.listView1, 0);
        waitForScreen(net.zallalia.comfrimorder.Boxordercomfrim.class);
        // Cells a and i show the first and ninth packing counts sent by boxOrder.
        assertEquals("2", text(R.id.a));
        assertEquals("1", text(R.id.i));
        assertEquals("heavy", text(R.id.remarks));
    }

    /** A customer's item order that the driver has collected, waiting for a QR code payment. */
    JsonObject unpaidOrder() throws Exception {
        String token = customer("ann@example.com");
        JsonObject order = itemOrder(token, sender(token), receiver(token), day(0, 9));
        // Collected with pay method 1, so the order now waits for payment.
        collect(order.get("order_id").getAsString(), 1);
        return order;
    }

    void openPayment() {
        loginCustomer("ann@example.com");
        // After login the app reminds the customer of the unpaid order; the neutral button leads
        // to the payment list.
        assertEquals("Please pay your payment.", waitForDialog());
        dialog().getButton(android.app.AlertDialog.BUTTON_NEUTRAL).performClick();
        waitForScreen(net.zallalia.payment.Paymentinfo.class);
        clickRow(R.id.listView1, 0);
        waitForScreen(net.zallalia.comfrimorder.Ordercomfirmuserpayment.class);
    }

    @Test
    public void paymentReminderAndQrCode() throws Exception {
        JsonObject order = unpaidOrder();
        openPayment();
        assertEquals(order.get("order_no").getAsString(), text(R.id.ordernumber));
        // $145.0 is 100 + 20 + 30 + 5 less 10 from the charges collect sends.
        assertEquals("$145.0", text(R.id.total));
        assertEquals("fragile", text(R.id.remarks));
        click(R.id.qrcode);
        waitForScreen(net.zallalia.payment.PaymentQrcode.class);
        click(R.id.back);
        waitForScreen(net.zallalia.comfrimorder.Ordercomfirmuserpayment.class);
    }

    @Test
    public void bankInReceiptIsUploadedForTheOrderOnScreen() throws Exception {
        JsonObject order = unpaidOrder();
        openPayment();
        click(R.id.uploadphoto);
        waitForScreen(Uploadrece.class);
        assertEquals(order.get("order_no").getAsString(), text(R.id.orderno));
        click(R.id.submit);
        // Submitting without a photo only shows a toast, and the screen stays open.
        assertEquals("Silahkan foto tanda terima!!", toast());
        click(R.id.photo);
        // takePhoto answers the camera request that the photo button just started.
        takePhoto();
        type(R.id.amount, "145");
        click(R.id.submit);
        waitForScreen(net.zallalia.comfrimorder.Ordercomfirmuserpayment.class);
        assertEquals("Done!!", toast());
        JsonObject paid = order(order.get("order_no").getAsString());
        // Uploading a receipt sets status "3" and records the amount and the new media row's id on
        // the order.
        assertEquals("3", paid.get("status").getAsString());
        assertEquals(145, paid.get("bankin_amount").getAsInt());
        assertEquals("bankin", backend.table("media").get(0).get("type").getAsString());
        assertEquals(backend.table("media").get(0).get("id").getAsString(), paid.get("bankin_media_id").getAsString());
    }

    @Test
    public void shippingCostEstimate() throws Exception {
        customer("ann@example.com");
        loginCustomer("ann@example.com");
        click(R.id.aboutus);
        waitForScreen(UserCal.class);
        select(R.id.spinner4, "Jawa");
        select(R.id.spinner3, "Jawa Timur");
        select(R.id.spinner2, "Malang");
        setCells("2", "", "", "", "", "", "", "", "");
        type(R.id.weight, "3");
        ((android.widget.CheckBox) view(R.id.waterplan)).setChecked(true);
        // The estimate is recalculated as input changes, so each check waits for the expected
        // value instead of reading it once.
        waitFor(() -> text(R.id.additional_charge).equals("20"));
        assertEquals("100", text(R.id.shipping_charge));

        setCells("", "1", "", "", "", "", "", "", "");
        // Changing the count to one of the second box type gives 80 in the same area.
        waitFor(() -> text(R.id.shipping_charge).equals("80"));
        select(R.id.spinner4, "Sumatera");
        select(R.id.spinner3, "Sumatera Utara");
        select(R.id.spinner2, "Medan");
        // The same box in the other area costs 110.
        waitFor(() -> text(R.id.shipping_charge).equals("110"));
        setCells("", "1", "", "", "", "", "", "", "1");
        // Adding one of the ninth box type in this area makes the estimate show a message instead
        // of a price.
        waitFor(() -> text(R.id.shipping_charge).equals("This box can not use in this location."));
    }
}
