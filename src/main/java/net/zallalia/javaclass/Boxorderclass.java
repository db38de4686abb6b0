/*
 * Holds a sender and nine counts stored as strings, and renders the counts, without the sender, as
 * one bracketed text.
 */
package net.zallalia.javaclass;

public class Boxorderclass {

    public Boxorderclass(SenderClass sender , String s, String m, String l, String xl , String one, String two, String three , String four , String bag) {
        this.sender = sender;
        this.S = s;
        this.M = m;
        this.L = l;
        this.XL = xl;
        this.one = one;
        this.two = two;
        this.three = three;
        this.four = four;
        this.bag = bag;
    }

    public String S;
    public String M;
    public String L;
    public String XL;
    public String one;
    public String two;
    public String three;
    public String four;
    public String bag;
    public SenderClass sender;

    /**
     * Joins the nine counts in declaration order, each followed by ';': S "2" with the rest "0"
     * gives "[2;0;0;0;0;0;0;0;0;]", and null fields appear as "null".
     */
    public String boxjson()
    {
        return  "["+S+";"+M+";"+L+";"+XL+";" +one+";"+two+";"+three+";"+four+";"+bag+";]";
    }
}
