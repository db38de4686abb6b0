/*
 * Carries one order as the server sent it: every scalar value is kept as the raw JSON string,
 * alongside the already parsed sender and receiver objects. It is filled once through a long
 * positional constructor and then exposed through plain getters and setters that neither check nor
 * convert anything. toString prints every field for logging. Callers that need numbers or dates
 * must parse the strings themselves, as the order list does with order_no when it sorts.
 */
package net.zallalia.javaclass;

public class OrderClass

{
    private String id;
    /**
     * The order list sorts on this value and expects it to be an integer once every "M" is
     * removed.
     */
    private String order_no;
    private String create_user;
    private String sender_id;
    private String receiver_id;
    private String update_user;
    private String pickup_id;
    private String stock;
    private String stock_other;
    private String remark;
    private String collect_date;
    private String create_date;
    private String packing;
    private String weight;
    private String shipping_charge;
    private String hkid_media_id;
    private String need_feedback;
    private String pay_method;
    private String photo_media_id;
    private String bankin_media_id;
    private String bankin_amount;
    /**
     * Status of this single order, taken from the order element; separate from the response-level
     * status that the order list tests for "Y".
     */
    private String status;
    private String update_date;
    /**
     * Passed in already parsed and stored as given, null included.
     */
    private SenderClass senderClass;
    /**
     * Null when the receiver JSON could not be parsed; the order list uses that null to choose
     * which detail screen opens.
     */
    private ReceClass receClass;
    private String less_promo;
    private String parking_fee;
    private String other_charge;
    private String additional_charge;
    private String waterproof;
    /**
     * Filled by the order list from the JSON key qr_code_id, not qrcode_id.
     */
    private String qrcode_id;
    private String preprint_form_code;
    private String gift_id;
    private String gift_qty;
    private String gift2_id;
    private String gift2_qty;
    private String inventory;
    /**
     * Declared after inventory but taken as the 30th constructor argument, between qrcode_id and
     * preprint_form_code.
     */
    private String deposit_code;
    /**
     * The order list fills county, province and island from the order's own keys, separately from
     * the same-named values it passes to the receiver object.
     */
    private String county;
    private String province ;
    private String island;
    private String newaddressString;

    /**
     * Parameter order differs from field order: sender and receiver come after inventory, and
     * county, province, island and newaddressString come last. Callers must match all 42 positions
     * exactly, and since 40 of them are Strings, two swapped string arguments still compile.
     */
    public OrderClass(String id , String order_no , String create_user , String sender_id , String receiver_id , String update_user , String pickup_id , String stock , String stock_other , String remark , String collect_date , String create_date , String packing , String weight , String shipping_charge , String hkid_media_id , String need_feedback , String pay_method , String photo_media_id , String bankin_media_id , String bankin_amount , String status , String update_date,String less_promo ,String parking_fee  , String other_charge  , String additional_charge, String waterproof , String qrcode_id , String deposit_code, String preprint_form_code  , String gift_id , String gift_qty ,String gift2_id ,String gift2_qty  , String inventory ,  SenderClass senderClass , ReceClass receClass , String county , String province ,  String island , String newaddressString)

    {
        this.id = id;
        this.order_no = order_no;
        this.create_user = create_user;
        this.sender_id = sender_id;
        this.receiver_id = receiver_id;
        this.update_user = update_user;
        this.pickup_id = pickup_id;
        this.stock = stock;
        this.stock_other = stock_other;
        this.remark = remark;
        // These setters are plain assignments, so mixing them with direct field writes stores
        // every argument the same way; a check later added to one of them would also start running
        // during construction.
        this.setWaterproof(waterproof);
        this.setDeposit_code(deposit_code);
        this.setQrcode_id(qrcode_id);
        this.setPreprint_form_code(preprint_form_code);
        this.setGift_id(gift_id);
        this.setGift_qty(gift_qty);
        this.setGift2_id(gift2_id);
        this.setGift2_qty(gift2_qty);
        this.setInventory(inventory);
        this.collect_date = collect_date;
        this.create_date = create_date;
        this.packing = packing;
        this.weight = weight;
        this.shipping_charge = shipping_charge;
        this.hkid_media_id = hkid_media_id;
        this.need_feedback = need_feedback;
        this.pay_method = pay_method;
        this.photo_media_id = photo_media_id;
        this.bankin_media_id = bankin_media_id;
        this.bankin_amount = bankin_amount;
        this.status = status;
        this.update_date = update_date;
        // Stores the references, not copies, so later changes to the sender or receiver object are
        // visible through this order.
        this.senderClass = senderClass;
        this.receClass = receClass;
        this.setLess_promo(less_promo);
        this.setParking_fee(parking_fee);
        this.setOther_charge(other_charge);
        this.setAdditional_charge(additional_charge);
        this.setCounty(county);
        this.setProvince(province);
        this.setIsland(island);
        this.setNewaddressString(newaddressString);
    }
    public String getUpdate_user() {
        return update_user;
    }

