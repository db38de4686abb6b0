/*
 * Holds the counts of each box size (S, M, L, XL, boxes 1 to 4 and bag) as text, plus a weight,
 * two flags and prices, and turns the counts into a label string or a bracketed list. The first
 * constructor also takes three spare values and leaves ac, sc and total at 0. The second skips the
 * spares, which stay null, and fixes total as add plus price. boxString and toJson call equals on
 * all nine count fields, so none may be null.
 */
package net.zallalia.javaclass;

public class shippingClass {
	/**
	 * A count of "0" means none of that size. The check compares text, so "00" or "" counts as
	 * present.
	 */
	private String	sbox;
	private String	mbox;
	private String	lbox;
	private String	xlbox;
	private String	box1;
	private String	box2;
	private String	box3;
	private String	box4;
	private String	bag;        
	private String	spareB;
	private String	spareC;
	private String	spareD;
	private	String	weight;
	private	boolean specialpacking;
	private	boolean shiporstore;
	/**
	 * ac and sc are public and are set only by the second constructor. total is summed once there,
	 * so later writes to ac or sc leave it unchanged.
	 */
	public	float	ac=0;
	public	float	sc=0;
	private	float	total;
	
	/**
	 * Stores the spare values and sets no price, so getTotal returns 0 until setTotal is called.
	 */
	public shippingClass(String s, String m, String l, String xl,
			String b1, String b2, String b3, String b4, String bag,
				String spareb, String sparec, String spared, 
				String w, boolean special, boolean store){

		this.sbox=s;          
		this.mbox=m;  
		this.lbox=l;
		this.xlbox=xl;
		this.box1=b1;   
		this.box2=b2;           
		this.box3=b3;   
		this.box4=b4; 
		this.bag=bag;    
		
        this.spareB=spareb;	   
		this.spareC=sparec;	   
		this.spareD=spared;	
		
		this.weight=w;
		
		setSpecialpacking(special);
		this.shiporstore=store;
	}
	
	/**
	 * sc takes price and ac takes add. For example, price 30 and add 5 give total 35.
	 */
	public shippingClass(String s, String m, String l, String xl,
			String b1, String b2, String b3, String b4, String bag,
				String w, boolean special, boolean store,float price, float add){

		this.sbox=s;          
		this.mbox=m;  
		this.lbox=l;
		this.xlbox=xl;
		
		this.box1=b1;   
		this.box2=b2;           
		this.box3=b3;   
		this.box4=b4; 
		
		this.bag=bag;    
		
		this.weight=w;
		
		setSpecialpacking(special);
		this.shiporstore=store;
		
		this.ac=add;
		this.sc=price;
		this.total=add+price;
	}
	
	/**
	 * Appends a space-prefixed label:count pair only for each nonzero field. For example, S "2",
	 * bag "1" and all others "0" give " S:2 袋:1". If every count is "0", the result is empty.
	 */
	public String boxString(){
		String box ="";
		if(!sbox.equals("0")) box+=" S:" + getSbox();
		if(!mbox.equals("0")) box+=" M:" + getMbox();  
		if(!lbox.equals("0")) box+=" L:" + getLbox();
		if(!xlbox.equals("0")) box+=" XL:" + getXlbox();
		
		if(!box1.equals("0")) box+=" 1號:" + getBox1();   
		if(!box2.equals("0")) box+=" 2號:" + getBox2();           
		if(!box3.equals("0")) box+=" 3號:" + getBox3();   
		if(!box4.equals("0")) box+=" 4號:" + getBox4(); 
		
		if(!bag.equals("0")) box+=" 袋:" + getBag();    
		return box;
	}
	
	/**
	 * Always writes nine entries in the fixed order S, M, L, XL, 1, 2, 3, 4, bag, using 0 for
	 * missing sizes. For example, "[2,0,0,0,0,0,0,0,1]". Values go in unquoted, so the result
	 * parses as a JSON array only when every count is numeric text.
	 */
	public String toJson(){	
		String box="";
        box +="[";
 
        if(!sbox.equals("0")) box+=getSbox()+",";
        else box+="0,";
        
        if(!mbox.equals("0")) box+=getMbox()+",";
        else box+="0,";   
        
        if(!lbox.equals("0")) box+=getLbox()+",";
        else box+="0,";   
        
        if(!xlbox.equals("0")) box+=getXlbox()+",";
        else box+="0,";
        
        if(!box1.equals("0")) box+=getBox1()+",";  
        else box+="0,";    
        
        if(!box2.equals("0")) box+=getBox2()+",";  
        else box+="0,";     
        
        if(!box3.equals("0")) box+=getBox3()+",";  
        else box+="0,";    
        
        if(!box4.equals("0")) box+=getBox4()+",";  
        else box+="0,";    
        
        // The bag entry is last and takes no trailing comma.
        if(!bag.equals("0")) box+=getBag();  
        else box+="0";    
        
        box +="]";
        return box;
	}
	
	public String getSbox() {
		return sbox;
	}
	public void setSbox(String sbox) {
		this.sbox = sbox;
	}
	public String getMbox() {
		return mbox;
	}
	public void setMbox(String mbox) {
		this.mbox = mbox;
	}
	public String getLbox() {
		return lbox;
	}
	public void setLbox(String lbox) {
		this.lbox = lbox;
	}
	public String getXlbox() {
		return xlbox;
	}
	public void setXlbox(String xlbox) {
		this.xlbox = xlbox;
	}
	public String getBox1() {
		return box1;
	}
	public void setBox1(String box1) {
		this.box1 = box1;
	}
	public String getBox2() {
		return box2;
	}
	public void setBox2(String box2) {
		this.box2 = box2;
	}
	public String getBox3() {
		return box3;
	}
	public void setBox3(String box3) {
		this.box3 = box3;
	}
	public String getBox4() {
		return box4;
	}
	public void setBox4(String box4) {
		this.box4 = box4;
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}

	public boolean isShiporstore() {
		return shiporstore;
	}
	public void setShiporstore(boolean shiporstore) {
		this.shiporstore = shiporstore;
	}
	public float getTotal() {
		return total;
	}
	public void setTotal(float total) {
		this.total = total;
	}
	public String getBag() {
		return bag;
	}
	public void setBag(String bag) {
		this.bag = bag;
	}

	/**
	 * getC/setC, getD/setD and getB/getC read and write the spareC, spareD and spareB fields.
	 */
	public String getC() {
		return spareC;
	}
	public void setC(String spareC) {
		this.spareC = spareC;
	}
	public String getD() {
		return spareD;
	}
	public void setD(String spareD) {
		this.spareD = spareD;
	}
	public String getB() {
		return spareB;
	}
	public void setB(String spareB) {
		this.spareB = spareB;
	}
	public boolean isSpecialpacking() {
		return specialpacking;
	}
	public void setSpecialpacking(boolean specialpacking) {
		this.specialpacking = specialpacking;
	}
}