    public void setUpdate_user(String update_user) {
        this.update_user = update_user;
    }

    public String getPickup_id() {
        return pickup_id;
    }

    public void setPickup_id(String pickup_id) {
        this.pickup_id = pickup_id;
    }

    public String getUpdate_date() {
        return update_date;
    }

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }

    /**
     * Raw id from the order. It is stored apart from senderClass, and no setter keeps the two in
     * step.
     */
    public String getSender_id() {
        return sender_id;
    }

    public void setSender_id(String sender_id) {
        this.sender_id = sender_id;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getHkid_media_id() {
        return hkid_media_id;
    }

    public void setHkid_media_id(String hkid_media_id) {
        this.hkid_media_id = hkid_media_id;
    }

    public String getBankin_amount() {
        return bankin_amount;
    }

    public void setBankin_amount(String bankin_amount) {
        this.bankin_amount = bankin_amount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStock_other() {
        return stock_other;
    }

    public void setStock_other(String stock_other) {
        this.stock_other = stock_other;
    }

    public String getBankin_media_id() {
        return bankin_media_id;
    }

    public void setBankin_media_id(String bankin_media_id) {
        this.bankin_media_id = bankin_media_id;
    }

    /**
     * Returns the raw string; the order list removes "M" and parses the rest as an integer to put
     * the highest numbers first.
     */
    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getPacking() {
        return packing;
    }

    public void setPacking(String packing) {
        this.packing = packing;
    }

    public String getShipping_charge()
    {
        return shipping_charge;
    }

    public void setShipping_charge(String shipping_charge) {
        this.shipping_charge = shipping_charge;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPhoto_media_id() {
        return photo_media_id;
    }

    public void setPhoto_media_id(String photo_media_id) {
        this.photo_media_id = photo_media_id;
    }

    public String getCollect_date() {
        return collect_date;
    }

    public void setCollect_date(String collect_date) {
        this.collect_date = collect_date;
    }

    public String getPay_method() {
        return pay_method;
    }

    public void setPay_method(String pay_method) {
        this.pay_method = pay_method;
    }

    public String getCreate_user() {
        return create_user;
    }

    public void setCreate_user(String create_user) {
        this.create_user = create_user;
    }

    public String getReceiver_id() {
        return receiver_id;
    }

    public void setReceiver_id(String receiver_id) {
        this.receiver_id = receiver_id;
    }

    public String getNeed_feedback() {
        return need_feedback;
    }

    public void setNeed_feedback(String need_feedback) {
        this.need_feedback = need_feedback;
    }

    public SenderClass getSenderClass() {
        return senderClass;
    }

    public void setSenderClass(SenderClass senderClass) {
        this.senderClass = senderClass;
    }

    /**
     * Null when the receiver failed to parse; the order list tests this at tap time to choose the
     * detail screen.
     */
    public ReceClass getReceClass() {
        return receClass;
    }

    /**
     * Because the choice of screen is made from this value at tap time, setting a receiver after
     * construction changes which screen a tap on this order opens.
     */
    public void setReceClass(ReceClass receClass) {
        this.receClass = receClass;
    }

    /**
     * Like the other charge fields, this is the server's string as received; no number format or
     * sign is enforced.
     */
    public String getLess_promo() {
        return less_promo;
    }

    public void setLess_promo(String less_promo) {
        this.less_promo = less_promo;
    }

    public String getParking_fee() {
        return parking_fee;
    }

    public void setParking_fee(String parking_fee) {
        this.parking_fee = parking_fee;
    }


    public String getOther_charge() {
        return other_charge;
    }

    public void setOther_charge(String other_charge) {
        this.other_charge = other_charge;
    }

    public String getAdditional_charge() {
        return additional_charge;
    }

    public void setAdditional_charge(String additional_charge) {
        this.additional_charge = additional_charge;
    }

    public String getWaterproof() {
        return waterproof;
    }

    public void setWaterproof(String waterproof) {
        this.waterproof = waterproof;
    }

    public String getQrcode_id() {
        return qrcode_id;
    }

    public void setQrcode_id(String qrcode_id) {
        this.qrcode_id = qrcode_id;
    }

    public String getPreprint_form_code() {
        return preprint_form_code;
    }

    public void setPreprint_form_code(String preprint_form_code) {
        this.preprint_form_code = preprint_form_code;
    }

    public String getGift_id() {
        return gift_id;
    }

    public void setGift_id(String gift_id) {
        this.gift_id = gift_id;
    }

    public String getGift_qty() {
        return gift_qty;
    }

    public void setGift_qty(String gift_qty) {
        this.gift_qty = gift_qty;
    }

    public String getGift2_id() {
        return gift2_id;
    }

    public void setGift2_id(String gift2_id) {
        this.gift2_id = gift2_id;
    }

    public String getGift2_qty() {
        return gift2_qty;
    }

    public void setGift2_qty(String gift2_qty) {
        this.gift2_qty = gift2_qty;
    }

    public String getInventory() {
        return inventory;
    }

    public void setInventory(String inventory) {
        this.inventory = inventory;
    }

    public String getDeposit_code() {
        return deposit_code;
    }

    public void setDeposit_code(String deposit_code) {
        this.deposit_code = deposit_code;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getIsland() {
        return island;
    }

    public void setIsland(String island) {
        this.island = island;
    }

    public String getNewaddressString() {
        return newaddressString;
    }

    public void setNewaddressString(String newaddressString) {
        this.newaddressString = newaddressString;
    }

    /**
     * Lists every field in declaration order, wrapping string values in single quotes, so an order
     * with id "7" starts "OrderClass{id='7', order_no=...". The sender and receiver go in unquoted
     * through their own toString, and any null value prints as null.
     */
    @Override
    public String toString() {
        return "OrderClass{" +
                "id='" + id + '\'' +
                ", order_no='" + order_no + '\'' +
                ", create_user='" + create_user + '\'' +
                ", sender_id='" + sender_id + '\'' +
                ", receiver_id='" + receiver_id + '\'' +
                ", update_user='" + update_user + '\'' +
                ", pickup_id='" + pickup_id + '\'' +
                ", stock='" + stock + '\'' +
                ", stock_other='" + stock_other + '\'' +
                ", remark='" + remark + '\'' +
                ", collect_date='" + collect_date + '\'' +
                ", create_date='" + create_date + '\'' +
                ", packing='" + packing + '\'' +
                ", weight='" + weight + '\'' +
                ", shipping_charge='" + shipping_charge + '\'' +
                ", hkid_media_id='" + hkid_media_id + '\'' +
                ", need_feedback='" + need_feedback + '\'' +
                ", pay_method='" + pay_method + '\'' +
                ", photo_media_id='" + photo_media_id + '\'' +
                ", bankin_media_id='" + bankin_media_id + '\'' +
                ", bankin_amount='" + bankin_amount + '\'' +
                ", status='" + status + '\'' +
                ", update_date='" + update_date + '\'' +
                ", senderClass=" + senderClass +
                ", receClass=" + receClass +
                ", less_promo='" + less_promo + '\'' +
                ", parking_fee='" + parking_fee + '\'' +
                ", other_charge='" + other_charge + '\'' +
                ", additional_charge='" + additional_charge + '\'' +
                ", waterproof='" + waterproof + '\'' +
                ", qrcode_id='" + qrcode_id + '\'' +
                ", preprint_form_code='" + preprint_form_code + '\'' +
                ", gift_id='" + gift_id + '\'' +
                ", gift_qty='" + gift_qty + '\'' +
                ", gift2_id='" + gift2_id + '\'' +
                ", gift2_qty='" + gift2_qty + '\'' +
                ", inventory='" + inventory + '\'' +
                ", deposit_code='" + deposit_code + '\'' +
                ", county='" + county + '\'' +
                ", province='" + province + '\'' +
                ", island='" + island + '\'' +
                ", newaddressString='" + newaddressString + '\'' +
                '}';
    }
}
